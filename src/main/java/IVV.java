import java.awt.Color;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.SwingWorker;

/*
 * IVV.java
 * 
 * This class calculates the results for a set of nodes using the interval propagation
 * by value algorithm.
 */

public class IVV extends SwingWorker<Void, Void> {
	
	//the number representing infinity(signed int)
	private static final float infinity = Integer.MAX_VALUE;
	
	private ArrayList<Node> nodes;
	private int totalNodes, totalBins, totalRuns;
	private ArrayList<ArrayList<Node>> subGraphs;
	private ArrayList<Float> minScore;
	private ArrayList<Boolean> processed, processedFinal;
	private ArrayList<ArrayList<Float>> bestBin;
	private BeliefListener beliefListener;
	private boolean minimizeChange;

	/*
	 * Constructor for IVV.
	 */
	public IVV(ArrayList<Node> nodes, int totalBins, int totalRuns, boolean minimizeChange, BeliefListener beliefListener)
	{
		this.nodes = nodes;
		this.totalNodes = nodes.size();
		this.totalBins = totalBins;
		this.totalRuns = totalRuns;
		this.minimizeChange = minimizeChange;
		
		this.subGraphs = new ArrayList<ArrayList<Node>>();
		this.minScore = new ArrayList<Float>();
		this.processed = new ArrayList<Boolean>();
		this.processedFinal = new ArrayList<Boolean>();
		this.bestBin = new ArrayList<ArrayList<Float>>();
		this.beliefListener = beliefListener;
	}
	
	/*
	 * Doinbackground performs the actual IVV algorithm. 
	 * @see javax.swing.SwingWorker#doInBackground()
	 */
	@Override
	public Void doInBackground() 
	{
		setProgress(0);
		processNetwork(0);
		return null;
	}
	
	/*
	 * Run after the background work is done.
	 * @see javax.swing.SwingWorker#done()
	 */
	@Override
	public void done() 
	{
		// done() runs on the event dispatch thread after doInBackground, including when the
		// background work threw an exception; get() hands that exception on, and then the
		// incomplete results are cleared and the user is told.
		this.beliefListener.postProcessing(this.totalRuns, this.minimizeChange);
		try
		{
			get();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			this.beliefListener.resetNetwork();
			this.beliefListener.message("Run Error", "The run stopped before it finished, so its results were cleared.");
		}
	}

	/*
	 * This is the master function for the algorithm which iterates through all the subgraphs
	 * 	determines max priority
	 * 	iterates through totalRuns
	 * 		processes each node in the subgraph in bottom-up order to determine it's results
	 * 		scores results from latest pass through network
	 */
	public void processNetwork(int offset)
	{
		initializeLists();

		normalizeGoalDists();
		findSubGraphs();
		sortSubGraphs();

		for(ArrayList<Node> currSubGraph : this.subGraphs)
		{
			Node maxPriorityNode = findMaxPriorityNode(currSubGraph);

			for(int i=0; i<totalBins; i++)
			{
				// Nodes settled by an earlier subgraph keep their best bins; a node shared by two
				// subgraphs is solved only in the first one, which has the higher root priority.
				for(int j=0; j<totalNodes; j++)
					if(!this.processedFinal.get(j))
						this.bestBin.get(j).set(i, 0.0f);
				// Each subgraph starts its own best-score search, so the first run always counts
				// as an improvement.
				minScore.set(i, infinity);
			}

			for(int i=0; i<totalRuns; i++)
			{
				int processedCount = 0;

				for(int j=0; j<totalNodes; j++)
					this.processed.set(j, false);

				//get leaf nodes
				for(Node n : currSubGraph)
				{
					if(n.getChildren().size()==0 && !this.processed.get(n.getIndex()))
					{
						// Nodes settled in an earlier subgraph are still marked processed so their
						// parents can proceed, but their results are not recomputed.
						if(!this.processedFinal.get(n.getIndex()))
							processLeafNode(n, i, maxPriorityNode);
						this.processed.set(n.getIndex(), true);
						processedCount++;
					}
				}

				// Bottom-up sweep. A node is taken only once all its children are processed, so
				// this loops forever if the subgraph has a cycle or a child outside currSubGraph.
				while(processedCount<currSubGraph.size())
				{
					for(Node n : currSubGraph)
					{
						if(!this.processed.get(n.getIndex()))
						{
							int subProcessed = 0;
							for(Node c : n.getChildren())
								if(this.processed.get(c.getIndex()))
										subProcessed++;

							//if the node is not a leaf node and all it's children have been processed, process it!
							if(subProcessed==n.getChildren().size())
							{
								if(!this.processedFinal.get(n.getIndex()))
									processInternalNode(n, currSubGraph);
								this.processed.set(n.getIndex(), true);
								processedCount++;
							}
						}
					}
				}

				score(currSubGraph);


				// Progress is (run + runs done in earlier subgraphs) / (all runs) * 100, e.g. 3
				// subgraphs of 10 runs, second subgraph run 4: (4+10)/30 = 46%.
				setProgress((int)((((float)i+(float)(this.totalRuns*(this.subGraphs.indexOf(currSubGraph))))/((float)(this.totalRuns*subGraphs.size())))*100));
			}
			for(Node n : currSubGraph)
			{
				//set the finally processed nodes
				this.processedFinal.set(n.getIndex(), true);
				//normalized distribution is set equal to the best distribution
				n.setNormalizedResultDistribution(this.bestBin.get(n.getIndex()));
			}
		}
		calculateNodeChange();
		denormalizeGivenResultDists();
		setProgress(100);
	}

	private void initializeLists()
	{
		//initialize lists
		for(Node n : this.nodes)
		{
			ArrayList<Float> tempBestBin = new ArrayList<Float>();
			ArrayList<Float> tempResultDist = new ArrayList<Float>();
			for(int i=0; i<this.totalBins; i++)
			{
				tempBestBin.add(0.0f);
				tempResultDist.add(0.0f);
				// minScore gets one entry per bin, filled only while visiting the node whose index
				// is 0; this assumes such a node exists.
				if(n.getIndex()==0)
					this.minScore.add(0.0f);
			}
			this.bestBin.add(tempBestBin);
			//set the results distribution to 0
			n.setNormalizedResultDistribution(tempResultDist);
			
			this.processed.add(false);
			this.processedFinal.add(false);
		}
	}
	
	/*
	 * Normalizes the distribution for each goal.
	 */
	private void normalizeGoalDists()
	{
		for(Node n : this.nodes)
			if(n.getHasGoal()==1)
			{
				ArrayList<Float> newNormalizedGoalDist = new ArrayList<Float>();
				for(int i=0; i<this.totalBins; i++)
					newNormalizedGoalDist.add((float)n.getGoalDistribution().get(i));
				normalizeDist(newNormalizedGoalDist);
				n.setNormalizedGoalDistribution(newNormalizedGoalDist);
			}
	}
	
	/*
	 * Given a distribution this function will normalize it to totals to 1.
	 * @param dist  This is the distribution that you want to be normalized
	 *
	 */
	private void normalizeDist(ArrayList<Float> dist)
	{
		float totalDist = 0;
		for(Float f : dist)
			totalDist += f;
		// An all-zero distribution is left as it is to avoid division by zero.
		if(totalDist!=0)
			for(int i=0; i<totalBins; i++)
				dist.set(i, dist.get(i)/totalDist);
	}
	
	/*
	 * This function will find all the subGraphs for the entire network.
	 * A subgraph is defined by its root node. If a node has no parents it is a subgraph.
	 */
	private void findSubGraphs()
	{
		for(Node n : this.nodes)
			if(n.getParents().size()==0)
			{
				ArrayList<Node> singleNodeSubGraph = new ArrayList<Node>();
				singleNodeSubGraph.add(n);
				this.subGraphs.add(singleNodeSubGraph);
			}
		for(ArrayList<Node> subGraph : this.subGraphs)
			findAllChildren(subGraph.get(0), subGraph);
	}
	
	/*
	 * Recursive method of this class
	 * It will find all the children of a parent node
	 * if a child node is not already in the subgraph list then add it
	 * @param currNode  The node that you are looking for children for
	 * @param currSubGraph  The subGraph that currNode belongs to
	 */
	private void findAllChildren(Node currNode, ArrayList<Node> currSubGraph)
	{
		for(Node c : currNode.getChildren())
		{
			boolean inGraph = false;
			for(Node n : currSubGraph)
				if(n.equals(c))
					inGraph = true;
			// The membership check stops revisiting nodes that are shared by several parents
			// within this subgraph.
			if(!inGraph)
			{
				currSubGraph.add(c);
				if(c.getChildren().size()>0)
					findAllChildren(c, currSubGraph);
			}
		}
	}
	
	/*
	 * This function will sort the subGraphs such that the subgraphs with the highest priority rating from their root nodes come first
	 */
	private void sortSubGraphs()
	{
		// Insertion sort, descending by root priority. It is stable, so roots with equal priority
		// keep their order from the nodes list.
		for(int i=1; i<this.subGraphs.size(); i++)
		{
			ArrayList<Node> tempGraph = this.subGraphs.get(i);
			int j = i-1;
			while(j>=0 && this.subGraphs.get(j).get(0).getPriority()<tempGraph.get(0).getPriority())
			{
				this.subGraphs.set((j+1), this.subGraphs.get(j));
				j--;
			}
			this.subGraphs.set((j+1), tempGraph);
		}
	}

	/*
	 * Finds max priority node from the current subGraph, if all priorities are zero then return the first node.
	 */
	private Node findMaxPriorityNode(ArrayList<Node> currSubGraph)
	{
		int maxPriority = 0;
		Node maxPriorityNode = null;
		for(Node n : currSubGraph)
		{
			if(n.getPriority()>=maxPriority)
			{
				maxPriority = n.getPriority();
				maxPriorityNode = n;
			}
		}
		// The >= test keeps the last node of the highest priority. If that priority is 0, the root
		// at position 0 is used instead.
		if(maxPriorityNode.getPriority()==0)
			return currSubGraph.get(0);
		return maxPriorityNode;
	}

	/*
	 * Will generate a random distribution if a node has no given distribution.
	 * If a node has a given that is fixed, or this is the first run, then copy the given distribution.
	 * If a node has a given that is not fixed and run>0 then use a random distribution.
	 */
	private void processLeafNode(Node currNode, int run, Node maxPriorityNode)
	{
		ArrayList<Float> tempDist = new ArrayList<Float>();
		
		// A "fixed" given is always copied. Other givens are copied on run 0 only, which seeds the
		// search from the given data.
		if(currNode.getHasGiven()==1 && (currNode.getGivenDistMutability().equals("fixed") || run==0))
			for(int i=0; i<this.totalBins; i++)
				tempDist.add((float)currNode.getGivenDistribution().get(i));
		else
			tempDist = generateDist(currNode, run, maxPriorityNode);

		normalizeDist(tempDist);
		currNode.setNormalizedResultDistribution(tempDist);
	}
	
	/*
	 * Generates a Distribution for a given node with respect to the max priority goal node. 
	 */
	private ArrayList<Float> generateDist(Node currNode, int run, Node maxPriorityNode)
	{
		ArrayList<Float> tempDist = new ArrayList<Float>();
		float goalWeight = 0.0f;
		
		for(int i=0; i<this.totalBins; i++)
		{
			// Each bin has an even chance of keeping its best value so far, after run 0, or of
			// drawing a new value scaled by up to twice the goal weight. With no goal, goalWeight
			// stays 0 and the bin is 0.
			Random rand = new Random();
			if(rand.nextFloat()>.5 && run>0)
				//rand.nextFloat() is added so that a node has a 1 in 2 chance of being the same as last run. run>0 because they will all be random on the first pass.
				tempDist.add(this.bestBin.get(currNode.getIndex()).get(i));
			else
			{
				// goalWeight keeps its last value when the node has no goal, but maxPriorityNode
				// is the same for every bin, so it stays 0 throughout.
				if(maxPriorityNode.getHasGoal()==1)
					goalWeight = maxPriorityNode.getNormalizedGoalDistribution().get(i)*2;
				tempDist.add(rand.nextFloat()*goalWeight);
			}
		}
		return tempDist;
	}
	
	/*
	 * For each node gather a list of all the children and get the min and max of each above children's distribution.
	 * The result is then propagated using the min/max interval propagation algorithm according to the node's operation.
	 */
	private void processInternalNode(Node currNode, ArrayList<Node> currSubGraph)
	{
		ArrayList<Float> minimum = new ArrayList<Float>();
		ArrayList<Float> maximum = new ArrayList<Float>();
		ArrayList<Float> result = new ArrayList<Float>();
		ArrayList<Node> children = new ArrayList<Node>();
		
		for(int i=0; i<this.totalBins; i++)
		{
			// Starting at plus and minus infinity means the first child always replaces both
			// bounds.
			minimum.add(infinity);
			maximum.add(-infinity);
			result.add(0.0f);
		}
		
		for(Node n : currNode.getChildren())
		{
			children.add(n);
			for(int i=0; i<this.totalBins; i++)
			{
				//gets the min and max for each child
				if(minimum.get(i)>n.getNormalizedResultDistribution().get(i))
					minimum.set(i, n.getNormalizedResultDistribution().get(i));
				if(maximum.get(i)<n.getNormalizedResultDistribution().get(i))
					maximum.set(i, n.getNormalizedResultDistribution().get(i));
			}
		}
		
		// Operations are compared as strings. "null" and "not" read only the first child. An
		// unknown operation leaves the result all zero, and normalizeDist keeps it zero.
		if(currNode.getOperation().equals("null"))
		{
			//if the node has only 1 child
			Node child = children.get(0);
			for(int i=0; i<this.totalBins; i++)
				result.set(i, child.getNormalizedResultDistribution().get(i));
		}
		else if(currNode.getOperation().equals("not"))
		{
			//if the node has only 1 child
			Node child = children.get(0);
			for(int i=0; i<this.totalBins; i++)
				result.set(i, 1 - child.getNormalizedResultDistribution().get(i));
		}
		else if(currNode.getOperation().equals("and"))
		{
			//if the node is an and node
			for(int i=0; i<this.totalBins; i++)
				result.set(i, minimum.get(i));
		}
		else if(currNode.getOperation().equals("or"))
		{
			//if the node is an or node
			for(int i=0; i<this.totalBins; i++)
				result.set(i, maximum.get(i));
		}
		
		normalizeDist(result);
		currNode.setNormalizedResultDistribution(result);
	}
	
	/*
	 * After the initial run is finished score all the nodes' distributions
	 */
	private void score(ArrayList<Node> currSubGraph)
	{
		ArrayList<Float> currScore = new ArrayList<Float>();
		
		for(int i=0; i<this.totalBins; i++)
			currScore.add(0.0f);
		
		//calculate current run's score
		for(Node n : currSubGraph)
			if(n.getHasGoal()==1)
			{
				for(int i=0; i<this.totalBins; i++)
					//Score = SUM(|Gi - Ri)|*Gi)
				{
					//diff is the difference between the goal distribution for this node and the result
					float diff = n.getNormalizedGoalDistribution().get(i) - n.getNormalizedResultDistribution().get(i);
					if(diff<0)
						diff *= -1;
					// A bin's score is the sum over goal nodes of |goal - result| * goal, so bins
					// with higher goal weight are penalized more.
					currScore.set(i, currScore.get(i) + diff*n.getNormalizedGoalDistribution().get(i));
				}
			}
		
		//if the this run's score is less than the best known score then change the values
		for(int i=0; i<this.totalBins; i++)
			if(currScore.get(i)<this.minScore.get(i))
			{
				this.minScore.set(i, currScore.get(i));
				for(Node n : currSubGraph)
					this.bestBin.get(n.getIndex()).set(i, n.getNormalizedResultDistribution().get(i));
			}
		
		for(Node n : currSubGraph)
		{
			//recording the best sub graph so far
			ArrayList<Float> tempDist = this.bestBin.get(n.getIndex());
			normalizeDist(tempDist);
			this.bestBin.set(n.getIndex(), tempDist);
		}
	}
	
	/*
	 * Color and calculate the change for each node in the network
	 */
	private void calculateNodeChange()
	{
		for(Node n : this.nodes)
		//for each node in the graph
		{
			if(n.getHasGoal()==1)
			//if the node has a goal the calculate the difference between it's result and the goal distribution
			{
				//diff is the difference between the goal distribution and the result distribution
				float diff = 0.0f;
				//total is the sum of all the components of the goal dist
				float total = 0.0f;
				for(int i=0; i<this.totalBins; i++)
				{
					//these are floats to make the color gradiant
					diff += Math.abs(n.getNormalizedGoalDistribution().get(i) - n.getNormalizedResultDistribution().get(i));
					total += n.getNormalizedGoalDistribution().get(i);
				}
				// The goal is normalized, so total is 1 unless the goal summed to 0; then it is 0
				// and percentChange is NaN or infinite. diff, the sum of |goal - result| over two
				// normalized distributions, runs up to 2, so it is halved to keep the change within
				// 0..1, as the Color constructor and the list's change colours need.
				float percentChange = diff/(2*total);
				n.setChange((int)(percentChange*100));
				n.setColor(new Color(0.0f+percentChange, 1.0f-percentChange, 0.0f));
			}
			else if(n.getHasGiven()==1)
			{
				//see above
				float diff = 0.0f;
				float total = 0.0f;
				ArrayList<Float> temp = new ArrayList<Float>();
				for(int i : n.getGivenDistribution())
					temp.add((float)i);
				
				normalizeDist(temp);
				for(int i=0; i<this.totalBins; i++)
				{
					diff += Math.abs(temp.get(i) - n.getNormalizedResultDistribution().get(i));
					total += temp.get(i);
				}
				
				n.setChange((int)((diff/(2*total))*100));
			}
		}
	}
	
	/*
	 * After the algorithm is run un normalize the results of any Optimizable nodes.
	 */
	private void denormalizeGivenResultDists()
	{
		for(Node n : this.nodes)
			if(n.getHasGiven()==1)
				if(n.getGivenDistMutability().equals("opt"))
				{
					ArrayList<Integer> tempNewResults = new ArrayList<Integer>();
					int totalGiven = 0;
					for(int i : n.getGivenDistribution())
						totalGiven += i;
					for(Float f : n.getNormalizedResultDistribution())
						tempNewResults.add((int)((f*totalGiven)+0.5f));
					n.setResultDistribution(tempNewResults);
				}
	}
}
