/*
 * Stores a named view's given and goal settings as two pairs of parallel lists, where the node at
 * position i matches the distribution at position i. The add methods append to both lists of a
 * pair, and the remove methods look up the node's position before dropping it from both, so each
 * pair stays aligned only while it is changed through these methods.
 */
import java.util.ArrayList;

/**
 *  The view class for each view being considered
 */
public class View
{
  private String name;
  private ArrayList<Node> givenDistNodes;
  /**
   * Entry i is the distribution for givenDistNodes entry i.
   */
  private ArrayList<ArrayList<Integer> > givenDistributions;
  private ArrayList<Node> goalDistNodes;
  private ArrayList<ArrayList<Integer> > goalDistributions;

  public View(String n)
  {
    name = n;
    givenDistNodes = new ArrayList<Node>();
    givenDistributions = new ArrayList<ArrayList<Integer> >();
    goalDistNodes = new ArrayList<Node>();
    goalDistributions = new ArrayList<ArrayList<Integer> >();
  }
  
  public String getName()
  {
    return name;
  }
  
  public ArrayList<Node> getGivenDistNodes()
  {
    return givenDistNodes;
  }
  
  public ArrayList<ArrayList<Integer> > getGivenDistributions()
  {
    return givenDistributions;
  }
  
  public ArrayList<Node> getGoalDistNodes()
  {
    return goalDistNodes;
  }
  
  public ArrayList<ArrayList<Integer> > getGoalDistributions()
  {
    return goalDistributions;
  }

  public void setName(String n)
  {
    name = n;
  }

  public void setGivenDistNodes(ArrayList<Node> gdn)
  {
    givenDistNodes = gdn;
  }

  public void setGivenDistributions(ArrayList<ArrayList<Integer> > gd)
  {
    givenDistributions = gd;
  }

  public void setGoalDistNodes(ArrayList<Node> gdn)
  {
    goalDistNodes = gdn;
  }

  public void setGoalDistributions(ArrayList<ArrayList<Integer> > gd)
  {
    goalDistributions = gd;
  }
  
  // Add Given Distribution
  public void addGivenDistNode(Node n, ArrayList<Integer> gd)
  {
    givenDistNodes.add(n);
    givenDistributions.add(gd);
  }
  
  // Remove Given Distribution
  public void removeGivenDistNode(Node n)
  {
    // The position is read before the node is removed. If the node is present more than once,
    // indexOf and remove(Object) both act on its first occurrence, so the same pair is dropped. An
    // absent node yields -1, which makes the indexed remove throw IndexOutOfBoundsException.
    int index = givenDistNodes.indexOf(n);
    givenDistNodes.remove(n);
    givenDistributions.remove(index);    
  }
  
  // Add Goal Node
  public void addGoalDistNode(Node n, ArrayList<Integer> gd)
  {
    goalDistNodes.add(n);
    goalDistributions.add(gd);
  }
  
  // Remove Goal Node
  public void removeGoalDistNode(Node n)
  {
    int index = goalDistNodes.indexOf(n);
    goalDistNodes.remove(n);
    goalDistributions.remove(index);
  }
  
}
