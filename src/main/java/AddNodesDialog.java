import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * This class is an internal dialog that provides a way for the user to add 
 * multiple nodes to the network.
 * 
 * 
 */
public class AddNodesDialog extends JInternalFrame implements ActionListener {
   
   /* === private instance data === */
   
   private Belief belief;
   private ArrayList<Node> nodes;
   
   private JTextField newNodeTextField;
   private JButton addButton;
   private JButton removeButton;
   private DefaultListModel newNodesList;
   private JList newNodesListDisplay;
   private JButton okayButton;
   private JButton cancelButton;
   
   private String[] newNodes;
   
   /* === constructors === */
   
   /**
    * Constructor.
    * 
    * @param belief the belief program
    * @param nodes the nodes already in the network
    */
   public AddNodesDialog(Belief belief, ArrayList<Node> nodes) {
      super("Add Nodes", false, false, false, false);
      this.belief = belief;
      this.nodes = nodes;
      
      //set size and create root container
      setPreferredSize(new Dimension(300,300));
      JPanel container = new JPanel(null);
      
      //set up display of fields
      JLabel newNodeLabel = new JLabel("New Node:", JLabel.CENTER);
      newNodeLabel.setBounds(10, 45, 125, 20);
      container.add(newNodeLabel);
      newNodeTextField = new JTextField();
      newNodeTextField.setBounds(15, 70, 125, 20);
      container.add(newNodeTextField);
      addButton = new JButton("Add >>");
      addButton.setBounds(20, 100, 115, 30);
      addButton.addActionListener(this);
      container.add(addButton);
      getRootPane().setDefaultButton(addButton);
      removeButton = new JButton("Remove <<");
      removeButton.setBounds(20, 140, 115, 30);
      removeButton.addActionListener(this);
      container.add(removeButton);
      newNodesList = new DefaultListModel();
      newNodesListDisplay = new JList(newNodesList);
      newNodesListDisplay.setSelectionMode(
            ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      JScrollPane newNodesListDisplayScroller = new JScrollPane(
            newNodesListDisplay, 
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      newNodesListDisplayScroller.setBounds(150, 15, 135, 200);
      container.add(newNodesListDisplayScroller);
      okayButton = new JButton("Okay");
      okayButton.setBounds(60, 230, 75, 25);
      okayButton.addActionListener(this);
      container.add(okayButton);
      cancelButton = new JButton("Cancel");
      cancelButton.setBounds(165, 230, 75, 25);
      cancelButton.addActionListener(this);
      container.add(cancelButton);
      
      //set up display of dialog
      setContentPane(container);
      putClientProperty("JInternalFrame.frameType", "optionDialog");
      Dimension dialogSize = getPreferredSize();
      Dimension rootPaneSize = belief.getRootPane().getSize();
      setBounds((rootPaneSize.width - dialogSize.width) / 2,
            (rootPaneSize.height - dialogSize.height) / 2,
            dialogSize.width, dialogSize.height);
      pack();
      belief.getFirstEventPane().setVisible(true);
      setVisible(true);
      belief.getLayeredPane().add(this, new Integer(1));
      try{ setSelected(true); } catch (PropertyVetoException e) {}
      focusNewNodeTextField();
   }

   
   /* === public methods === */   
   
   /**
    * This method is called to retrieve the nodes added with this dialog.
    * 
    * @return a string array of the node names added with this dialog, or 
    *         null if none were added
    */
   public String[] getNewNodes() {
      return newNodes;
   }
   
   /* === interface implementation methods ===*/

   
   /**
    * ActionEvent Handler.
    * 
    * @param e the ActionEvent generated
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      if(e.getSource().equals(addButton)) {
         addNodeToListDisplay();
      }
      else if(e.getSource().equals(removeButton)) {
         removeNodeFromListDisplay();
      }
      else if(e.getSource().equals(okayButton)) {
         populateNodeList();
         cleanUpAndDispose();
      }
      else if(e.getSource().equals(cancelButton)) {
         cleanUpAndDispose();
      }
   }
   
   /* === private methods === */
   
   /**
    * Moves focus to the new node text field and selects its text.
    */
   private void focusNewNodeTextField() {
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            newNodeTextField.requestFocus();
            newNodeTextField.selectAll();
         }
      });
   }
   
   /**
    * Adds a node name to the list display.
    */
   private void addNodeToListDisplay() {
      //make certain node name given
      String nodeName = newNodeTextField.getText();
      if((nodeName == null) || (nodeName.length() == 0)) {
         return;
      }
      
      //check to see if this node name already exists
      boolean nodeExists = false;
      for(Node node : nodes) {
         if(nodeName.compareToIgnoreCase(node.getName()) == 0) {
            nodeExists = true;
            break;
          }
       }
       if(nodeExists) {
          new ErrorDialog("Node Exists Error", new JOptionPane("A node with " +
                "that name already exists. Please try again.", 
                JOptionPane.ERROR_MESSAGE));
          return;
       }
      
      //check to see if this node name was already entered
      for(int i=0; i<newNodesList.size(); i++) {
         if(nodeName.equalsIgnoreCase(newNodesList.get(i).toString())) {
            nodeExists = true;
            break;
         }
      }
      if(nodeExists) {
         new ErrorDialog("Node Name Error", new JOptionPane("You " +
               "are already trying to add a node with that name. Please " +
               "try again.", JOptionPane.ERROR_MESSAGE));
         return;
      }
      
      //add node to list display
      newNodesList.addElement(newNodeTextField.getText());
      newNodeTextField.setText(null);
   }
   
   /**
    * Removes a node name from the list display.
    */
   private void removeNodeFromListDisplay() {
      int[] selected = newNodesListDisplay.getSelectedIndices();
      if(selected.length > 0) {
         newNodesList.removeRange(selected[0], selected[selected.length-1]);
      }
   }
   
   /**
    * Populates the node list from the list display.
    */
   private void populateNodeList() {
      //populate the list
      newNodes = new String[newNodesList.size()];
      for(int i=0; i<newNodesList.size(); i++) {
         newNodes[i] = newNodesList.get(i).toString();
      }
   }
   
   /**
    * This method disposes of the add nodes dialog
    */
   private void cleanUpAndDispose() {
      //dispose of dialog
      dispose();
      
      //call add nodes function
      if(newNodes != null)
         belief.getBeliefListener().addNodes(newNodes);
      
      //hide the event pane
      belief.getFirstEventPane().setVisible(false);
   }
   
   /**
    * Class for showing modal error dialogs
    * 
    * 
    */
   private class ErrorDialog extends InternalModalDialog {
      public ErrorDialog(String title, JOptionPane pane) {
         super(title, belief, pane);
      }
      
      @Override
      public void cleanUpAfterClosing() {
         focusNewNodeTextField();
      }
   }
}
