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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EditUserPane extends JPanel implements ActionListener, ListSelectionListener {
	
	//for reference to the main window
	private Belief belief;

	//components of the pane
	private DefaultListModel userList;
	private JList userListDisplay;
	private JCheckBox usernameCheckBox;
	private JCheckBox passwordCheckBox;
	private JLabel newUsernameLabel;
	private JLabel newPasswordLabel;
	private JLabel confirmLabel;
	private JTextField usernameTextField;
	private JPasswordField passwordField;
	private JPasswordField confirmField;
	private JButton okayButton;
	private JButton cancelButton;

	public EditUserPane(Belief belief) {
		//receive reference to the main window
		this.belief = belief;
		
		//set the layout manager to GridBagLayout for flexibility
		setLayout(new GridBagLayout());
		
		//Create instance of GridBagConstraints to customize each component
		GridBagConstraints gbc = new GridBagConstraints();
		
		//Create a label with the title of the pane
		JLabel title = new JLabel("Edit User", SwingConstants.CENTER);
		title.setFont(new Font("SansSerif", Font.PLAIN, 20));
		title.setPreferredSize(new Dimension(200, 60));
		
		//add it to the pane
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		add(title, gbc);
		
		//Create a framed panel that will contain a list of users to select
		JPanel usernamePanel = new JPanel(new GridBagLayout());
		TitledBorder panelBorder = BorderFactory.createTitledBorder(
														BorderFactory.createLineBorder(Color.BLACK), "Users");
		panelBorder.setTitleJustification(TitledBorder.CENTER);
		usernamePanel.setBorder(panelBorder);
		usernamePanel.setPreferredSize(new Dimension(360, 125));
		usernamePanel.setMinimumSize(new Dimension(360, 125));
		
		//gbc for usernamePanel
		GridBagConstraints usernamePanelConstraints = new GridBagConstraints();
		
		//create a panel that will contain the list
		JPanel namePanel = new JPanel(new GridBagLayout());

		//gbc for namePanel
		GridBagConstraints namePanelConstraints = new GridBagConstraints();
		
		//Create the list to be edited
		userList = new DefaultListModel();
		userListDisplay = new JList(userList);
		userListDisplay.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		userListDisplay.setPrototypeCellValue("12345678901");
		userListDisplay.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		userListDisplay.setVisibleRowCount(-1);
		userListDisplay.addListSelectionListener(this);
		namePanelConstraints.weightx = 1;
		namePanelConstraints.weighty = 1;
		namePanelConstraints.fill = GridBagConstraints.BOTH;
		namePanel.add(userListDisplay, namePanelConstraints);
		
		//Create a scrollpane for the list
		JScrollPane scrollPane = new JScrollPane(namePanel, 
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		//add scrollpane to usernamePanel
		usernamePanelConstraints.weightx = 1;
		usernamePanelConstraints.weighty = 1;
		usernamePanelConstraints.insets = new Insets(5, 5, 5, 5);
		usernamePanelConstraints.fill = GridBagConstraints.BOTH;
		usernamePanel.add(scrollPane, usernamePanelConstraints);
		
		//add usernamePanel to main panel
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.NONE;
		add(usernamePanel, gbc);
		
		//create a framed panel to contain user details
		JPanel detailsPanel = new JPanel(new GridBagLayout());
		TitledBorder detailsBorder = BorderFactory.createTitledBorder(
														BorderFactory.createLineBorder(Color.BLACK), "User Data");
		detailsBorder.setTitleJustification(TitledBorder.CENTER);
		detailsPanel.setBorder(detailsBorder);
		detailsPanel.setPreferredSize(new Dimension(360, 175));
		detailsPanel.setMinimumSize(new Dimension(360, 175));
		
		//gbc for detailsPanel
		GridBagConstraints detailsPanelConstraints = new GridBagConstraints();
		
		//create and add labels and buttons to detailsPanel
		//checkbox to change username
		usernameCheckBox = new JCheckBox("Change Username");
		usernameCheckBox.setEnabled(false);
		usernameCheckBox.addActionListener(this);
		detailsPanelConstraints.gridx = 0;
		detailsPanelConstraints.gridy = 0;
		detailsPanelConstraints.gridwidth = 2;
		detailsPanelConstraints.gridheight = 1;
		detailsPanelConstraints.insets = new Insets(0, 0, 5, 0);
		detailsPanelConstraints.fill = GridBagConstraints.NONE;
		detailsPanel.add(usernameCheckBox, detailsPanelConstraints);

		//label for new username - disabled at first
		newUsernameLabel = new JLabel("New Username:");
		newUsernameLabel.setEnabled(false);
		detailsPanelConstraints.gridy = 1;
		detailsPanelConstraints.gridwidth = 1;
		detailsPanelConstraints.insets = new Insets(5, 0, 5, 5);
		detailsPanel.add(newUsernameLabel, detailsPanelConstraints);
		
		//checkbox to change password
		passwordCheckBox = new JCheckBox("Change Password");
		passwordCheckBox.setEnabled(false);
		passwordCheckBox.addActionListener(this);
		detailsPanelConstraints.gridy = 2;
		detailsPanelConstraints.gridwidth = 2;
		detailsPanelConstraints.insets = new Insets(5, 0, 5, 0);
		detailsPanel.add(passwordCheckBox, detailsPanelConstraints);
		
		//label for new password
		newPasswordLabel = new JLabel("New Password:");
		newPasswordLabel.setEnabled(false);
		detailsPanelConstraints.gridy = 3;
		detailsPanelConstraints.gridwidth = 1;
		detailsPanelConstraints.insets = new Insets(5, 0, 5, 5);
		detailsPanel.add(newPasswordLabel, detailsPanelConstraints);
		
		//label for confirm password
		confirmLabel = new JLabel("Confirm Password:");
		confirmLabel.setEnabled(false);
		detailsPanelConstraints.gridy = 4;
		detailsPanelConstraints.insets = new Insets(5, 0, 5, 5);
		detailsPanel.add(confirmLabel, detailsPanelConstraints);
		
		//field for new username
		usernameTextField = new JTextField();
		usernameTextField.setEnabled(false);
		usernameTextField.setPreferredSize(new Dimension(200, 20));
		usernameTextField.setMinimumSize(new Dimension(200, 20));
		usernameTextField.addActionListener(this);
		detailsPanelConstraints.gridx = 1;
		detailsPanelConstraints.gridy = 1;
		detailsPanelConstraints.insets = new Insets(0, 10, 5, 5);
		detailsPanelConstraints.fill = GridBagConstraints.BOTH;
		detailsPanel.add(usernameTextField, detailsPanelConstraints);
		
		//field for new password
		passwordField = new JPasswordField();
		passwordField.setEnabled(false);
		passwordField.setPreferredSize(new Dimension(200, 20));
		passwordField.setMinimumSize(new Dimension(200, 20));
		passwordField.addActionListener(this);
		detailsPanelConstraints.gridy = 3;
		detailsPanelConstraints.insets = new Insets(5, 10, 5, 5);
		detailsPanel.add(passwordField, detailsPanelConstraints);
		
		//field for confirm password
		confirmField = new JPasswordField();
		confirmField.setEnabled(false);
		confirmField.setPreferredSize(new Dimension(200, 20));
		confirmField.setMinimumSize(new Dimension(200, 20));
		confirmField.addActionListener(this);
		detailsPanelConstraints.gridy = 4;
		detailsPanelConstraints.insets = new Insets(5, 10, 5, 5);
		detailsPanel.add(confirmField, detailsPanelConstraints);

		//add detailsPanel to main panel
		gbc.gridy = 2;
		add(detailsPanel, gbc);
		
		//button to edit user. inactive until a change is selected
		okayButton = new JButton("Okay");
		okayButton.setEnabled(false);
		okayButton.setPreferredSize(new Dimension(75, 30));
		okayButton.setMinimumSize(new Dimension(75, 30));
		okayButton.addActionListener(this);
		gbc.gridy = 3;
		gbc.gridwidth = 1;
		gbc.weightx = 0.5;
		gbc.insets = new Insets(15, 0, 0, 5);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		add(okayButton, gbc);
		
		//button to cancel and return to main screen
		cancelButton = new JButton("Cancel");
		cancelButton.setPreferredSize(new Dimension(75, 30));
		cancelButton.setMinimumSize(new Dimension(75, 30));
		cancelButton.addActionListener(this);
		gbc.gridx = 1;
		gbc.insets = new Insets(15, 5, 0, 0);
		gbc.anchor = GridBagConstraints.WEST;
		add(cancelButton, gbc);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {			//process button commands
		if(e.getSource().equals(usernameCheckBox)) {			//enable username change
			usernameEnable(usernameCheckBox.isSelected());		//set enable/disable
			
		} else if(e.getSource().equals(passwordCheckBox)) {		//enable password change
			passwordEnable(passwordCheckBox.isSelected());		//set enable/disable
			
		} else if(e.getSource().equals(usernameTextField) && !passwordCheckBox.isSelected()) {
			editUser();								//okay to edit user with enter key if not editing password
			
		} else if(e.getSource().equals(passwordField)) {
			confirmField.requestFocus();			//move to confirmField if enter pressed in passwordField
			
		} else if(e.getSource().equals(okayButton) || 
							e.getSource().equals(confirmField)) {
			editUser();			//okay button or enter key in confirm field should operate from anywhere,
								//since user should only hit enter to edit after typing in confirm field
								
		} else if(e.getSource().equals(cancelButton)) {			//return to adminChoicePane
			returnToAdminChoicePane();
		}
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e) {			//make available the checkboxes while a user is selected
		usernameCheckBox.setEnabled(!userListDisplay.isSelectionEmpty());
		passwordCheckBox.setEnabled(!userListDisplay.isSelectionEmpty());
	}
	
	public void initialize() {			//load the users and reset the pane
		try {
			Class.forName("org.sqlite.JDBC");			//driver for sqlite_jdbc
			Connection conn = DriverManager.getConnection("jdbc:sqlite:belief.db");
			Statement stat1 = conn.createStatement();
			ResultSet rs = stat1.executeQuery("SELECT name FROM users");
			
			ArrayList<String> users = new ArrayList<String>();
			while(rs.next())			//add names to users
				users.add(rs.getString("name"));
			rs.close();
			conn.close();
			
			Collections.sort(users);			//sort alphabetically
			
			userList = new DefaultListModel();
			for(int i = 0; i < users.size(); i++) {
				userList.addElement(users.get(i));
			}
			userListDisplay.setModel(userList);
			
			//disable things
			usernameCheckBox.setSelected(false);
			passwordCheckBox.setSelected(false);
			usernameEnable(false);
			passwordEnable(false);
			
		} catch (Exception e1) {
			e1.printStackTrace();
			new EditUserDialog("User Error", "dbError", new JOptionPane("The users could not be loaded.",
					JOptionPane.ERROR_MESSAGE));
		}
	}
	
	private void usernameEnable(boolean enable) {			//enable/disable object of usernameTextField
		newUsernameLabel.setEnabled(enable);
		usernameTextField.setEnabled(enable);
		if(!enable) {
			usernameTextField.setText(null);		//clear textField
			if(!passwordCheckBox.isSelected())		//if unchecked and password still off, disable okayButton
				okayButton.setEnabled(enable);
		} else {
			okayButton.setEnabled(enable);			//if selected, make okayButton available
			usernameTextField.requestFocus();
		}
	}
	
	private void passwordEnable(boolean enable) {			//enable/disable object of passwordField
		newPasswordLabel.setEnabled(enable);
		confirmLabel.setEnabled(enable);
		passwordField.setEnabled(enable);
		confirmField.setEnabled(enable);
		if(!enable) {
			passwordField.setText(null);		//clear textField
			confirmField.setText(null);
			if(!usernameCheckBox.isSelected())		//if unchecked and username still off, disable okayButton
				okayButton.setEnabled(enable);
		} else {
			okayButton.setEnabled(enable);			//if selected, make okayButton available
			passwordField.requestFocus();
		}
	}
	
	private void editUser() {			//process information and edit user
		if(usernameCheckBox.isSelected()) {		//if username being editied
			if(passwordCheckBox.isSelected()) {			//if password being edited
				if(usernameTextField.getText().equals("")) {
					new EditUserDialog("Password Error", "nameError",
										new JOptionPane("Username field is blank. "
															+ "Please try again.", 
															JOptionPane.ERROR_MESSAGE));
				} else if(passwordField.getPassword().length == 0) {
					new EditUserDialog("Password Error", "passError",
										new JOptionPane("Password field is blank. "
															+ "Please try again.", 
															JOptionPane.ERROR_MESSAGE));
				} else if(confirmField.getPassword().length == 0) {
					new EditUserDialog("Password Error", "confirmError",
										new JOptionPane("Confirm password field is blank. "
															+ "Please try again.", 
															JOptionPane.ERROR_MESSAGE));
				} else {
					String password1 = new String(passwordField.getPassword());
					String password2 = new String(confirmField.getPassword());
					if(!password1.equals(password2)) {
						new EditUserDialog("Password Error", "equalsError",
								new JOptionPane("New password and confirmed password do not match. "
													+ "Please try again.", 
													JOptionPane.ERROR_MESSAGE));
					} else {
						try {
							Class.forName("org.sqlite.JDBC");			//driver for sqlite_jdbc
							Connection conn = DriverManager.getConnection("jdbc:sqlite:belief.db");
							
							String name = usernameTextField.getText();
							PreparedStatement stat1 = conn.prepareStatement("SELECT name FROM users WHERE name=?");
							stat1.setString(1, name);
							ResultSet rs = stat1.executeQuery();
							if(!rs.next()) {					//if new username doesn't exsist
								String oldName = (String)userListDisplay.getSelectedValue();
								PreparedStatement stat2 = conn.prepareStatement(
										"UPDATE users SET name=?, pass=? WHERE name=?");
								stat2.setString(1, name);
								stat2.setString(2, password2);
								stat2.setString(3, oldName);
								stat2.execute();
								conn.close();
								new EditUserDialog("User Edited","success", 
										new JOptionPane("User edited successfully.", 
										JOptionPane.INFORMATION_MESSAGE));
							} else {
								rs.close();
								conn.close();
								new EditUserDialog("Username Error", "existsError",
										new JOptionPane("That username already exists. "
											+ "Please try again.", 
											JOptionPane.ERROR_MESSAGE));
							}
						} catch (Exception e) {
							e.printStackTrace();
							new EditUserDialog("User Error", "dbError", new JOptionPane("The user could not be "
									+ "edited. Please try again.", JOptionPane.ERROR_MESSAGE));
						}
					}
				}
				//only name needs to be editied
			} else {
				if(usernameTextField.getText().equals("")){		//name error
					new EditUserDialog("Password Error", "nameError",
									new JOptionPane("Username field is blank. "
										+ "Please try again.", 
										JOptionPane.ERROR_MESSAGE));
				} else {
					try {
						Class.forName("org.sqlite.JDBC");			//driver for sqlite_jdbc
						Connection conn = DriverManager.getConnection("jdbc:sqlite:belief.db");
						String name = usernameTextField.getText();
						PreparedStatement stat1 = conn.prepareStatement("SELECT name FROM users WHERE name=?");
						stat1.setString(1, name);
						ResultSet rs = stat1.executeQuery();
						if(!rs.next()) {					//if new username doesn't exsist
							String oldName = (String)userListDisplay.getSelectedValue();
							PreparedStatement stat2 = conn.prepareStatement("UPDATE users SET name=? WHERE name=?");
							stat2.setString(1, name);
							stat2.setString(2, oldName);
							stat2.execute();
							conn.close();
							new EditUserDialog("User Edited","success",
										new JOptionPane("User edited successfully.", 
										JOptionPane.INFORMATION_MESSAGE));
						} else {
							rs.close();
							conn.close();
							new EditUserDialog("Username Error", "existsError",
									new JOptionPane("That username already exists. "
										+ "Please try again.", 
										JOptionPane.ERROR_MESSAGE));
						}
					} catch (Exception e) {
						e.printStackTrace();
						new EditUserDialog("User Error", "dbError", new JOptionPane("The user could not be "
								+ "edited. Please try again.", JOptionPane.ERROR_MESSAGE));
					}
				}
			}
			//only password being edited
		} else if(passwordCheckBox.isSelected()) {
			if(passwordField.getPassword().length == 0) {
				new EditUserDialog("Password Error", "passError",
										new JOptionPane("Password field is blank. "
															+ "Please try again.", 
															JOptionPane.ERROR_MESSAGE));
			} else if(confirmField.getPassword().length == 0) {
				new EditUserDialog("Password Error", "confirmError",
										new JOptionPane("Confirm password field is blank. "
															+ "Please try again.", 
															JOptionPane.ERROR_MESSAGE));
			} else {
				String password1 = new String(passwordField.getPassword());
				String password2 = new String(confirmField.getPassword());
				if(!password1.equals(password2)) {
					new EditUserDialog("Password Error", "equalsError",
							new JOptionPane("New password and confirmed password do not match. "
													+ "Please try again.", 
													JOptionPane.ERROR_MESSAGE));
				} else {
					//all clear to edit user
					try {
						String name = (String)userListDisplay.getSelectedValue();
						Class.forName("org.sqlite.JDBC");			//driver for sqlite_jdbc
						Connection conn = DriverManager.getConnection("jdbc:sqlite:belief.db");
						PreparedStatement stat1 = conn.prepareStatement("UPDATE users SET pass=? WHERE name =?");
						stat1.setString(1, password2);
						stat1.setString(2, name);
						stat1.execute();
						conn.close();
						new EditUserDialog("User Edited","success",
									new JOptionPane("User edited successfully.", 
									JOptionPane.INFORMATION_MESSAGE));
					} catch (Exception e2) {
						e2.printStackTrace();
						new EditUserDialog("User Error", "dbError", new JOptionPane("The user could not be "
								+ "edited. Please try again.", JOptionPane.ERROR_MESSAGE));
					}
				}
			}
		}
	}
				
	private void returnToAdminChoicePane() {			//hide this and show adminChoicePane
		CardLayout cardLayout = (CardLayout)belief.getContentPane().getLayout();
		cardLayout.show(belief.getContentPane(), "adminChoicePane");
		clearFields();
	}
	
	private void logOut() {				//hide this and show loginPane
		CardLayout cardLayout = (CardLayout)belief.getContentPane().getLayout();
		clearFields();
		cardLayout.show(belief.getContentPane(), "loginPane");
		belief.getLoginPane().getUsernameTextField().requestFocus();
	}
	
	private void clearFields() {
		usernameTextField.setText(null);
		passwordField.setText(null);
		confirmField.setText(null);
		usernameTextField.requestFocus();
	}
	
	private class EditUserDialog extends InternalModalDialog {				//internal dialog
		
		private String type;			//reference to asess what action to take when dialog closes
		
		public EditUserDialog(String title, String type, JOptionPane optionPane) {
			super(title, belief, optionPane);
			this.type = type;
		}
		
		@Override
		public void cleanUpAfterClosing() {			//prepare for next operation
			if(type.equals("nameError")) {
				usernameTextField.requestFocus();
			} else if(type.equals("passError")) {
				passwordField.requestFocus();
			} else if(type.equals("confirmError")) {
				confirmField.requestFocus();
			} else if(type.equals("equalsError")) {
				passwordField.setText(null);
				confirmField.setText(null);
				passwordField.requestFocus();
			} else if(type.equals("existsError")) {
				usernameTextField.requestFocus();
			} else if(type.equals("success")) {
				if(belief.getCurrentUser().equals(userListDisplay.getSelectedValue())) {
					logOut();
				} else {
					returnToAdminChoicePane();
				}
			}
			
		}
	}

}
