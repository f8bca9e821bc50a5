/*
 * Exercises the tool screen's menus through BeliefListener: adding nodes, saving and opening
 * networks with per-user views, switching views, new network, export and import of text files, log
 * out, and the About and Help windows. Most tests start from useBelief, so the tool card and the
 * list pane are showing. smallNetwork builds three nodes A, B and G, joined by Shift-drags, with a
 * given on A and a goal on G in the current view. Checks read the database with query, the panes'
 * node and edge lists, and the enabled state of menu items, which item finds by action command.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;

import org.junit.Test;

/** The menus, views, saving, opening, import and export, through BeliefListener. */
public class BeliefListenerTest extends BeliefTestSupport
{
  /**
   * button also matches action commands, so menu items are named here by commands such as
   * saveNetworkMenuItem.
   */
  private JMenuItem item(String command)
  {
    return button(belief.getBeliefMenuBar(), JMenuItem.class, command);
  }

  /**
   * The view whose given and goal distributions the nodes currently carry.
   */
  private View view()
  {
    return belief.getBeliefListener().getCurrentView();
  }

  /**
   * Builds a mutable list of bin counts; every distribution in these tests has ten bins.
   */
  private static ArrayList<Integer> bins(Integer... values)
  {
    return new ArrayList<Integer>(Arrays.asList(values));
  }

  /** A, B under an "and" node G: A's given, G's goal in the current view. */
  private void smallNetwork() throws Exception
  {
    // connect drags from child to parent with Shift held, so A and B become G's children.
    addNodes("A", "B", "G");
    connect(node("A"), node("G"));
    connect(node("B"), node("G"));
    node("G").setOperation("and");
    node("A").setGivenDistMutability("fixed");
    // The description mixes tags, a tab, a newline and a backslash, so the export round trip can
    // show that all of them survive.
    node("A").setDescription("<html><b>Alpha</b> - one\ttwo\nthree \\ four</html>");
    // A gets index 0 and G index 2, which is why the views table later stores these bins as 0:...
    // and 2:....
    view().addGivenDistNode(node("A"), bins(1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
    view().addGoalDistNode(node("G"), bins(0, 0, 0, 0, 0, 0, 0, 0, 0, 5));
  }

  @Test
  public void useBeliefShowsTheToolsAndTheListButtonShowsAndHidesTheList() throws Exception
  {
    sql("INSERT INTO users VALUES ('bob', 'pw', 'user')");
    logIn("bob", "pw");
    click("Use Belief");
    assertEquals(belief.getToolPane(), visibleCard());
    assertTrue(belief.getBeliefMenuBar().isVisible());
    // The list pane is 0 wide until the list button is pressed; pressing it widens the pane to
    // 310, and pressing it again collapses it.
    assertEquals(0, listPane().getPreferredSize().width);
    click(belief.getToolPane().getListButton());
    assertEquals(310, listPane().getPreferredSize().width);
    click(belief.getToolPane().getListButton());
    assertEquals(0, listPane().getPreferredSize().width);
  }

  @Test
  public void addNodesPutsEachNodeAtAFreeSpotAndInTheListAndRefusesRepeatedNames() throws Exception
  {
    useBelief("bob");
    // Run stays disabled while the network has no nodes. After adding, Run, Export and Save As are
    // enabled, but Save stays disabled until the network has a name.
    assertFalse(item("runNetworkMenuItem").isEnabled());
    addNodes("A", "B");
    assertEquals(Arrays.asList("A", "B"), Arrays.asList(listPane().getNameList().toArray()));
    // Indexes follow the order of adding, starting at 0.
    assertEquals(1, node("B").getIndex());
    assertTrue(Math.abs(node("A").getXPos() - node("B").getXPos()) >= 50);
    assertTrue(item("runNetworkMenuItem").isEnabled() && item("exportNetworkMenuItem").isEnabled());
    assertTrue(item("saveAsNetworkMenuItem").isEnabled() && !item("saveNetworkMenuItem").isEnabled());

    menu("addNodesMenuItem");
    AddNodesDialog dialog = frame(AddNodesDialog.class);
    // Names clash regardless of case: 'a' is refused because A exists.
    type(all(dialog, JTextField.class).get(0), "a");
    click(button(dialog, JButton.class, "Add >>"));
    assertEquals("A node with that name already exists. Please try again.", messageText());
    answer(JOptionPane.OK_OPTION);
    type(all(dialog, JTextField.class).get(0), "C");
    click(button(dialog, JButton.class, "Add >>"));
    // A name queued in the dialog but not yet confirmed counts too, so a second C is refused
    // before Okay.
    type(all(dialog, JTextField.class).get(0), "C");
    click(button(dialog, JButton.class, "Add >>"));
    assertEquals("You are already trying to add a node with that name. Please try again.", messageText());
  }

  @Test
  public void saveAsAndSaveStoreTheNetworkAndTheUsersViewButNotOverAnotherUsersNetwork() throws Exception
  {
    useBelief("bob");
    smallNetwork();
    menu("saveAsNetworkMenuItem");
    // A name of only spaces counts as blank.
    answerInput(" ");
    assertEquals("Network name cannot be blank.", messageText());
    answer(JOptionPane.OK_OPTION);

    menu("saveAsNetworkMenuItem");
    answerInput("my net");
    assertEquals("my net", belief.getToolPane().getNetworkLabel().getText());
    assertTrue(item("saveNetworkMenuItem").isEnabled());
    // A newly saved network is private and owned by the saving user. Its table holds one row per
    // node, whose children column lists child indexes separated by commas and is empty for a leaf.
    // The user's view stores given and goal as index:bins.
    assertEquals(Arrays.asList("my net|bob|private"), query("SELECT * FROM networks"));
    assertEquals(Arrays.asList("0|A|fixed|", "1|B|opt|", "2|G|opt|0,1"), query("SELECT idx, name, mutability, children FROM \"my net\""));
    assertEquals(Arrays.asList("bob|bob|private|0:1,2,3,4,5,6,7,8,9,10|2:0,0,0,0,0,0,0,0,0,5"),
        query("SELECT name, user, access_level, given, goal FROM views WHERE network = 'my net'"));

    // The access level is changed straight in the database, so the next check shows Save keeps the
    // stored level.
    sql("UPDATE views SET access_level = 'public'");
    drag(node("B").center().x, node("B").center().y, 400, 300, false);
    menu("saveNetworkMenuItem");
    // The stored x and y come out 25 less than the drop point in each axis, 400,300 giving
    // 375,275.
    assertEquals(Arrays.asList("375|275"), query("SELECT x, y FROM \"my net\" WHERE name = 'B'"));
    assertEquals(Arrays.asList("public"), query("SELECT access_level FROM views"));

    // Save As refuses another user's network name regardless of case ('theirs' against 'Theirs')
    // and a name of one of the database's own tables ('Users' against users). Each time the
    // message says the name is taken, and the label and the users table are left unchanged.
    sql("INSERT INTO networks VALUES ('Theirs', 'carol', 'public')");
    for (String name : new String[] {"theirs", "Users"})
    {
      menu("saveAsNetworkMenuItem");
      answerInput(name);
      assertTrue(messageText().contains("is taken"));
      answer(JOptionPane.OK_OPTION);
    }
    assertEquals("my net", belief.getToolPane().getNetworkLabel().getText());
    assertEquals(2, query("SELECT name FROM users").size());
  }

  @Test
  public void openNetworkOffersOwnAndPublicNetworksWithTheirViewsAndTheViewMenuSwitches() throws Exception
  {
    useBelief("carol");
    smallNetwork();
    menu("saveAsNetworkMenuItem");
    answerInput("shared");
    menu("saveAsNetworkMenuItem");
    answerInput("secret");
    // Only shared and its view are made public; secret stays private to carol.
    sql("UPDATE networks SET access_level = 'public' WHERE name = 'shared'");
    sql("UPDATE views SET access_level = 'public' WHERE network = 'shared'");
    menu("logOutMenuItem");

    useBelief("bob");
    menu("openNetworkMenuItem");
    // bob is offered only networks he owns or that are public, so carol's private secret is
    // missing.
    assertEquals(Arrays.asList("shared"), Arrays.asList(message().getSelectionValues()));
    answerInput("shared");
    assertEquals("shared", belief.getToolPane().getNetworkLabel().getText());
    // Opening rebuilds G's children from the stored children column and draws one edge per child
    // link.
    assertEquals(Arrays.asList(node("A"), node("B")), node("G").getChildren());
    assertEquals(2, networkPane().getEdges().size());
    assertTrue(item("saveNetworkMenuItem").isEnabled() && item("runNetworkMenuItem").isEnabled());
    List<String> views = new ArrayList<String>();
    for (JRadioButtonMenuItem viewItem : all(belief.getBeliefMenuBar(), JRadioButtonMenuItem.class))
    {
      views.add(viewItem.getText() + (viewItem.isSelected() ? "*" : ""));
    }
    // Each view of the network gets a radio menu item. The user's own view, here an empty one for
    // bob, comes first and is selected on opening.
    assertEquals(Arrays.asList("bob*", "carol"), views);
    assertEquals("bob", view().getName());
    assertEquals(0, node("G").getHasGoal());

    menu("carolView");
    assertEquals("carol", view().getName());
    assertEquals(1, node("G").getHasGoal());
    assertEquals(bins(0, 0, 0, 0, 0, 0, 0, 0, 0, 5), node("G").getGoalDistribution());
    // The list pane's distribution type column shows Goal for G (row 2) in carol's view and N/A in
    // bob's.
    assertEquals("Goal", listPane().getDistTypeList().get(2));
    menu("bobView");
    assertEquals("N/A", listPane().getDistTypeList().get(2));
  }

  @Test
  public void saveNetworkOnAnotherUsersPublicNetworkStoresOnlyTheUsersOwnView() throws Exception
  {
    useBelief("ann");
    smallNetwork();
    menu("saveAsNetworkMenuItem");
    answerInput("Rain");
    sql("UPDATE networks SET access_level = 'public'");
    // Snapshot of Rain's table and of every views row, which are all ann's at this point. The
    // views half is padded with six zeros to match the table's eleven columns for UNION ALL.
    List<String> anns = query("SELECT * FROM Rain UNION ALL SELECT name, user, given, goal, access_level, 0, 0, 0, 0, 0, 0 FROM views");
    menu("logOutMenuItem");

    useBelief("bob");
    menu("openNetworkMenuItem");
    answerInput("Rain");
    view().addGivenDistNode(node("B"), bins(0, 0, 0, 0, 0, 0, 0, 0, 0, 7));
    drag(node("B").center().x, node("B").center().y, 400, 300, false);
    menu("saveNetworkMenuItem");
    // Saving another user's network raises no message. Reopening it shows that bob's own view
    // keeps his given on B and lacks ann's given on A. ann's table and view are unchanged, so the
    // move of B was not written to the table.
    assertEquals(null, message());
    // New Network first, so the reopened network is loaded from the database rather than left
    // over.
    menu("newNetworkMenuItem");
    menu("openNetworkMenuItem");
    answerInput("Rain");
    assertEquals(bins(0, 0, 0, 0, 0, 0, 0, 0, 0, 7), node("B").getGivenDistribution());
    assertEquals(0, node("A").getHasGiven());
    assertEquals(Arrays.asList("bob|bob|private"), query("SELECT name, user, access_level FROM views WHERE user = 'bob'"));
    assertEquals(anns, query("SELECT * FROM Rain UNION ALL SELECT name, user, given, goal, access_level, 0, 0, 0, 0, 0, 0 FROM views WHERE user = 'ann'"));
  }

  @Test
  public void aSavedViewOfAnotherUsersNetworkReopensWithoutTheGivenOnANodeThatItsTableDoesNotHold() throws Exception
  {
    useBelief("ann");
    smallNetwork();
    menu("saveAsNetworkMenuItem");
    answerInput("Rain");
    sql("UPDATE networks SET access_level = 'public'");
    menu("logOutMenuItem");

    useBelief("bob");
    menu("openNetworkMenuItem");
    answerInput("Rain");
    // X exists only in bob's session and never reaches Rain's table, so on reopening the given on
    // X is gone and only B's remains.
    addNodes("X");
    view().addGivenDistNode(node("X"), bins(0, 0, 0, 0, 6, 0, 0, 0, 0, 0));
    view().addGivenDistNode(node("B"), bins(0, 0, 3, 0, 0, 0, 0, 0, 0, 0));
    menu("saveNetworkMenuItem");
    menu("newNetworkMenuItem");
    menu("openNetworkMenuItem");
    answerInput("Rain");
    assertEquals("Rain", belief.getToolPane().getNetworkLabel().getText());
    assertEquals(Arrays.asList(node("B")), view().getGivenDistNodes());
    assertEquals(bins(0, 0, 3, 0, 0, 0, 0, 0, 0, 0), node("B").getGivenDistribution());
  }

  @Test
  public void newNetworkEmptiesThePanesAndGoesBackToTheUsersOwnEmptyView() throws Exception
  {
    useBelief("bob");
    smallNetwork();
    menu("saveAsNetworkMenuItem");
    answerInput("net");
    menu("newNetworkMenuItem");
    assertTrue(networkPane().getNodes().isEmpty() && networkPane().getEdges().isEmpty());
    assertEquals(0, listPane().getNameList().size());
    assertEquals("Unnamed Network", belief.getToolPane().getNetworkLabel().getText());
    // With no network loaded, every save, export, run and reset item is disabled.
    for (String command : new String[] {"saveNetworkMenuItem", "saveAsNetworkMenuItem", "exportNetworkMenuItem", "runNetworkMenuItem", "resetNetworkMenuItem"})
    {
      assertFalse(command, item(command).isEnabled());
    }
    // Only the user's own view is left, and it has no givens.
    assertEquals(1, belief.getBeliefListener().getViews().size());
    assertTrue(view().getGivenDistNodes().isEmpty() && view().getName().equals("bob"));
  }

  @Test
  public void exportThenImportGivesTheSameNetworkAndAHandWrittenFileImports() throws Exception
  {
    useBelief("bob");
    smallNetwork();
    File first = File.createTempFile("belief", ".txt");
    File second = File.createTempFile("belief", ".txt");
    // chooseFile clicks the menu item and approves the given file in the chooser it opens.
    chooseFile("exportNetworkMenuItem", first);
    menu("newNetworkMenuItem");
    chooseFile("importNetworkMenuItem", first);
    // Importing leaves the network unnamed.
    assertEquals("Unnamed Network", belief.getToolPane().getNetworkLabel().getText());
    assertEquals("<html><b>Alpha</b> - one\ttwo\nthree \\ four</html>", node("A").getDescription());
    assertEquals(Arrays.asList(node("A"), node("B")), node("G").getChildren());
    assertEquals("fixed", node("A").getGivenDistMutability());
    chooseFile("exportNetworkMenuItem", second);
    // Exporting the imported network gives the same text as the first export, so a round trip
    // keeps everything the format writes.
    assertEquals(new String(Files.readAllBytes(first.toPath())), new String(Files.readAllBytes(second.toPath())));

    // A hand-written file with one tab-separated node line per node, then given and goal lines as
    // index:bins. The checks below read Wet's sixth field as operation not, its seventh as
    // priority 3, and its last as child index 0.
    Files.write(first.toPath(), ("node\t0\tRain\t10\t10\tnull\t0\t0\t1\topt\t\t\n"
        + "node\t1\tWet\t10\t100\tnot\t3\t0\t1\topt\t<html>wet</html>\t0\n"
        + "given\t0:5,5,0,0,0,0,0,0,0,0\ngoal\t1:0,0,0,0,0,0,0,0,0,1\n").getBytes("UTF-8"));
    chooseFile("importNetworkMenuItem", first);
    assertEquals(Arrays.asList("Rain", "Wet"), Arrays.asList(listPane().getNameList().toArray()));
    assertEquals(Arrays.asList(node("Rain")), node("Wet").getChildren());
    assertEquals("not", node("Wet").getOperation());
    assertEquals(3, node("Wet").getPriority());
    assertEquals(bins(5, 5, 0, 0, 0, 0, 0, 0, 0, 0), node("Rain").getGivenDistribution());
    // The goal line names index 1, which is Wet.
    assertEquals(1, node("Wet").getHasGoal());
  }

  @Test
  public void logOutHidesTheMenuBarClearsTheNetworkAndShowsTheLoginScreen() throws Exception
  {
    useBelief("bob");
    addNodes("A");
    menu("logOutMenuItem");
    assertFalse(belief.getBeliefMenuBar().isVisible());
    assertEquals(belief.getLoginPane(), visibleCard());
    assertTrue(networkPane().getNodes().isEmpty());
    assertEquals(0, listPane().getNameList().size());
  }

  @Test
  public void aboutShowsThePictureAndHelpTopicsOpensTheHelpPage() throws Exception
  {
    useBelief("bob");
    menu("aboutBeliefMenuItem");
    AboutDialog about = frame(AboutDialog.class);
    // Adds up the icon widths over all of the About dialog's labels; together they come to 127.
    int pictureWidth = 0;
    for (JLabel label : all(about, JLabel.class))
    {
      pictureWidth += label.getIcon() == null ? 0 : label.getIcon().getIconWidth();
    }
    assertEquals(127, pictureWidth);
    click(button(about, JButton.class, "OK"));
    // frame returns null once OK has closed the dialog.
    assertEquals(null, frame(AboutDialog.class));

    final JMenuItem help = item("helpTopicsMenuItem");
    // Help Topics is disabled, so the test calls the listener directly with that item and command
    // instead of clicking it.
    assertFalse(help.isEnabled());
    edt(() -> belief.getBeliefListener().actionPerformed(new ActionEvent(help, ActionEvent.ACTION_PERFORMED, "helpTopicsMenuItem")));
    Frame helpFrame = null;
    for (Frame f : Frame.getFrames())
    {
      // The help page opens as a top-level frame titled Belief - Help.
      if (f.isVisible() && f.getTitle().equals("Belief - Help"))
      {
        helpFrame = f;
      }
    }
    assertNotNull(helpFrame);
    final JEditorPane page = all(helpFrame, JEditorPane.class).get(0);
    // Checks the page text on the event thread every 50 ms, at most 600 times, until it mentions
    // Add Nodes; the assert fails if it never does.
    waitFor(() -> page.getText().contains("Add Nodes"));
    assertTrue(page.getText().contains("Add Nodes"));
  }
}
