/*
 * Shows five buttons stacked in one column and, when one is clicked, switches the Belief frame's
 * card layout to the card that button stands for. The content pane must use a CardLayout holding
 * cards named "addUserPane", "editUserPane", "deleteUserPane", "editPermissionsPane" and
 * "loginPane". After switching, the edit, delete and permissions panes are told to initialize,
 * while the add-user and login panes only have their username field focused.
 */
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This class serves as the main admin pane for the Belief application.
 * 
 * 
 */
public class AdminChoicePane extends JPanel implements ActionListener {
   
   /* === private instance data === */
   
   private Belief belief;
   
   private JButton addNewUserButton;
   private JButton editUserButton;
   private JButton deleteUserButton;
   private JButton editPermissionsButton;
   private JButton logOutButton;
   
   /* === constructors === */
   
   /**
    * Constructor.
    * 
    * @param belief the Belief program
    */
   public AdminChoicePane(Belief belief) {
      this.belief = belief;
      setLayout(new GridBagLayout());
      // One constraints object is reused for every button, so each later button keeps these
      // settings and changes only gridy, placing the buttons in rows 0 to 4 of a single column.
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      
      //create add new user button
      addNewUserButton = new JButton("Add New User");
      addNewUserButton.setPreferredSize(new Dimension(200, 60));
      // The minimum size matches the preferred size so GridBagLayout keeps each button at 200 by
      // 60 instead of shrinking it when the panel is too small for the preferred sizes.
      addNewUserButton.setMinimumSize(new Dimension(200,60));
      addNewUserButton.addActionListener(this);
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.insets = new Insets(10, 10, 10, 10);
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      add(addNewUserButton, gridBagConstraints);
      
      //create edit user button
      editUserButton = new JButton("Edit User");
      editUserButton.setPreferredSize(new Dimension(200, 60));
      editUserButton.setMinimumSize(new Dimension(200,60));
      editUserButton.addActionListener(this);
      gridBagConstraints.gridy = 1;
      add(editUserButton, gridBagConstraints);
      
      //create delete user button
      deleteUserButton = new JButton("Delete User");
      deleteUserButton.setPreferredSize(new Dimension(200, 60));
      deleteUserButton.setMinimumSize(new Dimension(200,60));
      deleteUserButton.addActionListener(this);
      gridBagConstraints.gridy = 2;
      add(deleteUserButton, gridBagConstraints);
      
      //create edit permissions user button
      editPermissionsButton = new JButton("Edit Permissions");
      editPermissionsButton.setPreferredSize(new Dimension(200, 60));
      editPermissionsButton.setMinimumSize(new Dimension(200,60));
      editPermissionsButton.addActionListener(this);
      gridBagConstraints.gridy = 3;
      add(editPermissionsButton, gridBagConstraints);
      
      //create log out button
      logOutButton = new JButton("Log Out");
      logOutButton.setPreferredSize(new Dimension(200, 60));
      logOutButton.setMinimumSize(new Dimension(200,60));
      logOutButton.addActionListener(this);
      gridBagConstraints.gridy = 4;
      add(logOutButton, gridBagConstraints);
   }
   
   /* === interface implementation methods ===*/   
   
   /**
    * ActionEvent Handler.
    * 
    * @param e the ActionEvent generated
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      // The cast assumes the content pane layout is a CardLayout and throws ClassCastException if
      // it is not.
      CardLayout layout = (CardLayout)belief.getContentPane().getLayout();
      if(e.getSource().equals(addNewUserButton)) {
         layout.show(belief.getContentPane(), "addUserPane");
         // The card is shown before focus is requested because a component that is not showing
         // cannot take the focus.
         belief.getAddUserPane().getUsernameTextField().requestFocus();
      }
      else if(e.getSource().equals(editUserButton)) {
         layout.show(belief.getContentPane(), "editUserPane");
         // initialize is called on every visit to the card, not once at construction, and always
         // after the card is shown.
         belief.getEditUserPane().initialize();
      }
      else if(e.getSource().equals(deleteUserButton)) {
         layout.show(belief.getContentPane(), "deleteUserPane");
         belief.getDeleteUserPane().initialize();
      }
      else if(e.getSource().equals(editPermissionsButton)) {
         layout.show(belief.getContentPane(), "editPermissionsPane");
         belief.getEditPermissionsPane().initialize();
      }
      else if(e.getSource().equals(logOutButton)) {
         // Logging out here only switches to the login card, and this method clears no other
         // state.
         layout.show(belief.getContentPane(), "loginPane");
         belief.getLoginPane().getUsernameTextField().requestFocus();
      }
   }   
}
