import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;

/**
 * A class representing edges in the Belief program. The edge is drawn from the child node to the parent node, and
 * the class is meant to be primarily used with the {@link Node} class.
 */

public class Edge
{
	/**
	 * The child node of this edge.
	 */

	private Node childNode;

	/**
	 * The parent node of this edge.
	 */

	private Node parentNode;

	/**
	 * Simple constructor that just initializes the two node fields of the edge.
	 * 
	 * @param childNode
	 *            The edge's child node to be set.
	 * @param parentNode
	 *            The edge's parent node to be set.
	 */

	public Edge(Node childNode, Node parentNode)
	{
		this.childNode = childNode;
		this.parentNode = parentNode;
	}

	/**
	 * Simple getter for the child node field.
	 * 
	 * @return The edge's child node.
	 */

	public Node getChildNode()
	{
		return childNode;
	}

	/**
	 * Simple getter for the parent node field.
	 * 
	 * @return The edge's parent node.
	 */

	public Node getParentNode()
	{
		return parentNode;
	}

	/**
	 * Simple setter for the child node field.
	 * 
	 * @param childNode
	 *            The edge's child node to be set.
	 */

	public void setChildNode(Node childNode)
	{
		this.childNode = childNode;
	}

	/**
	 * Simple setter for the parent node field.
	 * 
	 * @param parentNode
	 *            The edge's parent node to be set.
	 */

	public void setParentNode(Node parentNode)
	{
		this.parentNode = parentNode;
	}

	/**
	 * Paints the edge as a line with an arrow head pointing to its parent node.
	 * 
	 * @param g
	 *            The graphics object that will tell the edge how to paint itself.
	 */

	public void paintComponent(Graphics g)
	{
		// Set up antialiasing.
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// The center coordinates of the child and parent nodes.
		int xChild = childNode.center().x;
		int yChild = childNode.center().y;
		int xParent = parentNode.center().x;
		int yParent = parentNode.center().y;

		// The direction vector for the edge to go in, and the values needed to draw the edge and its arrow head.
		double deltaX = xParent - xChild;
		double deltaY = yParent - yChild;
		double vectorLength = Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
		double unitX = deltaX / vectorLength;
		double unitY = deltaY / vectorLength;
		double centerX = xParent - (31.0 * unitX);
		double centerY = yParent - (31.0 * unitY);
		double drawX = xChild + (25.0 * unitX);
		double drawY = yChild + (25.0 * unitY);
		int pointX1 = (int) (centerX - (unitX * 3) + (unitY * 6));
		int pointX2 = (int) (centerX - (unitX * 3) - (unitY * 6));
		int pointX3 = (int) (centerX + (unitX * 6));
		int pointY1 = (int) (centerY - (unitY * 3) - (unitX * 6));
		int pointY2 = (int) (centerY - (unitY * 3) + (unitX * 6));
		int pointY3 = (int) (centerY + (unitY * 6));
		int[] pointsX = {pointX1, pointX2, pointX3, pointX1};
		int[] pointsY = {pointY1, pointY2, pointY3, pointY1};

		// Set the color and draw the edge.
		g2d.setPaint(Color.black);
		g2d.draw(new Line2D.Double(xChild, yChild, xParent, yParent));
		g2d.fillPolygon(pointsX, pointsY, 4);
	}

	/**
	 * Determines if a point is within the bounds of this edge.
	 * 
	 * @param x
	 *            The x-coordinate of the point to be tested.
	 * @param y
	 *            The y-coordinate of the point to be tested.
	 * @return A negative value if the point is not within the bounds of the edge. Otherwise, it returns the
	 *         square of the shortest distance from this line to the point.
	 */

	public double containsPoint(int x, int y)
	{
		// The return variable.
		double result = 0;

		// A series of derived values and intermediate results used to determine the edge's bounds.
		int xChild = childNode.center().x;
		int yChild = childNode.center().y;
		int xParent = parentNode.center().x;
		int yParent = parentNode.center().y;
		double area = 0.5 * (xChild * yParent + yChild * x + xParent * y - x * yParent - y * xChild - xParent
				* yChild);
		double lineLengthSquare = (xParent - xChild) * (xParent - xChild) + (yParent - yChild)
				* (yParent - yChild);
		double areaSquare = 4 * (area * area) / lineLengthSquare;
		double parentSquare = (xParent - xChild) * (xParent - xChild) + (yParent - yChild) * (yParent - yChild);
		double pointChildSquare = (x - xChild) * (x - xChild) + (y - yChild) * (y - yChild);
		double pointParentSquare = (x - xParent) * (x - xParent) + (y - yParent) * (y - yParent);

		// The rules to determine if the point is within the bounds of this edge, returning -1 if it is not and the
		// squared distance if it is.
		if (pointChildSquare > parentSquare + areaSquare)
			result = -1;
		else if (pointParentSquare > parentSquare + areaSquare)
			result = -1;
		else
			result = areaSquare;
		return result;
	}

	/**
	 * Reverses the parent-child relationship of this edge, swapping its parent and child nodes.
	 */

	public void reverse()
	{
		Node temp = getChildNode();
		setChildNode(getParentNode());
		setParentNode(temp);
	}
}
