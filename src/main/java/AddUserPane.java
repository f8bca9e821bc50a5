import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * This class is a pane used by the application to add a new user.
 * 
 * 
 */
public class AddUserPane extends JPanel implements ActionListener {
   
   /* === private instance data === */
   
   private Belief belief;
   
   private JTextField usernameTextField;
   private JPasswordField passwordField;
   private JPasswordField confirmField;
   private JRadioButton userRadioButton;
   private JRadioButton adminRadioButton;
   private JButton okayButton;
   private JButton cancelButton;
   
   /* === constructors === */
   
   /**
    * Constructor.
    * 
    * @param belief the Belief program
    */
   public AddUserPane(Belief belief) {
      this.belief = belief;
      
      //create main layout
      setLayout(new GridBagLayout());
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      
      //create title label
      JLabel titleLabel = new JLabel("Add New User", JLabel.CENTER);
      titleLabel.setFont(new Font("SansSerif", Font.PLAIN, 20));
      titleLabel.setPreferredSize(new Dimension(200, 60));
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      add(titleLabel, gridBagConstraints);
      
      // create field panel
      JPanel fields = new JPanel(new GridBagLayout());
      GridBagConstraints fieldConstraints = new GridBagConstraints();
      
      //create username label
      JLabel usernameLabel = new JLabel("Username:");
      fieldConstraints.gridx = 0;
      fieldConstraints.gridy = 0;
      fieldConstraints.insets = new Insets(0, 0 , 5, 5);
      fieldConstraints.fill = GridBagConstraints.NONE;
      fields.add(usernameLabel, fieldConstraints);
      
      //create password label
      JLabel passwordLabel = new JLabel("Password:");
      fieldConstraints.gridy = 1;
      fieldConstraints.insets = new Insets(5, 0, 5, 5);
      fields.add(passwordLabel, fieldConstraints);
      
      //create confirm label
      JLabel confirmLabel = new JLabel("Confirm Password:");
      fieldConstraints.gridy = 2;
      fieldConstraints.insets = new Insets(5, 0, 0, 5);
      fields.add(confirmLabel, fieldConstraints);
      
      //create text fields
      usernameTextField = new JTextField();
      usernameTextField.setPreferredSize(new Dimension(200, 20));
      usernameTextField.setMinimumSize(new Dimension(200, 20));
      usernameTextField.addActionListener(this);
      fieldConstraints.gridx = 1;
      fieldConstraints.gridy = 0;
      fieldConstraints.insets = new Insets(0, 10, 5, 5);
      fieldConstraints.fill = GridBagConstraints.BOTH;
      fields.add(usernameTextField, fieldConstraints);
      passwordField = new JPasswordField();
      passwordField.setPreferredSize(new Dimension(200, 20));
      passwordField.setMinimumSize(new Dimension(200, 20));
      passwordField.addActionListener(this);
      fieldConstraints.gridy = 1;
      fieldConstraints.insets = new Insets(5, 10, 5, 5);
      fields.add(passwordField, fieldConstraints);
      confirmField = new JPasswordField();
      confirmField.setPreferredSize(new Dimension(200, 20));
      confirmField.setMinimumSize(new Dimension(200, 20));
      confirmField.addActionListener(this);
      fieldConstraints.gridy = 2;
      fieldConstraints.insets = new Insets(5, 10, 0, 5);
      fields.add(confirmField, fieldConstraints);
      
      //add the fields
      gridBagConstraints.gridy = 1;
      add(fields, gridBagConstraints);
      
      //create user group
      ButtonGroup userGroup = new ButtonGroup();
      
      //create user radio button
      userRadioButton = new JRadioButton("Normal User");
      userRadioButton.setSelected(true);
      gridBagConstraints.gridy = 2;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.weightx = 0.5;
      gridBagConstraints.insets = new Insets(10, 0, 5, 5);
      gridBagConstraints.fill = GridBagConstraints.NONE;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      userGroup.add(userRadioButton);
      add(userRadioButton, gridBagConstraints);
      
      //create admin radio button
      adminRadioButton = new JRadioButton("Administrator");
      gridBagConstraints.gridx = 1;
      gridBagConstraints.insets = new Insets(10, 5, 5, 0);
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      userGroup.add(adminRadioButton);
      add(adminRadioButton, gridBagConstraints);
      
      //create okay button
      okayButton = new JButton("Okay");
      okayButton.setPreferredSize(new Dimension(75, 30));
      okayButton.setMinimumSize(new Dimension(75, 30));
      okayButton.addActionListener(this);
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.insets = new Insets(15, 0, 0, 5);
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      add(okayButton, gridBagConstraints);
      
      //create cancel button
      cancelButton = new JButton("Cancel");
      cancelButton.setPreferredSize(new Dimension(75, 30));
      cancelButton.setMinimumSize(new Dimension(75, 30));
      cancelButton.addActionListener(this);
      gridBagConstraints.gridx = 1;
      gridBagConstraints.insets = new Insets(15, 5, 0, 0);
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      add(cancelButton, gridBagConstraints);
   }
   
   /* === public methods === */
   
   /**
    * Method to access usernameTextField.
    * 
    * @return the username text field
    */
   public JTextField getUsernameTextField() {
      return usernameTextField;
   }
   
   /* === interface implementation methods ===*/   
   
   /**
    * ActionEvent Handler.
    * 
    * @param e the ActionEvent generated
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      if(e.getSource().equals(usernameTextField)) {
         passwordField.requestFocus();
      }
      else if(e.getSource().equals(passwordField)) {
         confirmField.requestFocus();
      }
      else if((e.getSource().equals(okayButton)) ||
              (e.getSource().equals(confirmField))) {
         try {
            addNewUser();
         } catch (Exception ex) {
            ex.printStackTrace();
            new AddUserDialog("User Error", "error", new JOptionPane("The user " +
                  "could not be added. Please try again.", JOptionPane.ERROR_MESSAGE));
         }
      }
      else if(e.getSource().equals(cancelButton)) {
         returnToAdminChoicePane();
      }
   }
   
   /* === private methods === */
   
   /**
    * This method adds a new user to the database. 
    * 
    * @throws Exception if an error occurs adding a new user.
    */
   private void addNewUser() throws Exception {
      //check to make certain passwords match
      String password = new String(passwordField.getPassword());
      String confirmPassword = new String(confirmField.getPassword());
      if(!password.equals(confirmPassword)) {
         new AddUserDialog("Password Error", "error", new JOptionPane("New " +
               "password and confirmed password do not match. Please try " +
               "again.", JOptionPane.ERROR_MESSAGE));
         
         return;
      }
      
      //check whether the username is already taken
      Class.forName("org.sqlite.JDBC");
      Connection connection = DriverManager.getConnection("jdbc:sqlite:" +
                                                          "belief.db");
      String username = usernameTextField.getText();
      PreparedStatement userQuery = connection.prepareStatement(
            "SELECT name FROM users WHERE name=?");
      userQuery.setString(1, username);
      ResultSet userTest = userQuery.executeQuery();
      if(userTest.isClosed()) {
         //add user to database
         String type;
         if(userRadioButton.isSelected())
            type = "user";
         else
            type = "super";
         PreparedStatement insert = connection.prepareStatement(
               "INSERT INTO users (name, pass, type) VALUES (?, ?, ?)");
         insert.setString(1, username);
         insert.setString(2, confirmPassword);
         insert.setString(3, type);
         insert.execute();
         connection.close();
         
         //inform user of success
         new AddUserDialog("User Added", "success", new JOptionPane(
               "User added successfully.", JOptionPane.INFORMATION_MESSAGE));
      }
      else {
         //close resources
         userTest.close();
         connection.close();
         
         //inform user username already exists
         new AddUserDialog("Username Error", "error", new JOptionPane("That " +
               "username already exists. Please try again.",
               JOptionPane.ERROR_MESSAGE));
      }
      
   }
   
   /**
    * This method returns the user back to the admin choice pane.
    */
   private void returnToAdminChoicePane() {
      ((CardLayout)belief.getContentPane().getLayout()).show(
            belief.getContentPane(), "adminChoicePane");
      clearFields();
   }
   
   /**
    * This method clears all of the fields on the add user pane.
    */
   private void clearFields() {
      usernameTextField.setText(null);
      passwordField.setText(null);
      confirmField.setText(null);
      usernameTextField.requestFocus();
   }
   
   /**
    * This class extends the InternalModalDialog class in order to display the
    * different messages when attempting to add a new user.
    * 
    * 
    */
   private class AddUserDialog extends InternalModalDialog {
      
      /* === private instance data === */
      
      private String type;
      
      /* === constructor === */
      
      /**
       * Constructor.
       * 
       * @param dialogTitle the title for the JInternalFrame 
       * @param type the type of message shown ("error" or "success")
       * @param optionPane the options pane to display
       */
      public AddUserDialog(String dialogTitle, String type, 
                           JOptionPane optionPane) {
         super(dialogTitle, belief, optionPane);
         this.type = type;
      }
      
      /* === public methods === */   
      
      @Override
      public void cleanUpAfterClosing() {
         //depending on type
         if(type.equals("error")) {
            clearFields();
            usernameTextField.requestFocus();
         }
         else if(type.equals("success")) {
            returnToAdminChoicePane();
         }
      }
   }
}
