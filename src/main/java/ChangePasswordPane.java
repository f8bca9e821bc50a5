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

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * This class creates and manages the change password pane, which is used from a user account to set its new
 * password.
 */

public class ChangePasswordPane extends JPanel implements ActionListener
{
	private Belief belief; // Instance of the Belief class, which in turn holds this change password pane.

	// All frequently referenced components of the change password pane:
	private JPasswordField newPasswordField, confirmPasswordField;
	private JButton okayButton, cancelButton;

	/**
	 * This constructor creates and sets up the change password pane. This consists of creating the correct
	 * structure using a grid bag layout. This is also where the previously declared components are instantiated
	 * and stored.
	 * 
	 * @param belief
	 *            The instance of the Belief class, which in turn holds this change password pane.
	 */

	public ChangePasswordPane(Belief belief)
	{
		// Initialize the fields.
		this.belief = belief;

		// Create and set the layout of the change password pane.
		this.setLayout(new GridBagLayout());

		// Initialize the grid bag constraints for the change password pane's layout.
		GridBagConstraints gbc = new GridBagConstraints();

		// Create the title label and add it to the change password pane.
		JLabel pageLabel = new JLabel("Change Password", JLabel.CENTER);
		pageLabel.setFont(new Font("SansSerif", Font.PLAIN, 20));
		pageLabel.setPreferredSize(new Dimension(200, 60));
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		this.add(pageLabel, gbc);

		// Create the change password pane's central area.
		JPanel centralArea = new JPanel(new GridBagLayout());
		GridBagConstraints gbc2 = new GridBagConstraints();

		// Create and add each label and text field to the pane.
		JLabel newPasswordLabel = new JLabel("New Password:");
		gbc2.gridx = 0;
		gbc2.gridy = 0;
		gbc2.insets = new Insets(0, 0, 5, 5);
		gbc2.fill = GridBagConstraints.NONE;
		centralArea.add(newPasswordLabel, gbc2);
		JLabel confirmPasswordLabel = new JLabel("Confirm Password:");
		gbc2.gridy = 1;
		gbc2.insets = new Insets(5, 0, 0, 5);
		centralArea.add(confirmPasswordLabel, gbc2);
		newPasswordField = new JPasswordField();
		newPasswordField.setPreferredSize(new Dimension(200, 20));
		newPasswordField.setMinimumSize(new Dimension(200, 20));
		newPasswordField.addActionListener(this);
		gbc2.gridx = 1;
		gbc2.gridy = 0;
		gbc2.insets = new Insets(0, 10, 5, 5);
		gbc2.fill = GridBagConstraints.BOTH;
		centralArea.add(newPasswordField, gbc2);
		confirmPasswordField = new JPasswordField();
		confirmPasswordField.setPreferredSize(new Dimension(200, 20));
		confirmPasswordField.setMinimumSize(new Dimension(200, 20));
		confirmPasswordField.addActionListener(this);
		gbc2.gridy = 1;
		gbc2.insets = new Insets(5, 10, 0, 5);
		centralArea.add(confirmPasswordField, gbc2);

		// Add the central area JPanel to the change password pane.
		gbc.gridy = 1;
		this.add(centralArea, gbc);

		// Create and add the okay button to the change password pane.
		okayButton = new JButton("Okay");
		okayButton.setPreferredSize(new Dimension(75, 30));
		okayButton.setMinimumSize(new Dimension(75, 30));
		okayButton.addActionListener(this);
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.weightx = 0.5;
		gbc.insets = new Insets(15, 0, 0, 5);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		this.add(okayButton, gbc);

		// Create and add the cancel button to the change password pane.
		cancelButton = new JButton("Cancel");
		cancelButton.setPreferredSize(new Dimension(75, 30));
		cancelButton.setMinimumSize(new Dimension(75, 30));
		cancelButton.addActionListener(this);
		gbc.gridx = 1;
		gbc.insets = new Insets(15, 5, 0, 0);
		gbc.anchor = GridBagConstraints.WEST;
		this.add(cancelButton, gbc);
	}

	/**
	 * This method returns the new password text field.
	 * 
	 * @return The new password text field.
	 */

	public JPasswordField getNewPasswordField()
	{
		return newPasswordField;
	}

	/**
	 * This method contains code to be executed if one of the pane's buttons has been pressed. If "Okay" was
	 * pressed, it either checks to ensure that new password text field matches the confirm password text field,
	 * resetting the fields and notifying the user with an error message if it doesn't, or it changes the password
	 * information in the database accordingly and logs out if it does. If "Cancel" was pressed, it returns to the
	 * user choice pane.
	 */

	public void actionPerformed(ActionEvent e)
	{
		// If the user pressed enter in the new password text field, transfer focus to the confirm password text
		// field.
		if (e.getSource().equals(newPasswordField))
			confirmPasswordField.requestFocus();
		// If the user pressed the "Okay" button, or if they pressed enter in the confirm password text field,
		// attempt to change the password.
		else if (e.getSource().equals(okayButton) || e.getSource().equals(confirmPasswordField))
			try
			{
				changePassword();
			} catch (Exception f) {
				f.printStackTrace();
				new ChangePasswordDialog("Password Error", "error", new JOptionPane(
						"The password could not be changed. Please try again.", JOptionPane.ERROR_MESSAGE));
			}
		// If the user pressed the "Cancel" button, return to the user choice pane.
		else if (e.getSource().equals(cancelButton))
			returnToUserChoicePane();
	}

	/**
	 * This method checks to ensure that the new password text field matches the confirm password text field,
	 * resetting the fields and notifying the user with an error message if it doesn't, or it changes the password
	 * information in the database accordingly and logs out if it does.
	 * 
	 * @throws Exception
	 *             Instantiation of the SQLite JDBC driver, connection to the database, and execution of an SQL query
	 *             all throw at least one exception.
	 */

	private void changePassword() throws Exception
	{
		// Get the text from the two fields.
		String newPassword = new String(newPasswordField.getPassword());
		String confirmPassword = new String(confirmPasswordField.getPassword());

		// Check to see if the two passwords match.
		if (!newPassword.equals(confirmPassword))
			new ChangePasswordDialog("New Password Error", "error", new JOptionPane(
					"New password and confirmed password do not match. Please try again.", JOptionPane.ERROR_MESSAGE));
		// Otherwise, change the password.
		else
		{
			// Initialize the SQLite JDBC.
			Class.forName("org.sqlite.JDBC");

			// Connect to the database.
			Connection conn = DriverManager.getConnection("jdbc:sqlite:belief.db");

			// Change the new password.
			PreparedStatement stat = conn.prepareStatement("UPDATE users SET pass = ? WHERE name = ?");
			stat.setString(1, confirmPassword);
			stat.setString(2, belief.getCurrentUser());
			stat.execute();

			// Close the connection to the database.
			conn.close();

			// Display a password changed notification and log out.
			new ChangePasswordDialog("Password Changed", "success", new JOptionPane(
					"Password changed successfully.", JOptionPane.INFORMATION_MESSAGE));
		}
	}

	/**
	 * This method returns to the user choice pane by displaying it and clearing the fields and focus on the change
	 * password pane.
	 */

	private void returnToUserChoicePane()
	{
		// Get the card layout and show the user choice pane.
		CardLayout cl = (CardLayout) (belief.getContentPane()).getLayout();
		clearFields();
		cl.show(belief.getContentPane(), "userChoicePane");
	}

	/**
	 * This method logs out by displaying the login pane, and clearing the fields and focus on the change password
	 * pane.
	 */

	private void logOut()
	{
		// Get the card layout and show the login pane.
		CardLayout cl = (CardLayout) (belief.getContentPane()).getLayout();
		clearFields();
		cl.show(belief.getContentPane(), "loginPane");
		belief.getLoginPane().getUsernameTextField().requestFocus();
	}

	/**
	 * This method clears the password field text, and requests focus for the new password text field.
	 */

	private void clearFields()
	{
		newPasswordField.setText(null);
		confirmPasswordField.setText(null);
		newPasswordField.requestFocus();
	}

	/**
	 * This class creates and manages a change password dialog. It inherits from the InternalModalDialog class, so it
	 * only demonstrates one additional function. Its cleanUpAfterClosing() method clears the fields and requests
	 * focus on the change password pane if the currentType is "error" and logs out if the currentType is "success".
	 */

	private class ChangePasswordDialog extends InternalModalDialog
	{
		private String currentType; // The type of change password dialog.

		public ChangePasswordDialog(String title, String currentType, JOptionPane pane)
		{
			super(title, ChangePasswordPane.this.belief, pane);
			this.currentType = currentType;
		}

		public void cleanUpAfterClosing()
		{
			// Clear the fields and request focus for the new password text field.
			if (currentType.equals("error"))
			{
				clearFields();
				newPasswordField.requestFocus();
			}
			// Log out.
			else if (currentType.equals("success"))
				logOut();
		}
	}
}
