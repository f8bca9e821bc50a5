import java.awt.CardLayout;
import java.awt.Color;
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
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * This class creates and manages the delete user pane, which is used from an administrator account to delete an
 * existing user.
 */

public class DeleteUserPane extends JPanel implements ActionListener
{
	private Belief belief; // Instance of the Belief class, which in turn holds this delete user pane.

	// All frequently referenced components of the delete user pane:
	private DefaultListModel userList;
	private JList userListDisplay;
	private JButton selectButton, removeButton, okayButton, cancelButton;
	private JLabel userLabel;

	/**
	 * This constructor creates and sets up the delete user pane. This consists of creating the correct structure using
	 * a grid bag layout. This is also where the previously declared components are instantiated and stored.
	 * 
	 * @param belief
	 *            The instance of the Belief class, which in turn holds this delete user pane.
	 */

	public DeleteUserPane(Belief belief)
	{
		// Initialize the fields.
		this.belief = belief;

		// Create and set the layout of the delete user pane.
		this.setLayout(new GridBagLayout());

		// Initialize the grid bag constraints for the delete user pane's layout.
		GridBagConstraints gbc = new GridBagConstraints();

		// Create the title label and add it to the delete user pane.
		JLabel pageLabel = new JLabel("Delete User", JLabel.CENTER);
		pageLabel.setFont(new Font("SansSerif", Font.PLAIN, 20));
		pageLabel.setPreferredSize(new Dimension(200, 60));
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		this.add(pageLabel, gbc);

		// Create and add the users label to the delete user pane.
		JLabel usersLabel = new JLabel("Users:");
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.NONE;
		this.add(usersLabel, gbc);

		// Create the central area's container panel.
		JPanel centralArea = new JPanel(new GridBagLayout());
		centralArea.setPreferredSize(new Dimension(360, 125));
		centralArea.setMinimumSize(new Dimension(360, 125));
		GridBagConstraints gbc2 = new GridBagConstraints();

		// Create a panel to place the list into, in order to keep its preferred size when the pane is resized.
		JPanel tableHolder = new JPanel(new GridBagLayout());
		GridBagConstraints gbc3 = new GridBagConstraints();

		// Create the user list and add it to a scroll pane, which is then added to the container and to the pane.
		userList = new DefaultListModel();
		userListDisplay = new JList(userList);
		userListDisplay.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		userListDisplay.setPrototypeCellValue("12345678901");
		userListDisplay.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		userListDisplay.setVisibleRowCount(-1);
		gbc3.weightx = 1;
		gbc3.weighty = 1;
		gbc3.fill = GridBagConstraints.BOTH;
		tableHolder.add(userListDisplay, gbc3);
		JScrollPane userListDisplayScrollPane = new JScrollPane(tableHolder,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		gbc2.weightx = 1;
		gbc2.weighty = 1;
		gbc2.insets = new Insets(5, 5, 5, 5);
		gbc2.fill = GridBagConstraints.BOTH;
		centralArea.add(userListDisplayScrollPane, gbc2);

		// Add the central area JPanel to the delete user pane.
		gbc.gridy = 2;
		this.add(centralArea, gbc);

		// Create and add the select button to the delete user pane.
		selectButton = new JButton("v  v  v");
		selectButton.setMargin(new Insets(0, 0, 0, 0));
		selectButton.setPreferredSize(new Dimension(75, 30));
		selectButton.setMinimumSize(new Dimension(75, 30));
		selectButton.addActionListener(this);
		gbc.gridy = 3;
		gbc.gridwidth = 1;
		gbc.weightx = 0.5;
		gbc.insets = new Insets(5, 0, 5, 5);
		gbc.anchor = GridBagConstraints.EAST;
		this.add(selectButton, gbc);

		// Create and add the remove button to the delete user pane.
		removeButton = new JButton("^  ^  ^");
		removeButton.setEnabled(false);
		removeButton.setMargin(new Insets(0, 0, 0, 0));
		removeButton.setPreferredSize(new Dimension(75, 30));
		removeButton.setMinimumSize(new Dimension(75, 30));
		removeButton.addActionListener(this);
		gbc.gridx = 1;
		gbc.insets = new Insets(5, 5, 5, 0);
		gbc.anchor = GridBagConstraints.WEST;
		this.add(removeButton, gbc);

		// Create and add the user label to the delete user pane.
		userLabel = new JLabel();
		userLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK),
				BorderFactory.createEmptyBorder(0, 3, 0, 3)));
		userLabel.setBackground(Color.WHITE);
		userLabel.setPreferredSize(new Dimension(200, 20));
		userLabel.setMinimumSize(new Dimension(200, 20));
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 2;
		gbc.insets = new Insets(10, 5, 5, 5);
		gbc.anchor = GridBagConstraints.CENTER;
		this.add(userLabel, gbc);

		// Create and add the okay button to the delete user pane.
		okayButton = new JButton("Okay");
		okayButton.setEnabled(false);
		okayButton.setPreferredSize(new Dimension(75, 30));
		okayButton.setMinimumSize(new Dimension(75, 30));
		okayButton.addActionListener(this);
		gbc.gridy = 5;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(10, 0, 0, 5);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		this.add(okayButton, gbc);

		// Create and add the cancel button to the delete user pane.
		cancelButton = new JButton("Cancel");
		cancelButton.setPreferredSize(new Dimension(75, 30));
		cancelButton.setMinimumSize(new Dimension(75, 30));
		cancelButton.addActionListener(this);
		gbc.gridx = 1;
		gbc.insets = new Insets(10, 5, 0, 0);
		gbc.anchor = GridBagConstraints.WEST;
		this.add(cancelButton, gbc);
	}

	/**
	 * This method contains code to be executed if one of the pane's buttons has been pressed. If "Okay" was
	 * pressed, one more step is required to delete the user, so it brings up an "Are you sure?" dialog. If "Yes"
	 * is then chosen, it deletes the selected user and returns to the admin choice pane. If "Cancel" was pressed, it
	 * returns to the admin choice pane.
	 */

	public void actionPerformed(ActionEvent e)
	{
		// If the user pressed the "Select" button, select the user and save it for later.
		if (e.getSource().equals(selectButton))
			selectUser();
		// If the user pressed the "Remove" button, deselect the user.
		else if (e.getSource().equals(removeButton))
			removeUser();
		// If the user pressed the "Okay" button, ask the user for certainty, and then go from there.
		else if (e.getSource().equals(okayButton))
			new DeleteUserDialog("Belief", "certainty", new JOptionPane("Are you sure you want to delete this user?",
					JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION));
		// If the user pressed the "Cancel" button, return to the admin choice pane.
		else if (e.getSource().equals(cancelButton))
			returnToAdminChoicePane();
	}

	/**
	 * This method initializes the created delete user pane by selecting all users from the database that are not
	 * the currently-logged-in user. It also resets the delete user pane.
	 */

	public void initialize()
	{
		// This try-catch block selects all users from the database that are not the currently-logged-in user.
		try
		{
			// Initialize the SQLite JDBC.
			Class.forName("org.sqlite.JDBC");

			// Connect to the database.
			Connection conn = DriverManager.getConnection("jdbc:sqlite:belief.db");

			// Execute the SQL query to select all users from the database.
			Statement stat = conn.createStatement();
			ResultSet results = stat.executeQuery("SELECT name FROM users");

			// Build the current user list, leaving out the currently-logged-in user.
			ArrayList<String> users = new ArrayList<String>();
			while (results.next())
				if (!results.getString("name").equals(belief.getCurrentUser()))
					users.add(results.getString("name"));

			// Close the result set and the connection to the database.
			results.close();
			conn.close();
			Collections.sort(users);
			userList = new DefaultListModel();
			for (int index = 0; index < users.size(); index++)
				userList.addElement(users.get(index));
			userListDisplay.setModel(userList);
			userListDisplay.setEnabled(true);
			selectButton.setEnabled(true);
			removeButton.setEnabled(false);
			userLabel.setText(null);
			okayButton.setEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
			new DeleteUserDialog("Belief", "error", new JOptionPane("The users could not be loaded.",
					JOptionPane.ERROR_MESSAGE));
		}
	}

	/**
	 * This method removes the selected user temporarily from the list of users for the purposes of user selection.
	 * It also sets the selected user's text to the user label text.
	 */

	private void selectUser()
	{
		// If a user is selected, save the user, and make the user unviewable.
		if (userListDisplay.getSelectedIndex() > -1)
		{
			String userSelected = (String) userListDisplay.getSelectedValue();
			int userIndex = userList.indexOf(userSelected);
			userListDisplay.setEnabled(false);
			userList.remove(userIndex);
			selectButton.setEnabled(false);
			removeButton.setEnabled(true);
			userLabel.setText(userSelected);
			okayButton.setEnabled(true);
		}
	}

	/**
	 * This method takes the user temporarily saved for the purposes of user selection and reverts the list to having
	 * all the users. It also removes the user label text.
	 */

	private void removeUser()
	{
		// Put the selected user back into the sorted list, and make all users selectable again.
		String userRemoved = userLabel.getText();
		ArrayList<String> users = new ArrayList<String>();
		for (int index = 0; index < userList.size(); index++)
			users.add((String) userList.get(index));
		users.add(userRemoved);
		Collections.sort(users);
		userList = new DefaultListModel();
		for (int index = 0; index < users.size(); index++)
			userList.addElement(users.get(index));
		userListDisplay.setModel(userList);
		userListDisplay.setEnabled(true);
		selectButton.setEnabled(true);
		removeButton.setEnabled(false);
		userLabel.setText(null);
		okayButton.setEnabled(false);
	}

	/**
	 * This method deletes any views of networks owned by the selected user, any views by that user, the networks
	 * owned by that user, and finally the user from the users table.
	 */

	private void deleteUser()
	{
		// This try-catch block deletes any information related to that user from any of the tables by executing
		// the necessary SQL queries.
		try
		{
			// Get the name of the user to delete.
			String userName = userLabel.getText();
			// Initialize the SQLite JDBC.
			Class.forName("org.sqlite.JDBC");

			// Connect to the database.
			Connection conn = DriverManager.getConnection("jdbc:sqlite:belief.db");

			// Execute the SQL queries to delete the user's information.
			executeWithUser(conn, "DELETE FROM views WHERE network IN (SELECT name FROM networks WHERE owner = ?)",
					userName);
			executeWithUser(conn, "DELETE FROM views WHERE user = ?", userName);
			// Build a DROP TABLE statement for each table that holds the nodes of one of the user's networks, then run
			// them once the query is done with.
			PreparedStatement drops = conn.prepareStatement("SELECT 'DROP TABLE \"' || replace(name, '\"', '\"\"') || '\";' "
					+ "from sqlite_master WHERE type = 'table' AND name IN (SELECT name FROM networks WHERE owner = ?) ORDER BY 1");
			drops.setString(1, userName);
			ResultSet tables = drops.executeQuery();
			ArrayList<String> dropStatements = new ArrayList<String>();
			while (tables.next())
				dropStatements.add(tables.getString(1));
			tables.close();
			for (String drop : dropStatements)
				conn.createStatement().execute(drop);
			executeWithUser(conn, "DELETE FROM networks WHERE owner = ?", userName);
			executeWithUser(conn, "DELETE FROM users WHERE name = ?", userName);

			// Close the connection to the database.
			conn.close();

			// Display a user deleted notification and return to the admin choice pane.
			new DeleteUserDialog("Belief", "success", new JOptionPane("User deleted successfully.",
					JOptionPane.INFORMATION_MESSAGE));
		} catch (Exception e) {
			e.printStackTrace();
			new DeleteUserDialog("Belief", "error", new JOptionPane("The user could not be deleted.",
					JOptionPane.ERROR_MESSAGE));
		}
	}

	/**
	 * Executes a statement whose single parameter is the given user name.
	 */

	private static void executeWithUser(Connection conn, String sql, String userName) throws SQLException
	{
		PreparedStatement stat = conn.prepareStatement(sql);
		stat.setString(1, userName);
		stat.execute();
		stat.close();
	}

	/**
	 * This method returns to the admin choice pane by displaying it.
	 */

	private void returnToAdminChoicePane()
	{
		// Get the card layout and show the admin choice pane.
		CardLayout cl = (CardLayout) (belief.getContentPane()).getLayout();
		cl.show(belief.getContentPane(), "adminChoicePane");
	}

	/**
	 * This class creates and manages a delete user dialog. It inherits from the InternalModalDialog class, so it
	 * only demonstrates one additional function. Its cleanUpAfterClosing() method deletes the user if the
	 * currentType is "certainty" and the user clicked "Yes" in the dialog, and it returns to the admin choice pane
	 * if the currentType is "success".
	 */

	private class DeleteUserDialog extends InternalModalDialog
	{
		private String currentType; // The type of delete user dialog.
		private JOptionPane pane;

		public DeleteUserDialog(String title, String currentType, JOptionPane pane)
		{
			super(title, DeleteUserPane.this.belief, pane);
			this.currentType = currentType;
			this.pane = pane;
		}

		public void cleanUpAfterClosing()
		{
			if (currentType.equals("certainty"))
			{
				if (pane.getValue().equals(JOptionPane.YES_OPTION))
					deleteUser();
			} else if (currentType.equals("success"))
				returnToAdminChoicePane();
		}
	}
}
