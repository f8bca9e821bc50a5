import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Handles the menu bar, the list button and the list pane, and keeps the network's views: it adds
 * nodes, saves, opens, imports and exports networks, switches views and runs the network.
 *
 * @see BeliefMenuBar
 * @see NetworkPane
 */
public class BeliefListener implements ActionListener, ListSelectionListener
{
  private Belief belief;
  private ToolPane toolPane;
  private ListPane listPane;
  private NetworkPane networkPane;
  private BeliefMenuBar menuBar;
  private ArrayList<View> views;
  private View currentView;
  /** the name the network is saved under, or null while it is unsaved */
  private String networkName;
  private int runs;
  private boolean minimizeChange;
  private ProgressDialog progressDialog;

  public BeliefListener(Belief belief)
  {
    this.belief = belief;
    views = new ArrayList<View>();
  }

  /**
   * Finds the panes this listener works on; called once every pane exists.
   */
  public void setListenerTargets()
  {
    toolPane = belief.getToolPane();
    listPane = toolPane.getListPane();
    networkPane = toolPane.getNetworkPane();
    menuBar = belief.getBeliefMenuBar();
  }

  public ArrayList<View> getViews()
  {
    return views;
  }

  public void setViews(ArrayList<View> v)
  {
    views = v;
  }

  public View getCurrentView()
  {
    return currentView;
  }

  public void setCurrentView(View v)
  {
    currentView = v;
  }

  public void actionPerformed(ActionEvent e)
  {
    String command = e.getActionCommand();
    if (e.getSource() == toolPane.getListButton())
    {
      // the list pane's header is laid out 310 pixels wide
      int width = listPane.getPreferredSize().width == 0 ? 310 : 0;
      listPane.setPreferredSize(new Dimension(width, 0));
      listPane.setMinimumSize(new Dimension(width, 0));
      toolPane.revalidate();
    }
    else if (command.equals("newNetworkMenuItem"))
    {
      newNetwork();
    }
    else if (command.equals("openNetworkMenuItem"))
    {
      chooseNetwork();
    }
    else if (command.equals("saveNetworkMenuItem"))
    {
      saveNetwork(networkName);
    }
    else if (command.equals("saveAsNetworkMenuItem"))
    {
      JOptionPane pane = new JOptionPane("Network name:", JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
      pane.setWantsInput(true);
      new BeliefDialog("Save As...", "saveAs", pane);
    }
    else if (command.equals("importNetworkMenuItem"))
    {
      JFileChooser chooser = new JFileChooser();
      if (chooser.showOpenDialog(belief) == JFileChooser.APPROVE_OPTION)
      {
        importNetwork(chooser.getSelectedFile());
      }
    }
    else if (command.equals("exportNetworkMenuItem"))
    {
      JFileChooser chooser = new JFileChooser();
      if (chooser.showSaveDialog(belief) == JFileChooser.APPROVE_OPTION)
      {
        exportNetwork(chooser.getSelectedFile());
      }
    }
    else if (command.equals("logOutMenuItem"))
    {
      clearNetwork();
      menuBar.setVisible(false);
      ((CardLayout) belief.getContentPane().getLayout()).show(belief.getContentPane(), "loginPane");
      belief.getLoginPane().getUsernameTextField().requestFocus();
    }
    else if (command.equals("addNodesMenuItem"))
    {
      new AddNodesDialog(belief, networkPane.getNodes());
    }
    else if (command.equals("runNetworkMenuItem"))
    {
      new RunDialog(belief);
    }
    else if (command.equals("resetNetworkMenuItem"))
    {
      resetNetwork();
    }
    else if (command.equals("helpTopicsMenuItem"))
    {
      new Help();
    }
    else if (command.equals("aboutBeliefMenuItem"))
    {
      new AboutDialog(belief);
    }
    else
    {
      // the View menu's items send the view's name followed by "View"
      for (View view : views)
      {
        if (command.equals(view.getName() + "View"))
        {
          currentView = view;
          applyView();
        }
      }
    }
  }

  /**
   * A row chosen in any of the list pane's five lists is selected in all five, and its node is
   * highlighted and shown in the tabs.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    showRow(((JList) e.getSource()).getSelectedIndex());
  }

  private void showRow(int row)
  {
    Node node = null;
    if (row >= 0)
    {
      listPane.selectListCells(row);
      // the node is found by its name, since the header buttons sort the rows
      String name = listPane.getNameList().get(row).toString();
      for (Node n : networkPane.getNodes())
      {
        if (n.getName().equals(name))
        {
          node = n;
        }
      }
    }
    for (Node n : networkPane.getNodes())
    {
      n.setIsHighlighted(n == node);
    }
    networkPane.repaint();
    showNode(node);
  }

  /**
   * Shows a node's current-view distribution and its description in the list pane's tabs.
   * @param node the node, or null to clear the tabs
   */
  public void showNode(Node node)
  {
    listPane.clearDistributionData();
    listPane.getDescriptionTextArea().setText(null);
    if (node == null)
    {
      return;
    }
    int given = currentView.getGivenDistNodes().indexOf(node);
    int goal = currentView.getGoalDistNodes().indexOf(node);
    if (given >= 0)
    {
      listPane.displayDistributionData(currentView.getGivenDistributions().get(given), node.getMinimumBound(), node.getMaximumBound(), node.getGivenDistMutability());
    }
    else if (goal >= 0)
    {
      listPane.displayDistributionData(currentView.getGoalDistributions().get(goal), node.getMinimumBound(), node.getMaximumBound(), null);
    }
    listPane.getDescriptionTextArea().setText(node.getDescription());
  }

  /**
   * Adds a node for each name at a free spot in the visible part of the network pane.
   * @param names the new nodes' names
   */
  public void addNodes(String[] names)
  {
    ArrayList<Node> nodes = networkPane.getNodes();
    Rectangle visible = networkPane.getVisibleRect();
    for (String name : names)
    {
      Node node = new Node();
      node.setName(name);
      node.setIndex(nodes.size());
      Point spot = new Point(visible.x + 20, visible.y + 20);
      search:
      for (int y = visible.y + 20; y + 50 <= visible.y + visible.height; y += 75)
      {
        for (int x = visible.x + 20; x + 50 <= visible.x + visible.width; x += 75)
        {
          boolean free = true;
          for (Node n : nodes)
          {
            free = free && (Math.abs(n.getXPos() - x) >= 60 || Math.abs(n.getYPos() - y) >= 60);
          }
          if (free)
          {
            spot = new Point(x, y);
            break search;
          }
        }
      }
      node.setXPos(spot.x);
      node.setYPos(spot.y);
      nodes.add(node);
      listPane.addNodeToLists(node);
    }
    enableNetworkItems();
    networkPane.repaint();
  }

  private void enableNetworkItems()
  {
    menuBar.getSaveNetworkMenuItem().setEnabled(networkName != null);
    menuBar.getSaveAsNetworkMenuItem().setEnabled(true);
    menuBar.getExportNetworkMenuItem().setEnabled(true);
    menuBar.getRunNetworkMenuItem().setEnabled(true);
  }

  /**
   * Empties the network pane and the list pane and disables the items that need a network.
   */
  private void clearNetwork()
  {
    networkPane.getNodes().clear();
    networkPane.getEdges().clear();
    listPane.clearLists();
    networkName = null;
    menuBar.getSaveNetworkMenuItem().setEnabled(false);
    menuBar.getSaveAsNetworkMenuItem().setEnabled(false);
    menuBar.getExportNetworkMenuItem().setEnabled(false);
    menuBar.getRunNetworkMenuItem().setEnabled(false);
    menuBar.getResetNetworkMenuItem().setEnabled(false);
    networkPane.repaint();
  }

  private void newNetwork()
  {
    clearNetwork();
    // back to the user's own empty view and the unnamed label
    belief.logIn(belief.getCurrentUser());
  }

  /**
   * Gives each node the current view's distributions and shows them in the rows and the tabs.
   */
  private void applyView()
  {
    for (Node n : networkPane.getNodes())
    {
      int given = currentView.getGivenDistNodes().indexOf(n);
      int goal = currentView.getGoalDistNodes().indexOf(n);
      n.setHasGiven(given >= 0 ? 1 : 0);
      n.setGivenDistribution(given >= 0 ? currentView.getGivenDistributions().get(given) : new ArrayList<Integer>());
      n.setHasGoal(goal >= 0 ? 1 : 0);
      n.setGoalDistribution(goal >= 0 ? currentView.getGoalDistributions().get(goal) : new ArrayList<Integer>());
      listPane.updateNodeInLists(n.getName(), n);
    }
    showRow(listPane.getNameListDisplay().getSelectedIndex());
  }

  // A node's fields, as a network's table and the export file hold them, in this order:
  // index, name, x, y, operation, priority, minimum, maximum, mutability, description, children.
  private static String[] nodeFields(Node n)
  {
    String children = "";
    for (Node c : n.getChildren())
    {
      children += (children.length() > 0 ? "," : "") + c.getIndex();
    }
    return new String[] {"" + n.getIndex(), n.getName(), "" + n.getXPos(), "" + n.getYPos(), n.getOperation(),
        "" + n.getPriority(), "" + n.getMinimumBound(), "" + n.getMaximumBound(), n.getGivenDistMutability(),
        n.getDescription(), children};
  }

  /**
   * Replaces the network with nodes read from their fields, in index order, and gives the user's
   * own view the given and goal distributions.
   */
  private void loadNetwork(ArrayList<String[]> rows, String given, String goal)
  {
    newNetwork();
    ArrayList<Node> nodes = networkPane.getNodes();
    for (String[] f : rows)
    {
      Node node = new Node();
      node.setIndex(Integer.parseInt(f[0]));
      node.setName(f[1]);
      node.setXPos(Integer.parseInt(f[2]));
      node.setYPos(Integer.parseInt(f[3]));
      node.setOperation(f[4]);
      node.setPriority(Integer.parseInt(f[5]));
      node.setMinimumBound(Integer.parseInt(f[6]));
      node.setMaximumBound(Integer.parseInt(f[7]));
      node.setGivenDistMutability(f[8]);
      node.setDescription(f[9]);
      nodes.add(node);
      listPane.addNodeToLists(node);
    }
    for (int i = 0; i < rows.size(); i++)
    {
      for (String c : rows.get(i)[10].split(","))
      {
        if (c.length() > 0)
        {
          networkPane.connect(nodes.get(Integer.parseInt(c)), nodes.get(i));
        }
      }
    }
    readDistributions(given, currentView.getGivenDistNodes(), currentView.getGivenDistributions());
    readDistributions(goal, currentView.getGoalDistNodes(), currentView.getGoalDistributions());
    applyView();
    enableNetworkItems();
  }

  // Distributions as text: "index:ten values separated by commas", entries separated by ';'.
  private static String writeDistributions(ArrayList<Node> distNodes, ArrayList<ArrayList<Integer>> dists)
  {
    String text = "";
    for (int i = 0; i < distNodes.size(); i++)
    {
      String values = dists.get(i).toString().replace(" ", "");
      text += (i > 0 ? ";" : "") + distNodes.get(i).getIndex() + ":" + values.substring(1, values.length() - 1);
    }
    return text;
  }

  private void readDistributions(String text, ArrayList<Node> distNodes, ArrayList<ArrayList<Integer>> dists)
  {
    if (text == null || text.length() == 0)
    {
      return;
    }
    for (String entry : text.split(";"))
    {
      String[] parts = entry.split(":");
      int index = Integer.parseInt(parts[0].trim());
      // a view saved on a node that the network's table does not hold leaves that entry out
      if (index >= networkPane.getNodes().size())
      {
        continue;
      }
      ArrayList<Integer> dist = new ArrayList<Integer>();
      for (String value : parts[1].split(","))
      {
        dist.add(Integer.parseInt(value.trim()));
      }
      distNodes.add(networkPane.getNodes().get(index));
      dists.add(dist);
    }
  }

  /**
   * Saves the network under a name in belief.db: its networks row, its nodes in a table named
   * after it, and the user's own view; of another user's public network only that view.
   */
  private void saveNetwork(String name)
  {
    String user = belief.getCurrentUser();
    try
    {
      Class.forName("org.sqlite.JDBC");
      Connection conn = DriverManager.getConnection("jdbc:sqlite:belief.db");
      ResultSet rs = prepare(conn, "SELECT name, owner, access_level FROM networks WHERE name = ? COLLATE NOCASE", name).executeQuery();
      boolean exists = rs.next();
      boolean others = exists && !(rs.getString("owner").equals(user) && rs.getString("name").equals(name));
      // of another user's public network, the one open now, only the user's own view is stored
      boolean viewOnly = others && rs.getString("name").equals(networkName) && rs.getString("access_level").equals("public");
      // table names ignore case: the name must not stand for belief.db's own tables or another
      // user's network
      boolean taken = name.equalsIgnoreCase("users") || name.equalsIgnoreCase("networks") || name.equalsIgnoreCase("views")
          || (others && !viewOnly);
      rs.close();
      if (taken)
      {
        conn.close();
        message("Save Error", "The name " + name + " is taken by another user's network. Please choose another.");
        return;
      }
      conn.setAutoCommit(false);
      if (!exists)
      {
        prepare(conn, "INSERT INTO networks (name, owner, access_level) VALUES (?, ?, 'private')", name, user).execute();
      }
      String table = "\"" + name.replace("\"", "\"\"") + "\"";
      Statement statement = conn.createStatement();
      if (!viewOnly)
      {
        statement.execute("DROP TABLE IF EXISTS " + table);
        statement.execute("CREATE TABLE " + table + " (idx INTEGER, name TEXT, x INTEGER, y INTEGER, operation TEXT, "
            + "priority INTEGER, min_bound INTEGER, max_bound INTEGER, mutability TEXT, description TEXT, children TEXT)");
        for (Node n : networkPane.getNodes())
        {
          prepare(conn, "INSERT INTO " + table + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", nodeFields(n)).execute();
        }
      }
      // the user's own view, named after the user, comes first
      View own = views.get(0);
      String given = writeDistributions(own.getGivenDistNodes(), own.getGivenDistributions());
      String goal = writeDistributions(own.getGoalDistNodes(), own.getGoalDistributions());
      if (prepare(conn, "UPDATE views SET given = ?, goal = ? WHERE name = ? AND network = ? AND user = ?", given, goal, user, name, user).executeUpdate() == 0)
      {
        prepare(conn, "INSERT INTO views (name, network, user, access_level, given, goal) VALUES (?, ?, ?, 'private', ?, ?)", user, name, user, given, goal).execute();
      }
      conn.commit();
      conn.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }
    networkName = name;
    toolPane.getNetworkLabel().setText(name);
    menuBar.getSaveNetworkMenuItem().setEnabled(true);
  }

  // A statement with its values set in order.
  private static PreparedStatement prepare(Connection conn, String sql, String... values) throws SQLException
  {
    PreparedStatement statement = conn.prepareStatement(sql);
    for (int i = 0; i < values.length; i++)
    {
      statement.setString(i + 1, values[i]);
    }
    return statement;
  }

  /**
   * Offers the networks the user owns and the public ones.
   */
  private void chooseNetwork()
  {
    ArrayList<String> names = new ArrayList<String>();
    try
    {
      Class.forName("org.sqlite.JDBC");
      Connection conn = DriverManager.getConnection("jdbc:sqlite:belief.db");
      ResultSet rs = prepare(conn, "SELECT name FROM networks WHERE owner = ? OR access_level = 'public' ORDER BY name", belief.getCurrentUser()).executeQuery();
      while (rs.next())
      {
        names.add(rs.getString("name"));
      }
      rs.close();
      conn.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    if (names.isEmpty())
    {
      message("Open Network", "There are no networks to open.");
      return;
    }
    JOptionPane pane = new JOptionPane("Network:", JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
    pane.setWantsInput(true);
    pane.setSelectionValues(names.toArray());
    pane.setInitialSelectionValue(names.get(0));
    new BeliefDialog("Open Network", "open", pane);
  }

  /**
   * Opens a saved network with the views of it that are the user's own or public, the user's own
   * first and current.
   */
  private void openNetwork(String name)
  {
    String user = belief.getCurrentUser();
    ArrayList<String[]> rows = new ArrayList<String[]>();
    ArrayList<String[]> otherViews = new ArrayList<String[]>();
    String[] own = {user, "", ""};
    try
    {
      Class.forName("org.sqlite.JDBC");
      Connection conn = DriverManager.getConnection("jdbc:sqlite:belief.db");
      ResultSet rs = conn.createStatement().executeQuery("SELECT * FROM \"" + name.replace("\"", "\"\"") + "\" ORDER BY idx");
      while (rs.next())
      {
        String[] fields = new String[11];
        for (int i = 0; i < fields.length; i++)
        {
          fields[i] = rs.getString(i + 1);
        }
        rows.add(fields);
      }
      rs.close();
      rs = prepare(conn, "SELECT name, user, given, goal FROM views WHERE network = ? AND (user = ? OR access_level = 'public')", name, user).executeQuery();
      while (rs.next())
      {
        String[] view = {rs.getString("name"), rs.getString("given"), rs.getString("goal")};
        if (user.equals(rs.getString("user")))
        {
          own = view;
        }
        else
        {
          otherViews.add(view);
        }
      }
      rs.close();
      conn.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }
    loadNetwork(rows, own[1], own[2]);
    View ownView = currentView;
    for (String[] v : otherViews)
    {
      View view = new View(v[0]);
      readDistributions(v[1], view.getGivenDistNodes(), view.getGivenDistributions());
      readDistributions(v[2], view.getGoalDistNodes(), view.getGoalDistributions());
      views.add(view);
      menuBar.addNewViewMenuItem(view);
    }
    currentView = ownView;
    networkName = name;
    toolPane.getNetworkLabel().setText(name);
    enableNetworkItems();
  }

  // The export file is plain text, a line for each node ("node" and its fields) and a "given" and
  // a "goal" line, their parts separated by tabs; a tab, a line break or a backslash inside a
  // field is written \t, \n or \\.
  private void exportNetwork(File file)
  {
    try
    {
      PrintWriter out = new PrintWriter(file, "UTF-8");
      for (Node n : networkPane.getNodes())
      {
        String line = "node";
        for (String field : nodeFields(n))
        {
          line += "\t" + field.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n");
        }
        out.println(line);
      }
      out.println("given\t" + writeDistributions(currentView.getGivenDistNodes(), currentView.getGivenDistributions()));
      out.println("goal\t" + writeDistributions(currentView.getGoalDistNodes(), currentView.getGoalDistributions()));
      out.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      message("Export Error", "The network could not be exported to " + file + ".");
    }
  }

  private void importNetwork(File file)
  {
    ArrayList<String[]> rows = new ArrayList<String[]>();
    String given = "";
    String goal = "";
    try
    {
      BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
      for (String line = in.readLine(); line != null; line = in.readLine())
      {
        String[] parts = line.split("\t", -1);
        for (int i = 0; i < parts.length; i++)
        {
          String part = "";
          for (int j = 0; j < parts[i].length(); j++)
          {
            char c = parts[i].charAt(j);
            if (c == '\\' && j + 1 < parts[i].length())
            {
              c = parts[i].charAt(++j);
              c = c == 't' ? '\t' : c == 'n' ? '\n' : c;
            }
            part += c;
          }
          parts[i] = part;
        }
        if (parts[0].equals("node"))
        {
          rows.add(Arrays.copyOfRange(parts, 1, 12));
        }
        else if (parts[0].equals("given"))
        {
          given = parts[1];
        }
        else if (parts[0].equals("goal"))
        {
          goal = parts[1];
        }
      }
      in.close();
      loadNetwork(rows, given, goal);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      message("Import Error", "The file " + file + " is not a network in Belief's export format.");
    }
  }

  /**
   * Opens the progress dialog, which starts the run.
   */
  public void setupNewRun(int runs, boolean minimizeChange)
  {
    this.runs = runs;
    this.minimizeChange = minimizeChange;
    progressDialog = new ProgressDialog(belief, 0, false);
  }

  /**
   * Runs IVV, the one analysis there is, over the network with the current view's data.
   */
  public void runNetwork(int analysisType, boolean MCMC)
  {
    applyView();
    for (Node n : networkPane.getNodes())
    {
      n.setOriginalGivenDistribution(new ArrayList<Integer>(n.getGivenDistribution()));
    }
    IVV ivv = new IVV(networkPane.getNodes(), 10, runs, minimizeChange, this);
    ivv.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent e)
      {
        if (e.getPropertyName().equals("progress"))
        {
          progressDialog.updateProgress((Integer) e.getNewValue());
        }
      }
    });
    ivv.execute();
  }

  /**
   * Shows a finished run's results: the changes in the rows and the colours in the network pane.
   */
  public void postProcessing(int totalRuns, boolean minimizeChange)
  {
    progressDialog.cleanUpAfterClosing();
    for (Node n : networkPane.getNodes())
    {
      listPane.updateNodeInLists(n.getName(), n);
    }
    networkPane.repaint();
    menuBar.getResetNetworkMenuItem().setEnabled(true);
  }

  void resetNetwork()
  {
    for (Node n : networkPane.getNodes())
    {
      n.setColor(Color.lightGray);
      n.setChange(0);
      n.setResultDistribution(new ArrayList<Integer>());
      n.setNormalizedResultDistribution(new ArrayList<Float>());
      n.setGivenDistribution(new ArrayList<Integer>(n.getOriginalGivenDistribution()));
      listPane.updateNodeInLists(n.getName(), n);
    }
    menuBar.getResetNetworkMenuItem().setEnabled(false);
    networkPane.repaint();
  }

  void message(String title, String text)
  {
    new BeliefDialog(title, "message", new JOptionPane(text, JOptionPane.ERROR_MESSAGE));
  }

  /**
   * Messages and questions; a question's answer is acted on once it closes.
   */
  private class BeliefDialog extends InternalModalDialog
  {
    private String type;
    private JOptionPane pane;

    public BeliefDialog(String title, String type, JOptionPane pane)
    {
      super(title, belief, pane);
      this.type = type;
      this.pane = pane;
    }

    public void cleanUpAfterClosing()
    {
      // Okay sets the input value, Cancel leaves it unset
      Object input = pane.getInputValue();
      if (input == null || input == JOptionPane.UNINITIALIZED_VALUE)
      {
        return;
      }
      if (type.equals("saveAs"))
      {
        if (input.toString().trim().length() == 0)
        {
          message("Save Error", "Network name cannot be blank.");
        }
        else
        {
          saveNetwork(input.toString().trim());
        }
      }
      else if (type.equals("open"))
      {
        openNetwork(input.toString());
      }
    }
  }
}
