/*
 * Exercises the Run menu end to end on small networks. Leaves get given distributions and parent
 * nodes get an operation and goal distribution. The run dialog is then driven, and the test waits
 * for the run to finish before reading the colours, changes and result distributions written back
 * to the nodes and the list pane. The run helper captures the progress dialog and treats the Reset
 * Network item becoming enabled as the sign that results are in. Reset Network and Show Graph are
 * then checked against that state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/** Run > Run Network, Show Graph and Run > Reset Network. */
public class RunTest extends BeliefTestSupport
{
  @Before
  public void logInToBelief() throws Exception
  {
    useBelief("bob");
  }

  private void given(String name, String mutability, Integer... bins)
  {
    node(name).setGivenDistMutability(mutability);
    // The bins are wrapped in a new ArrayList, so the view gets its own modifiable list.
    belief.getBeliefListener().getCurrentView().addGivenDistNode(node(name), new ArrayList<Integer>(Arrays.asList(bins)));
  }

  /** Makes a node over the leaves, with an operation and a goal. */
  private Node goal(String name, String operation, List<String> leaves, Integer... bins) throws Exception
  {
    for (String leaf : leaves)
    {
      // Each leaf becomes a child of the named node.
      connect(node(leaf), node(name));
    }
    node(name).setOperation(operation);
    belief.getBeliefListener().getCurrentView().addGoalDistNode(node(name), new ArrayList<Integer>(Arrays.asList(bins)));
    return node(name);
  }

  private RunDialog openRunDialog(String runs) throws Exception
  {
    menu("runNetworkMenuItem");
    RunDialog dialog = frame(RunDialog.class);
    type(all(dialog, JTextField.class).get(0), runs);
    return dialog;
  }

  /** Runs the network and waits for the results. */
  private ProgressDialog run(String runs) throws Exception
  {
    final List<ProgressDialog> shown = new ArrayList<ProgressDialog>();
    belief.getLayeredPane().addContainerListener(new ContainerAdapter()
    {
      public void componentAdded(ContainerEvent e)
      {
        if (e.getChild() instanceof ProgressDialog)
        {
          shown.add((ProgressDialog) e.getChild());
        }
      }
    });
    // The listener is attached before the Okay click, so the progress dialog is caught when it is
    // added to the layered pane.
    click(button(openRunDialog(runs), JButton.class, "Okay"));
    final JMenuItem reset = button(belief.getBeliefMenuBar(), JMenuItem.class, "resetNetworkMenuItem");
    // Reset Network is enabled only once results exist, so the wait ends when the run has
    // finished.
    waitFor(() -> reset.isEnabled());
    assertTrue(reset.isEnabled());
    return shown.get(0);
  }

  private String change(Node n)
  {
    // Looks up the row by name, because header sorting can change the row order.
    return listPane().getChangeList().get(listPane().getNameList().indexOf(n.getName())).toString();
  }

  @Test
  public void aBlankOrNonNumericNumberOfRunsIsRefusedAndTheDialogStays() throws Exception
  {
    addNodes("A");
    RunDialog dialog = openRunDialog("");
    click(button(dialog, JButton.class, "Okay"));
    assertEquals("Number of runs cannot be blank.", messageText());
    assertTrue(dialog.isVisible());
    answer(javax.swing.JOptionPane.OK_OPTION);
    type(all(dialog, JTextField.class).get(0), "ten");
    click(button(dialog, JButton.class, "Okay"));
    assertEquals("Number of runs must be a whole number.", messageText());
    assertTrue(dialog.isVisible());
  }

  @Test
  public void aRunThatStopsClearsItsResultsAndSaysSo() throws Exception
  {
    addNodes("Leaf", "Goal");
    given("Leaf", "fixed", 10, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    // The goal distribution is all zeros, and the test expects this run to stop and clear its
    // results.
    Node goal = goal("Goal", "null", Arrays.asList("Leaf"), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    click(button(openRunDialog("5"), JButton.class, "Okay"));
    waitFor(() -> message() != null);
    assertEquals("The run stopped before it finished, so its results were cleared.", messageText());
    assertEquals("0%", change(goal));
    assertEquals(Color.lightGray, goal.getColor());
    // Painting the list pane after the results are cleared must not throw.
    edt(() -> listPane().paint(new BufferedImage(310, 400, BufferedImage.TYPE_INT_RGB).getGraphics()));
  }

  @Test
  public void runningAnAndNetworkColoursTheGoalAndScalesTheMutableLeafsResult() throws Exception
  {
    addNodes("Fixed", "Mutable", "Goal");
    given("Fixed", "fixed", 2, 2, 2, 2, 2, 0, 0, 0, 0, 0);
    given("Mutable", "opt", 0, 0, 0, 0, 0, 4, 4, 4, 4, 4);
    Node goal = goal("Goal", "and", Arrays.asList("Fixed", "Mutable"), 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
    ProgressDialog progress = run("100");
    // The bar ends at 100 for a run of 100.
    assertEquals(100, all(progress, JProgressBar.class).get(0).getValue());
    assertFalse(progress.isVisible());

    assertNotEquals(Color.lightGray, goal.getColor());
    // The red channel scales with the change, at about 2.55 per percent, so a 100 percent change
    // gives 255.
    assertEquals(goal.getChange(), goal.getColor().getRed() / 2.55f, 1);
    assertEquals(goal.getChange() + "%", change(goal));
    int total = 0;
    for (int bin : node("Mutable").getResultDistribution())
    {
      total += bin;
    }
    assertEquals(10, node("Mutable").getResultDistribution().size());
    // The mutable leaf's given sums to 20, and its rescaled result must stay within 5 of that. The
    // fixed leaf gets no result at all.
    assertTrue(Math.abs(total - 20) <= 5);
    assertTrue(node("Fixed").getResultDistribution().isEmpty());
  }

  @Test
  public void showGraphDrawsTheRedPredictedAndBlueGoalBars() throws Exception
  {
    addNodes("Leaf", "Goal");
    given("Leaf", "fixed", 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
    Node goal = goal("Goal", "null", Arrays.asList("Leaf"), 0, 0, 0, 0, 0, 0, 0, 0, 0, 1);
    // Show Graph is disabled until a run has produced results.
    assertFalse(popupItem(goal.center().x, goal.center().y, "Show Graph").isEnabled());
    run("10");
    popup(goal, "Show Graph");
    BarGraphDialog graph = frame(BarGraphDialog.class);
    int red = 0, blue = 0;
    for (JLabel bar : all(graph, JLabel.class))
    {
      red += Color.RED.equals(bar.getBackground()) ? 1 : 0;
      blue += Color.BLUE.equals(bar.getBackground()) ? 1 : 0;
    }
    // There is one red predicted bar and one blue goal bar for each of the ten bins.
    assertEquals(10, red);
    assertEquals(10, blue);
  }

  @Test
  public void resetNetworkClearsColoursChangesAndResults() throws Exception
  {
    addNodes("Leaf", "Goal");
    given("Leaf", "opt", 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
    Node goal = goal("Goal", "null", Arrays.asList("Leaf"), 10, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    run("20");
    menu("resetNetworkMenuItem");
    for (Node n : networkPane().getNodes())
    {
      assertEquals(Color.lightGray, n.getColor());
      assertEquals(0, n.getChange());
      assertTrue(n.getResultDistribution().isEmpty() && n.getNormalizedResultDistribution().isEmpty());
      assertEquals("0%", change(n));
    }
    // Reset leaves the given distribution as it was.
    assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), node("Leaf").getGivenDistribution());
    assertFalse(button(belief.getBeliefMenuBar(), JMenuItem.class, "resetNetworkMenuItem").isEnabled());
    assertFalse(popupItem(goal.center().x, goal.center().y, "Show Graph").isEnabled());
  }

  @Test
  public void orAndNotNodesTakeTheLargerAndTheComplementOfTheirChildren() throws Exception
  {
    addNodes("Low", "High", "Either", "Leaf", "Not");
    given("Low", "fixed", 10, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    given("High", "fixed", 0, 0, 0, 0, 0, 0, 0, 0, 0, 10);
    given("Leaf", "fixed", 0, 0, 0, 0, 0, 1, 1, 1, 1, 1);
    Node either = goal("Either", "or", Arrays.asList("Low", "High"), 5, 0, 0, 0, 0, 0, 0, 0, 0, 5);
    Node not = goal("Not", "not", Arrays.asList("Leaf"), 1, 1, 1, 1, 1, 0, 0, 0, 0, 0);
    run("5");
    // Either takes High's mass in bin 10, which half matches a goal split between bins 1 and 10,
    // so its change is 0.
    assertEquals(0, either.getChange());
    assertEquals(0.5f, either.getNormalizedResultDistribution().get(9), 0.0001f);
    // 1 - 0 in bins 1..5 and 1 - 0.2 in bins 6..10, normalized over their sum of 9
    assertEquals(1 / 9f, not.getNormalizedResultDistribution().get(0), 0.0001f);
    assertEquals(0.8f / 9, not.getNormalizedResultDistribution().get(9), 0.0001f);
    assertEquals(44, not.getChange());
  }

  @Test
  public void aResultAllOutsideTheGoalIsAHundredPercentChangeAndItsRowPaints() throws Exception
  {
    addNodes("Leaf", "Goal");
    given("Leaf", "fixed", 10, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    Node goal = goal("Goal", "null", Arrays.asList("Leaf"), 0, 0, 0, 0, 0, 0, 0, 0, 0, 10);
    run("5");
    assertEquals(100, goal.getChange());
    assertEquals(Color.RED, goal.getColor());
    assertEquals("100%", change(goal));
    edt(() -> listPane().paint(new BufferedImage(310, 400, BufferedImage.TYPE_INT_RGB).getGraphics()));
  }

  @Test
  public void withAllPrioritiesZeroTheSearchAimsAtTheRootEvenWhenNodeZeroIsItsLastLeaf() throws Exception
  {
    // mut is node zero and is connected last as top's child. It is mutable, so the search must
    // still shift its result toward top's goal and give it a nonzero change.
    addNodes("mut", "fix", "top");
    given("mut", "opt", 5, 5, 5, 5, 5, 0, 0, 0, 0, 0);
    given("fix", "fixed", 0, 0, 0, 0, 0, 5, 5, 5, 5, 5);
    goal("top", "and", Arrays.asList("fix", "mut"), 0, 0, 0, 0, 0, 1, 1, 1, 1, 1);
    run("50");
    assertTrue(node("mut").getChange() > 0);
  }
}
