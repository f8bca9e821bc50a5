import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 *  The pane that shows the network and lets the user edit it: a press selects a node, a drag
 *  moves it, a Shift-drag from one node onto another adds an edge (child -> parent), and a
 *  right-click opens the popup of a node or an edge.
 */
public class NetworkPane extends JPanel implements ActionListener
{
  private Belief belief;
  private ArrayList<Node> nodes;
  private ArrayList<Edge> edges;
  // the node being moved or connected, and where the mouse was last seen while dragging
  private Node dragNode;
  private Point dragPoint;
  private boolean connecting;
  // the node or edge whose popup is open
  private Node popupNode;
  private Edge popupEdge;

  public NetworkPane(Belief b)
  {
    belief = b;
    nodes = new ArrayList<Node>();
    edges = new ArrayList<Edge>();
    setBackground(Color.WHITE);
    MouseAdapter mouse = new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        pressed(e);
      }

      public void mouseDragged(MouseEvent e)
      {
        dragged(e);
      }

      public void mouseReleased(MouseEvent e)
      {
        released(e);
      }
    };
    addMouseListener(mouse);
    addMouseMotionListener(mouse);
  }

  public ArrayList<Node> getNodes()
  {
    return nodes;
  }

  public ArrayList<Edge> getEdges()
  {
    return edges;
  }

  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    for (Edge edge : edges)
    {
      edge.paintComponent(g);
    }
    // the edge being drawn by a Shift-drag
    if (connecting && dragPoint != null)
    {
      g.setColor(Color.BLACK);
      g.drawLine(dragNode.center().x, dragNode.center().y, dragPoint.x, dragPoint.y);
    }
    for (Node node : nodes)
    {
      node.paintComponent(g, true);
    }
  }

  /**
   * Gets the topmost node under a point.
   * @return the node, or null if there is none
   */
  public Node nodeAt(int x, int y)
  {
    for (int i = nodes.size() - 1; i >= 0; i--)
    {
      if (nodes.get(i).contains(x, y))
      {
        return nodes.get(i);
      }
    }
    return null;
  }

  /**
   * Adds an edge from child to parent, unless it joins a node to itself, is there already, or
   * would close a cycle.
   * @return whether the edge was added
   */
  public boolean connect(Node child, Node parent)
  {
    if (child == parent || parent.getChildren().contains(child) || isDescendant(parent, child))
    {
      return false;
    }
    edges.add(new Edge(child, parent));
    parent.getChildren().add(child);
    child.getParents().add(parent);
    leaveGivens(parent);
    repaint();
    return true;
  }

  // A node with children carries a GOAL, not a GIVEN: its first child takes it out of every
  // view's GIVEN lists.
  private void leaveGivens(Node node)
  {
    if (node.getChildren().size() != 1)
    {
      return;
    }
    for (View view : belief.getBeliefListener().getViews())
    {
      if (view.getGivenDistNodes().contains(node))
      {
        view.removeGivenDistNode(node);
      }
    }
    node.setHasGiven(0);
    belief.getToolPane().getListPane().updateNodeInLists(node.getName(), node);
  }

  // whether node lies below top, following children
  private boolean isDescendant(Node node, Node top)
  {
    for (Node child : top.getChildren())
    {
      if (child == node || isDescendant(node, child))
      {
        return true;
      }
    }
    return false;
  }

  private void pressed(MouseEvent e)
  {
    Node node = nodeAt(e.getX(), e.getY());
    ListPane listPane = belief.getToolPane().getListPane();
    // a press selects the node's row, and the listener highlights it and shows its tabs
    if (node != null)
    {
      listPane.selectListCells(listPane.getNameList().indexOf(node.getName()));
    }
    else
    {
      listPane.deselectListCells();
    }
    if (SwingUtilities.isRightMouseButton(e))
    {
      showPopup(node, e);
    }
    else if (node != null)
    {
      dragNode = node;
      dragPoint = e.getPoint();
      connecting = e.isShiftDown();
    }
  }

  private void dragged(MouseEvent e)
  {
    if (dragNode == null)
    {
      return;
    }
    if (!connecting)
    {
      dragNode.moveBy(e.getX() - dragPoint.x, e.getY() - dragPoint.y, getWidth(), getHeight());
    }
    dragPoint = e.getPoint();
    repaint();
  }

  private void released(MouseEvent e)
  {
    if (connecting)
    {
      Node parent = nodeAt(e.getX(), e.getY());
      if (parent != null)
      {
        connect(dragNode, parent);
      }
    }
    dragNode = null;
    dragPoint = null;
    connecting = false;
    repaint();
  }

  private void showPopup(Node node, MouseEvent e)
  {
    JPopupMenu popup = new JPopupMenu();
    popupNode = node;
    popupEdge = null;
    if (node != null)
    {
      popup.add(popupItem("Edit Node", true));
      popup.add(popupItem("Delete Node", true));
      // a run gives a node its result
      popup.add(popupItem("Show Graph", node.getNormalizedResultDistribution().size() > 0));
    }
    else
    {
      // the nearest edge within 5 pixels
      double nearest = 25;
      for (Edge edge : edges)
      {
        double distance = edge.containsPoint(e.getX(), e.getY());
        if (distance >= 0 && distance <= nearest)
        {
          nearest = distance;
          popupEdge = edge;
        }
      }
      if (popupEdge == null)
      {
        return;
      }
      popup.add(popupItem("Reverse Edge", true));
      popup.add(popupItem("Delete Edge", true));
    }
    popup.show(this, e.getX(), e.getY());
  }

  private JMenuItem popupItem(String text, boolean enabled)
  {
    JMenuItem item = new JMenuItem(text);
    item.setEnabled(enabled);
    item.addActionListener(this);
    return item;
  }

  public void actionPerformed(ActionEvent e)
  {
    String command = e.getActionCommand();
    if (command.equals("Edit Node"))
    {
      new EditNodeDialog(belief, this, nodes, popupNode, belief.getBeliefListener().getCurrentView());
    }
    else if (command.equals("Delete Node"))
    {
      deleteNode(popupNode);
    }
    else if (command.equals("Show Graph"))
    {
      new BarGraphDialog(belief, popupNode);
    }
    else if (command.equals("Reverse Edge"))
    {
      Node child = popupEdge.getChildNode();
      Node parent = popupEdge.getParentNode();
      // as in connect, the reversed edge must not close a cycle: the edge stays if the parent
      // reaches the child by another way
      int at = parent.getChildren().indexOf(child);
      parent.getChildren().remove(at);
      if (isDescendant(child, parent))
      {
        parent.getChildren().add(at, child);
        return;
      }
      child.getParents().remove(parent);
      child.getChildren().add(parent);
      parent.getParents().add(child);
      popupEdge.reverse();
      leaveGivens(child);
    }
    else if (command.equals("Delete Edge"))
    {
      deleteEdge(popupEdge);
    }
    repaint();
  }

  private void deleteEdge(Edge edge)
  {
    edge.getParentNode().getChildren().remove(edge.getChildNode());
    edge.getChildNode().getParents().remove(edge.getParentNode());
    edges.remove(edge);
  }

  private void deleteNode(Node node)
  {
    for (int i = edges.size() - 1; i >= 0; i--)
    {
      if (edges.get(i).getChildNode() == node || edges.get(i).getParentNode() == node)
      {
        deleteEdge(edges.get(i));
      }
    }
    nodes.remove(node);
    // IVV indexes its lists by node index, so the indices must run 0..n-1
    for (int i = 0; i < nodes.size(); i++)
    {
      nodes.get(i).setIndex(i);
    }
    ListPane listPane = belief.getToolPane().getListPane();
    // clear the selection first, or removing a row moves it to another node's row
    listPane.deselectListCells();
    listPane.removeNodeFromLists(node);
    for (View view : belief.getBeliefListener().getViews())
    {
      if (view.getGivenDistNodes().contains(node))
      {
        view.removeGivenDistNode(node);
      }
      if (view.getGoalDistNodes().contains(node))
      {
        view.removeGoalDistNode(node);
      }
    }
  }

  /**
   * Shows a node's new values after EditNodeDialog changed it.
   * @param oldName the node's name before the edit
   */
  public void editNode(String oldName)
  {
    // the dialog comes from the node's popup, and keeps the pane from other input while open
    Node node = popupNode;
    View view = belief.getBeliefListener().getCurrentView();
    // a node whose GIVEN/GOAL box was unticked leaves the current view
    if (node.getHasGiven() == 0 && view.getGivenDistNodes().contains(node))
    {
      view.removeGivenDistNode(node);
    }
    if (node.getHasGoal() == 0 && view.getGoalDistNodes().contains(node))
    {
      view.removeGoalDistNode(node);
    }
    belief.getToolPane().getListPane().updateNodeInLists(oldName, node);
    belief.getBeliefListener().showNode(node);
    repaint();
  }
}
