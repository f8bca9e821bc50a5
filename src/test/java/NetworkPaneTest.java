/*
 * Drives the network pane and the list pane through the helpers of BeliefTestSupport and checks
 * that they agree. Each test starts from three unlinked nodes A, B and C. It then presses, drags
 * and opens popups on the drawing, or fills in and saves the Edit Node dialog. Afterwards it reads
 * back the node and edge model, the current View's given and goal entries, and the rows,
 * selections and Distribution tab of the list pane. The private readers flatten that pane state
 * into strings and index arrays so that the assertions can compare them directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/** The network pane's gestures and popups, Edit Node, and the list pane that follows them. */
public class NetworkPaneTest extends BeliefTestSupport
{
  /**
   * Fresh references for each test, so a test can compare nodes and edge ends by identity.
   */
  private Node a, b, c;

  @Before
  public void threeNodes() throws Exception
  {
    useBelief("bob");
    addNodes("A", "B", "C");
    a = node("A");
    b = node("B");
    c = node("C");
  }

  private List<String> rows()
  {
    List<String> rows = new ArrayList<String>();
    for (int i = 0; i < listPane().getNameList().size(); i++)
    {
      // Joins the four parallel lists of one row into a string such as "A N/A 0 null": name,
      // distribution type, priority, operation.
      rows.add(listPane().getNameList().get(i) + " " + listPane().getDistTypeList().get(i) + " "
          + listPane().getPriorityList().get(i) + " " + listPane().getOperationList().get(i));
    }
    return rows;
  }

  /** The Distribution tab: ten bins, minimum, maximum, mutability. */
  private List<String> distributionTab()
  {
    List<String> shown = new ArrayList<String>();
    // Collects the labels of the first tab in the list pane's first JTabbedPane, in component
    // order.
    for (JLabel label : all((java.awt.Container) all(listPane(), JTabbedPane.class).get(0).getComponentAt(0), JLabel.class))
    {
      shown.add(label.getText());
    }
    // Labels 0 to 9 are the bins and 12 and 13 are the minimum and maximum. Label 15 is the
    // mutability, which is null for a goal node. Labels 10, 11 and 14 are not read.
    return Arrays.asList(String.join(",", shown.subList(0, 10)), shown.get(12), shown.get(13), shown.get(15));
  }

  private int[] selectedRows()
  {
    ListPane l = listPane();
    // One selected index for each of the five list displays, which is -1 where nothing is
    // selected.
    return new int[] {l.getNameListDisplay().getSelectedIndex(), l.getDistTypeListDisplay().getSelectedIndex(),
        l.getPriorityListDisplay().getSelectedIndex(), l.getOperationListDisplay().getSelectedIndex(),
        l.getChangeListDisplay().getSelectedIndex()};
  }

  @Test
  public void nodesAreDrawnWhereTheyStandAndAPressSelectsOrClears() throws Exception
  {
    BufferedImage image = call(new Callable<BufferedImage>()
    {
      public BufferedImage call()
      {
        BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        networkPane().paint(image.getGraphics());
        return image;
      }
    });
    // The point 8 pixels right and 25 down from B's corner must land in the node's light-gray
    // fill. The point 10 pixels left of the corner must land on the white background.
    assertEquals(Color.lightGray.getRGB(), image.getRGB(b.getXPos() + 8, b.getYPos() + 25));
    assertEquals(Color.WHITE.getRGB(), image.getRGB(b.getXPos() - 10, b.getYPos() + 25));

    press(b, 0);
    assertTrue(b.getIsHighlighted());
    assertFalse(a.getIsHighlighted() || c.getIsHighlighted());
    // B is the second node, so row 1 should be selected in every list.
    assertTrue(Arrays.equals(new int[] {1, 1, 1, 1, 1}, selectedRows()));

    // The press at 600,400 falls beyond the 400 by 200 area painted above, so it hits no node and
    // must clear the selection.
    mouse(java.awt.event.MouseEvent.MOUSE_PRESSED, 600, 400, java.awt.event.InputEvent.BUTTON1_DOWN_MASK, 1);
    assertFalse(b.getIsHighlighted());
    assertTrue(Arrays.equals(new int[] {-1, -1, -1, -1, -1}, selectedRows()));
  }

  @Test
  public void dragMovesANodeAndKeepsItInsideThePane() throws Exception
  {
    int x = a.getXPos(), y = a.getYPos();
    drag(a.center().x, a.center().y, a.center().x + 100, a.center().y + 200, false);
    assertEquals(x + 100, a.getXPos());
    assertEquals(y + 200, a.getYPos());
    // A drag of 1000 pixels up and left overshoots the edge, and the position is clamped to 0,0
    // rather than going negative.
    drag(a.center().x, a.center().y, a.center().x - 1000, a.center().y - 1000, false);
    assertEquals(0, a.getXPos());
    assertEquals(0, a.getYPos());
  }

  @Test
  public void shiftDragAddsAnEdgeFromChildToParentButNoLoopTwinOrCycle() throws Exception
  {
    // The first argument of connect becomes the child, so A ends up as B's child.
    connect(a, b);
    assertEquals(1, networkPane().getEdges().size());
    assertEquals(a, networkPane().getEdges().get(0).getChildNode());
    assertEquals(Arrays.asList(a), b.getChildren());
    assertEquals(Arrays.asList(b), a.getParents());

    // None of these are added. They are a duplicate of A to B, a loop on A, the reverse twin B to
    // A, and C to A, which would close the cycle A, B, C. Only B to C is added, giving two edges.
    connect(a, b);
    connect(a, a);
    connect(b, a);
    connect(b, c);
    connect(c, a);
    assertEquals(2, networkPane().getEdges().size());
    assertTrue(a.getChildren().isEmpty());
  }

  @Test
  public void anEdgesPopupReversesAndDeletesIt() throws Exception
  {
    connect(a, b);
    int x = (a.center().x + b.center().x) / 2;
    // The popup opens at the midpoint between the two centres, nudged 2 pixels down.
    int y = (a.center().y + b.center().y) / 2 + 2;
    click(popupItem(x, y, "Reverse Edge"));
    Edge edge = networkPane().getEdges().get(0);
    assertEquals(b, edge.getChildNode());
    assertEquals(Arrays.asList(b), a.getChildren());
    assertTrue(b.getChildren().isEmpty() && a.getParents().isEmpty());

    click(popupItem(x, y, "Delete Edge"));
    assertTrue(networkPane().getEdges().isEmpty());
    assertTrue(a.getChildren().isEmpty() && b.getParents().isEmpty());
  }

  @Test
  public void reverseEdgeLeavesAnEdgeWhoseReverseWouldCloseACycle() throws Exception
  {
    // B is moved 150 pixels down, so the popup point between A and C picks out the A and C edge.
    drag(b.center().x, b.center().y, b.center().x, b.center().y + 150, false);
    connect(a, b);
    connect(b, c);
    // Edges are now A under B, B under C and A under C. Reversing the last would put C under A and
    // close a cycle through B, so it must stay as it is.
    connect(a, c);
    click(popupItem((a.center().x + c.center().x) / 2, a.center().y + 2, "Reverse Edge"));
    assertEquals(a, networkPane().getEdges().get(2).getChildNode());
    assertEquals(Arrays.asList(b, a), c.getChildren());
    assertTrue(a.getChildren().isEmpty() && c.getParents().isEmpty());
  }

  @Test
  public void aGivenLeafThatGetsAChildByAnEdgeOrAReverseLeavesTheGivensAndTakesAGoal() throws Exception
  {
    // C is moved down so the popup point between B and C picks out their edge.
    drag(c.center().x, c.center().y, c.center().x, c.center().y + 150, false);
    for (Node leaf : new Node[] {a, b})
    {
      EditNodeDialog dialog = editNode(leaf);
      // A and B are given distributions while they are still leaves.
      fillDistribution(dialog, "1,2,3,4,5,5,4,3,2,1", "0", "1");
      click(button(dialog, JButton.class, "Okay"));
    }
    // C becomes A's child here. After the reverse below, C also becomes B's child, so both former
    // leaves lose their givens.
    connect(c, a);
    connect(b, c);
    click(popupItem((b.center().x + c.center().x) / 2, (b.center().y + c.center().y) / 2, "Reverse Edge"));
    View view = belief.getBeliefListener().getCurrentView();
    assertTrue(view.getGivenDistNodes().isEmpty() && view.getGivenDistributions().isEmpty());
    assertEquals(Arrays.asList("A N/A 0 null", "B N/A 0 null", "C N/A 0 null"), rows());

    EditNodeDialog dialog = editNode(a);
    // With a child, A's dialog now offers a goal distribution instead of a given one.
    assertEquals("Has GOAL Distribution", all(dialog, JCheckBox.class).get(0).getText());
    fillDistribution(dialog, "1,2,3,4,5,5,4,3,2,9", "0", "1");
    click(button(dialog, JButton.class, "Okay"));
    assertEquals(Arrays.asList(a), view.getGoalDistNodes());
    assertEquals(0, a.getHasGiven());
    assertEquals("A Goal 0 null", rows().get(0));
  }

  @Test
  public void deleteNodeTakesItsEdgesRowAndViewEntriesAndRenumbers() throws Exception
  {
    connect(a, b);
    connect(b, c);
    View view = belief.getBeliefListener().getCurrentView();
    view.addGivenDistNode(a, new ArrayList<Integer>(Arrays.asList(1, 0, 0, 0, 0, 0, 0, 0, 0, 0)));
    view.addGivenDistNode(b, new ArrayList<Integer>(Arrays.asList(0, 1, 0, 0, 0, 0, 0, 0, 0, 0)));
    press(b, 0);
    popup(b, "Delete Node");
    // Deleting B removes both of its edges and its row. C's index shifts down from 2 to 1, and
    // only A's given entry is left in the view.
    assertEquals(Arrays.asList(a, c), networkPane().getNodes());
    assertEquals(0, a.getIndex());
    assertEquals(1, c.getIndex());
    assertTrue(networkPane().getEdges().isEmpty());
    assertTrue(a.getParents().isEmpty() && c.getChildren().isEmpty());
    assertEquals(Arrays.asList("A N/A 0 null", "C N/A 0 null"), rows());
    assertEquals(Arrays.asList(a), view.getGivenDistNodes());
    assertEquals(1, view.getGivenDistributions().size());
  }

  private EditNodeDialog editNode(Node n) throws Exception
  {
    popup(n, "Edit Node");
    return frame(EditNodeDialog.class);
  }

  /** Fills the dialog's distribution tab: the box, ten bins, minimum and maximum. */
  private void fillDistribution(EditNodeDialog dialog, String bins, String min, String max) throws Exception
  {
    // The checkbox toggles, so callers pass a dialog whose box is still unticked. Text field 0 is
    // the name, 1 is the priority, 2 to 11 are the ten bins, and 12 and 13 are the minimum and
    // maximum.
    click(all(dialog, JCheckBox.class).get(0));
    List<JTextField> fields = all(dialog, JTextField.class);
    String[] values = bins.split(",");
    for (int i = 0; i < 10; i++)
    {
      type(fields.get(2 + i), values[i]);
    }
    type(fields.get(12), min);
    type(fields.get(13), max);
  }

  @Test
  public void editNodeStoresAGoalNodesValuesShowsThemAndLoadsThemAgain() throws Exception
  {
    // C gets two children, which makes it an inner node with an operation box of three choices.
    connect(a, c);
    connect(b, c);
    press(c, 0);
    EditNodeDialog dialog = editNode(c);
    final JComboBox operation = all(dialog, JComboBox.class).get(0);
    assertEquals(3, operation.getItemCount());
    List<JTextField> fields = all(dialog, JTextField.class);
    type(fields.get(0), "Goal");
    type(fields.get(1), "7");
    edt(new Runnable()
    {
      public void run()
      {
        operation.setSelectedItem("or");
      }
    });
    fillDistribution(dialog, "0,0,0,0,0,0,0,0,1,9", "-5", "5");
    // Field 14 is shown in bold before the description text in the list pane's description area.
    type(fields.get(14), "Full");
    type(all(dialog, JTextArea.class).get(0), "some text");
    click(button(dialog, JButton.class, "Okay"));

    assertEquals(Arrays.asList("A N/A 0 null", "B N/A 0 null", "Goal Goal 7 or"), rows());
    // A goal node has no mutability label, so the fourth entry is null.
    assertEquals(Arrays.asList("0,0,0,0,0,0,0,0,1,9", "-5", "5", null), distributionTab());
    assertTrue(listPane().getDescriptionTextArea().getText().contains("<b>Full</b> - some text"));

    dialog = editNode(c);
    fields = all(dialog, JTextField.class);
    assertEquals("Goal", fields.get(0).getText());
    assertEquals("7", fields.get(1).getText());
    assertEquals("or", all(dialog, JComboBox.class).get(0).getSelectedItem());
    assertTrue(all(dialog, JCheckBox.class).get(0).isSelected());
    assertEquals("9", fields.get(11).getText());
    assertEquals("-5", fields.get(12).getText());
    assertEquals("Full", fields.get(14).getText());
    assertEquals("some text", all(dialog, JTextArea.class).get(0).getText());

    // as focus leaves a number field, it keeps the leading whole number of what was typed
    for (String[] typed : new String[][] {{"1", "12abc"}, {"2", "2.5"}, {"12", "-6 x"}, {"13", "6.0"}})
    {
      final JTextField field = fields.get(Integer.parseInt(typed[0]));
      type(field, typed[1]);
      edt(() -> field.getInputVerifier().verify(field));
    }
    click(button(dialog, JButton.class, "Okay"));
    assertEquals("Goal Goal 12 or", rows().get(2));
    assertEquals(Arrays.asList("2,0,0,0,0,0,0,0,1,9", "-6", "6", null), distributionTab());
  }

  @Test
  public void editNodeGivesALeafAGivenAndPutsBackADuplicateName() throws Exception
  {
    connect(a, c);
    EditNodeDialog dialog = editNode(c);
    // C has one child here, and the operation box lists not as its second choice.
    assertEquals("not", all(dialog, JComboBox.class).get(0).getItemAt(1));
    click(button(dialog, JButton.class, "Cancel"));

    press(a, 0);
    dialog = editNode(a);
    fillDistribution(dialog, "4,6,0,0,0,0,0,0,0,0", "0", "10");
    click(button(dialog, JRadioButton.class, "Fixed"));
    click(button(dialog, JButton.class, "Okay"));
    assertEquals("A Given 0 null", rows().get(0));
    // The model stores the mutability in lower case, while the tab below shows Fixed.
    assertEquals("fixed", a.getGivenDistMutability());
    assertEquals(Arrays.asList("4,6,0,0,0,0,0,0,0,0", "0", "10", "Fixed"), distributionTab());

    dialog = editNode(a);
    final JTextField name = all(dialog, JTextField.class).get(0);
    // Lower-case b counts as a duplicate of the existing node B.
    type(name, "b");
    edt(new Runnable()
    {
      public void run()
      {
        name.getInputVerifier().verify(name);
      }
    });
    assertEquals("A node with that name already exists.", messageText());
    answer(JOptionPane.OK_OPTION);
    // After the message is dismissed, the verifier puts the old name back.
    assertEquals("A", name.getText());

    // Unticking the box removes A's given entry from the view and its Given type from the row.
    click(all(dialog, JCheckBox.class).get(0));
    click(button(dialog, JButton.class, "Okay"));
    assertEquals("A N/A 0 null", rows().get(0));
    assertTrue(belief.getBeliefListener().getCurrentView().getGivenDistNodes().isEmpty());
  }

  @Test
  public void aListRowSelectsItsNodeInAllListsAndTheHeaderSortKeepsRowsWithTheirNodes() throws Exception
  {
    View view = belief.getBeliefListener().getCurrentView();
    // The given is set straight on the view and node, and updateNodeInLists refreshes B's row to
    // match.
    view.addGivenDistNode(b, new ArrayList<Integer>(Arrays.asList(0, 2, 0, 0, 0, 0, 0, 0, 0, 3)));
    b.setHasGiven(1);
    b.setDescription("<html>bee</html>");
    listPane().updateNodeInLists("B", b);
    edt(new Runnable()
    {
      public void run()
      {
        listPane().getPriorityListDisplay().setSelectedIndex(1);
      }
    });
    assertTrue(Arrays.equals(new int[] {1, 1, 1, 1, 1}, selectedRows()));
    assertTrue(b.getIsHighlighted() && !a.getIsHighlighted());
    // The mutability and range were never set, so the tab shows Mutable with a minimum of 0 and a
    // maximum of 1.
    assertEquals(Arrays.asList("0,2,0,0,0,0,0,0,0,3", "0", "1", "Mutable"), distributionTab());
    assertTrue(listPane().getDescriptionTextArea().getText().contains("bee"));

    click(button(listPane(), JButton.class, "Type"));
    // B is the only row typed Given, and the Type sort puts it first, giving the order B, A, C.
    // Row 2 is therefore C.
    assertEquals("B", listPane().getNameList().get(0));
    edt(new Runnable()
    {
      public void run()
      {
        listPane().getNameListDisplay().setSelectedIndex(2);
      }
    });
    assertTrue(c.getIsHighlighted() && !b.getIsHighlighted());
    assertNotNull(listPane().getDescriptionTextArea().getText());
  }

  @Test
  public void priorityAndChangeSortByNumberAndTheSelectedNodeKeepsItsRow() throws Exception
  {
    addNodes("D");
    int[] priorities = {7, 12, 100, 0};
    for (int i = 0; i < 4; i++)
    {
      Node n = networkPane().getNodes().get(i);
      n.setPriority(priorities[i]);
      // The changes are the priorities reversed: A 0, B 100, C 12, D 7.
      n.setChange(priorities[3 - i]);
      listPane().updateNodeInLists(n.getName(), n);
    }
    select(listPane().getNameListDisplay(), "B");
    click(button(listPane(), JButton.class, "Pri."));
    // The sort is numeric and descending, so 100, 12, 7, 0. A text sort would misplace 100 and 12.
    // B moves with its row and stays selected at row 1.
    assertEquals(Arrays.asList("C N/A 100 null", "B N/A 12 null", "A N/A 7 null", "D N/A 0 null"), rows());
    assertTrue(Arrays.equals(new int[] {1, 1, 1, 1, 1}, selectedRows()));
    assertTrue(b.getIsHighlighted());

    click(button(listPane(), JButton.class, "Chg."));
    // Change descending is B 100, C 12, D 7, A 0. B, still selected, is now row 0 in every list.
    assertEquals(Arrays.asList("B", "C", "D", "A"), Arrays.asList(listPane().getNameList().toArray()));
    assertEquals(Arrays.asList("100%", "12%", "7%", "0%"), Arrays.asList(listPane().getChangeList().toArray()));
    assertTrue(Arrays.equals(new int[] {0, 0, 0, 0, 0}, selectedRows()));
  }
}
