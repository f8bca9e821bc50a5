import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Swing component drawn manually as a 50x50 circle at (xPos, yPos); its fill pattern shows the
 * operation: solid for "null", ring for "not", stripes for "and", half-disc for "or".
 */
public class Node extends JComponent
{
  private int index;
  private int xPos, yPos;
  private String name;
  private String operation;
  private int priority;
  private int minimumBound, maximumBound;
  private String givenDistMutability;
  private int hasGiven, hasGoal;
  /**
   * The getters return these lists themselves, not copies, so callers that modify a returned list
   * change this node's state.
   */
  private ArrayList<Integer> givenDistribution, originalGivenDistribution, goalDistribution;
  private ArrayList<Float> normalizedGoalDistribution;
  private ArrayList<Node> children;
  private ArrayList<Node> parents;
  private String description;
  private Color color;
  private boolean isHighlighted;
  private int change;
  private ArrayList<Integer> resultDistribution;
  private ArrayList<Float> normalizedResultDistribution;

  public Node()
  {
    index                    = 0;
    xPos                     = 0;
    yPos                     = 0;
    name                     = "";
    // The string "null" marks a leaf, not a Java null; paintComponent compares it with equals, so
    // this field must never hold a null reference.
    operation                = "null";
    priority                 = 0;
    minimumBound             = 0;
    maximumBound             = 1;
    givenDistMutability      = "opt";
    hasGiven                 = 0;
    hasGoal                  = 0;
    givenDistribution        = new ArrayList<Integer>();
    originalGivenDistribution= new ArrayList<Integer>();
    goalDistribution         = new ArrayList<Integer>();
    normalizedGoalDistribution = new ArrayList<Float>();
    children                 = new ArrayList<Node>();
    parents                  = new ArrayList<Node>();
    description              = "";
    color                    = Color.lightGray;
    isHighlighted            = false;
    change                   = 0;
    resultDistribution       = new ArrayList<Integer>();
    normalizedResultDistribution = new ArrayList<Float>();
  }

  public int getIndex()
  {
    return index;
  }

  public int getXPos()
  {
    return xPos;
  }

  public int getYPos()
  {
    return yPos;
  }

  public String getName()
  {
    return name;
  }

  public String getOperation()
  {
    return operation;
  }

  public int getPriority()
  {
    return priority;
  }
  
  public int getMinimumBound()
  {
    return minimumBound;
  }

  public int getMaximumBound()
  {
    return maximumBound;
  }
  
  public String getGivenDistMutability()
  {
    return givenDistMutability;
  }

  public int getHasGiven()
  {
    return hasGiven;
  }

  public int getHasGoal()
  {
    return hasGoal;
  }

  public ArrayList<Integer> getGivenDistribution()
  {
    return givenDistribution;
  }

  public ArrayList<Integer> getOriginalGivenDistribution()
  {
    return originalGivenDistribution;
  }

  public ArrayList<Integer> getGoalDistribution()
  {
    return goalDistribution;
  }

  public ArrayList<Float> getNormalizedGoalDistribution()
  {
    return normalizedGoalDistribution;
  }

  public ArrayList<Node> getChildren()
  {
    return children;
  }

  public ArrayList<Node> getParents()
  {
    return parents;
  }

  public String getDescription()
  {
    return description;
  }

  public Color getColor()
  {
    return color;
  }

  public boolean getIsHighlighted()
  {
    return isHighlighted;
  }

  public int getChange()
  {
    return change;
  }
  
  public ArrayList<Integer> getResultDistribution()
  {
    return resultDistribution;
  }

  public ArrayList<Float> getNormalizedResultDistribution()
  {
    return normalizedResultDistribution;
  }

  public void setIndex(int i)
  {
    index = i;
  }

  public void setXPos(int x)
  {
    xPos = x;
  }

  public void setYPos(int y)
  {
    yPos = y;
  }

  public void setName(String n)
  {
    name = n;
  }

  public void setOperation(String o)
  {
    operation = o;
  }

  public void setPriority(int p)
  {
    priority = p;
  }
  
  public void setMinimumBound(int p)
  {
    minimumBound = p;
  }

  public void setMaximumBound(int p)
  {
    maximumBound = p;
  }
  
  public void setGivenDistMutability(String p)
  {
    givenDistMutability = p;
  }

  public void setHasGiven(int hg)
  {
    hasGiven = hg;
  }

  public void setHasGoal(int hg)
  {
    hasGoal = hg;
  }

  public void setGivenDistribution(ArrayList<Integer> gd)
  {
    givenDistribution = gd; 
  }

  public void setOriginalGivenDistribution(ArrayList<Integer> ogd)
  {
    originalGivenDistribution = ogd;
  }

  public void setGoalDistribution(ArrayList<Integer> gd)
  {
    goalDistribution = gd;
  }

  public void setNormalizedGoalDistribution(ArrayList<Float> ngd)
  {
    normalizedGoalDistribution = ngd;
  }

  public void setChildren(ArrayList<Node> c)
  {
    children = c;
  }

  public void setParents(ArrayList<Node> p)
  {
    parents = p;
  }

  public void setDescription(String d)
  {
    description = d;
  }

  public void setColor(Color c)
  {
    color = c;
  }

  public void setIsHighlighted(boolean ih)
  {
    isHighlighted = ih;
  }

  public void setChange(int c)
  {
    change = c;
  }
  
  public void setResultDistribution(ArrayList<Integer> rd)
  {
    resultDistribution = rd;
  }
  
  public void setNormalizedResultDistribution(ArrayList<Float> nrd)
  {
    normalizedResultDistribution = nrd;
  }
  
  /**
   * This overload takes an extra flag, so it does not override JComponent.paintComponent(Graphics)
   * and Swing never calls it on its own; the owner must call it directly.
   */
  public void paintComponent(Graphics g, boolean displayNames)
  // Draws the node, not including children but including node name if desired
  {
    super.paintComponent(g);
    // Cast to 2D
    Graphics2D g2 = (Graphics2D) g;
    // Turn on AntiAliasing for smoother display
    RenderingHints renderHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    renderHints.add(new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON));
    // Replaces the whole hint set on the shared Graphics, so these hints stay in force for
    // whatever is drawn after this node.
    g2.setRenderingHints(renderHints);
    // Get the clipping window
    Area clipWindow = new Area(g2.getClipBounds());
    // If node is a leaf node
    if (operation.equals("null"))
    {
      // Set node color to black
      g2.setPaint(Color.BLACK);
      // Create and fill the node shape (circle)
      g2.fill(new Ellipse2D.Double(xPos, yPos, 50, 50));
      // Set color to the true node color
      g2.setPaint(color);
      // Create and fill the child node shape (inset of node shape)
      g2.fill(new Ellipse2D.Double(xPos+2, yPos+2, 46, 46));
    }
    // If node is a "not" node
    else if (operation.equals("not"))
    {
      // Set paint to true color
      g2.setPaint(color);
      // Create and fill the node shape (circle)
      g2.fill(new Ellipse2D.Double(xPos, yPos, 50, 50));
      // Set paint to black
      g2.setPaint(Color.BLACK);
      // Create and fill the child node shape (inset of node shape)
      g2.fill(new Ellipse2D.Double(xPos+4, yPos+4, 42, 42));
    }
    else if (operation.equals("and"))
    // If node is a "and" node
    {
      // Create a full circle node
      Area node = new Area(new Ellipse2D.Double(xPos, yPos, 50, 50));
      // Width of each stripe
      int stripeWidth = 2;
      // Set paint to black and fill in the whole node shape
      g2.setPaint(Color.BLACK);
      // The full black disc is painted before the clip is narrowed, so the gaps between stripes
      // stay black.
      g2.fill(node);
      // Intersect the node shape with the boundary window
      node.intersect(clipWindow);
      // Set the clipping window to the node shape
      g2.setClip(node);
      // Set paint to the true node color
      g2.setPaint(color);
      // Draw stripes across the node shape
      for (int i = xPos; i < xPos+50; i += (2*stripeWidth))
      {
        // Stripes are 2 pixels wide with a 4-pixel step, so colored and black bands alternate; the
        // ellipse clip trims them to the circle.
        g2.fillRect(i, yPos, stripeWidth, 50);
      }
      // Reset the clipping window to the original window
      g2.setClip(clipWindow);
    }
    else if (operation.equals("or"))
    // If node is a "or" node
    {
      // Set paint to black and fill the whole node shape
      g2.setPaint(Color.BLACK);
      // The pie starts at 270 degrees and sweeps 180 counterclockwise, so the node color fills the
      // right half and the left half stays black.
      g2.fill(new Ellipse2D.Double(xPos, yPos, 50, 50));
      // Set paint to the true node color
      g2.setPaint(color);
      // Create and fill an Arc region that's half the node
      g2.fill(new Arc2D.Double(xPos, yPos, 50, 50, 270, 180, Arc2D.PIE));
    }
    // If node is highlighted
    if (isHighlighted)
    {
      // Create a new paint color with transparency
      g2.setPaint(new Color(255, 255, 0, 100));
      // Create and fill the node shape (circle)
      g2.fill(new Ellipse2D.Double(xPos, yPos, 50, 50));
    }
    // If names are to be displayed
    if (displayNames)
    {
      // Get the font information
      FontMetrics fm = g2.getFontMetrics();
      // Calculate the width of the name and the height of the font (based on particular font)
      int nameWidth = fm.stringWidth(name);
      int nameHeight = fm.getHeight();
      // Calculate the x and y position to start drawing the name (to center it)
      int nameXPos = xPos + 25 - nameWidth/2;
      // The baseline sits 37 pixels below the top, a little under the centre, because drawString
      // places text by its baseline and not its top edge.
      int nameYPos = yPos + 37 - nameHeight/2;  // uppermost position of text is off by a suitable amount
      // Draw a small box for the name
      g2.setPaint(new Color(255, 255, 225));
      // The box begins 15 pixels above the baseline to sit behind the text's ascent and has 3
      // pixels of padding on each side.
      g2.fill3DRect(nameXPos-3, nameYPos-15, nameWidth+6, nameHeight+6, true);
      // Set the paint to black to draw the name
      g2.setPaint(Color.BLACK);
      // Draw the node name
      g2.drawString(name, nameXPos, nameYPos);
    }
  }

  /**
   * This overload takes the top-left corner as its reference and ignores the component's own
   * bounds; it tests the same 50x50 circle that is drawn.
   */
  public boolean contains(int x, int y)
  // Determine whether x,y is inside the node - useful for detecting when user selects the node
  {
    boolean containsPoint = false;
    double nodeWidth = 25;
    double nodeHeight = 25;

    double xCenter = xPos + nodeWidth;
    double yCenter = yPos + nodeHeight;
    
    // Equation for ellipse: (x-h)^2/a^2 + (y-k)^2/b^2 <= 1
    // Where: (h, k) is the center of the ellipse, a = nodeWidth, b = nodeHeight 
    
    if ((nodeHeight*(x-xCenter)*(nodeHeight*(x-xCenter)))+(nodeWidth*(y-yCenter)*(nodeWidth*(y-yCenter))) <= (nodeWidth*nodeWidth*nodeHeight*nodeHeight))
    {
      containsPoint = true;
    }
    // Return boolean
    return containsPoint;
  }

  /**
   * Clamps the node so the whole 50x50 circle stays within 0..maxX and 0..maxY.
   */
  public void moveBy(int dx, int dy, int maxX, int maxY)
  // Move the node to x+dx, y+dy based on current node position
  {
    xPos += dx;
    xPos = Math.max(xPos, 0);
    // The upper clamp runs last, so if maxX is below 50 the node ends at a negative position
    // instead of 0.
    xPos = Math.min(xPos, maxX - 50);
    yPos += dy;
    yPos = Math.max(yPos,0);
    yPos = Math.min(yPos, maxY - 50);
  }

  public Point center()
  // Get the center of the node
  {
    // Center is the top-left corner plus half the 50-pixel diameter.
    return new Point(xPos+25, yPos+25);
  }
}

// end of class Node
