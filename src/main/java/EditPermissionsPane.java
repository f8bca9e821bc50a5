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
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

// Class to contain interface elements used for editing network and view permissions
public class EditPermissionsPane extends JPanel implements ActionListener {

  // Instance variables
  private Belief belief;            // reference to overall program

  // Subcomponents to be labelled and referenced individually
  private JRadioButton networksRadioButton;
  private JRadioButton viewsRadioButton;
  private JRadioButton publicRadioButton;
  private JRadioButton privateRadioButton;

  private DefaultListModel networkList;
  private DefaultListModel viewList;

  private JList networkListDisplay;
  private JList viewListDisplay;

  private JButton selectButton;
  private JButton removeButton;
  private JButton okayButton;
  private JButton cancelButton;

  private JLabel targetNameLabel;
  private JLabel currentAccessLabel;
  private JLabel futureAccessLabel;

  private String type;              // used to determine if table is networks or views


  // Constructor
  public EditPermissionsPane(Belief belief) {

    // Assign object passed into constructor to instance variable of the same type
    this.belief = belief;

    // Create and assign layout manager
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();


    // Create pane labels
    JLabel titleLabel = new JLabel("Edit Permissions", SwingConstants.CENTER);
    titleLabel.setFont(new Font("SansSerif", Font.PLAIN, 20));
    titleLabel.setPreferredSize(new Dimension(200,60));
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.BOTH;
    add(titleLabel,gbc);

    // Create pane components
    ButtonGroup bg = new ButtonGroup();
    networksRadioButton = new JRadioButton("Networks");
    networksRadioButton.setSelected(true);
    networksRadioButton.addActionListener(this);
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.insets = new Insets(5,5,5,5);
    gbc.fill = GridBagConstraints.NONE;
    bg.add(networksRadioButton);
    add(networksRadioButton,gbc);

    viewsRadioButton = new JRadioButton("Views");
    viewsRadioButton.addActionListener(this);
    gbc.gridx = 1;
    bg.add(viewsRadioButton);
    add(viewsRadioButton,gbc);

    JPanel networkContainer = new JPanel(new GridBagLayout());
    networkContainer.setPreferredSize(new Dimension(170,125));
    networkContainer.setMinimumSize(new Dimension(170,125));
    GridBagConstraints networkContainerGBC = new GridBagConstraints();

    JPanel networkListPanel = new JPanel(new GridBagLayout());
    networkList = new DefaultListModel();
    networkListDisplay = new JList(networkList);
    networkListDisplay.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    networkContainerGBC.weightx = 1;
    networkContainerGBC.weighty = 1;
    networkContainerGBC.fill = GridBagConstraints.BOTH;
    networkListPanel.add(networkListDisplay,networkContainerGBC);

    networkContainer.add(new JScrollPane(networkListPanel,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER),networkContainerGBC);

    gbc.gridx = 0;
    gbc.gridy = 2;
    add(networkContainer,gbc);

    JPanel viewContainer = new JPanel(new GridBagLayout());
    viewContainer.setPreferredSize(new Dimension(170,125));
    viewContainer.setMinimumSize(new Dimension(170,125));

    JPanel viewListPanel = new JPanel(new GridBagLayout());
    viewList = new DefaultListModel();
    viewListDisplay = new JList(viewList);
    // The view list starts disabled because the Networks radio button starts selected; the radio
    // handlers keep exactly one list enabled.
    viewListDisplay.setEnabled(false);
    viewListDisplay.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Reuses networkContainerGBC, which still has weight 1 and fill BOTH here, so the view list
    // grows like the network list.
    viewListPanel.add(viewListDisplay,networkContainerGBC);

    viewContainer.add(new JScrollPane(viewListPanel,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER),networkContainerGBC);

    gbc.gridx = 1;
    add(viewContainer,gbc);

    selectButton = new JButton("v  v  v");
    selectButton.setMargin(new Insets(0,0,0,0));
    selectButton.setPreferredSize(new Dimension(75,30));
    selectButton.setMinimumSize(new Dimension(75,30));
    selectButton.addActionListener(this);
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.insets = new Insets(5,0,5,5);
    gbc.anchor = GridBagConstraints.EAST;
    add(selectButton,gbc);

    removeButton = new JButton("^  ^  ^");
    // Remove and Okay stay disabled until an item is selected, so nothing can be restored or
    // updated without a target.
    removeButton.setEnabled(false);
    removeButton.setMargin(new Insets(0,0,0,0));
    removeButton.setPreferredSize(new Dimension(75,30));
    removeButton.setMinimumSize(new Dimension(75,30));
    removeButton.addActionListener(this);
    gbc.gridx = 1;
    gbc.insets = new Insets(5,5,5,0);
    gbc.anchor = GridBagConstraints.WEST;
    add(removeButton,gbc);

    JPanel accessPanel = new JPanel(new GridBagLayout());

    JLabel targetLabel = new JLabel("Target:", SwingConstants.RIGHT);
    targetLabel.setPreferredSize(new Dimension(75,20));
    targetLabel.setMinimumSize(new Dimension(75,20));
    // The same constraints object is reset here for the label grid, after both list panels have
    // already been added with the stretching values.
    networkContainerGBC.weightx = 0;
    networkContainerGBC.weighty = 0;
    networkContainerGBC.fill = GridBagConstraints.NONE;
    networkContainerGBC.insets = new Insets(5,0,5,5);
    networkContainerGBC.anchor = GridBagConstraints.EAST;
    accessPanel.add(targetLabel,networkContainerGBC);

    JLabel currentLabel = new JLabel("Currently:", SwingConstants.RIGHT);
    currentLabel.setPreferredSize(new Dimension(75,20));
    currentLabel.setMinimumSize(new Dimension(75,20));
    networkContainerGBC.gridy = 1;
    accessPanel.add(currentLabel,networkContainerGBC);

    JLabel futureLabel = new JLabel("Will Be:", SwingConstants.RIGHT);
    futureLabel.setPreferredSize(new Dimension(75,20));
    futureLabel.setMinimumSize(new Dimension(75,20));
    networkContainerGBC.gridy = 2;
    accessPanel.add(futureLabel,networkContainerGBC);

    targetNameLabel = new JLabel();
    targetNameLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK),BorderFactory.createEmptyBorder(0,3,0,3)));
    targetNameLabel.setBackground(Color.WHITE);
    targetNameLabel.setPreferredSize(new Dimension(200,20));
    targetNameLabel.setMinimumSize(new Dimension(200,20));
    networkContainerGBC.gridx = 1;
    networkContainerGBC.gridy = 0;
    networkContainerGBC.insets = new Insets(5,5,5,0);
    networkContainerGBC.anchor = GridBagConstraints.WEST;
    accessPanel.add(targetNameLabel,networkContainerGBC);

    currentAccessLabel = new JLabel();
    currentAccessLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK),BorderFactory.createEmptyBorder(0,3,0,3)));
    currentAccessLabel.setBackground(Color.WHITE);
    currentAccessLabel.setPreferredSize(new Dimension(200,20));
    currentAccessLabel.setMinimumSize(new Dimension(200,20));
    networkContainerGBC.gridy = 1;
    accessPanel.add(currentAccessLabel,networkContainerGBC);

    futureAccessLabel = new JLabel();
    futureAccessLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK),BorderFactory.createEmptyBorder(0,3,0,3)));
    futureAccessLabel.setBackground(Color.WHITE);
    futureAccessLabel.setPreferredSize(new Dimension(200,20));
    futureAccessLabel.setMinimumSize(new Dimension(200,20));
    networkContainerGBC.gridy = 2;
    accessPanel.add(futureAccessLabel,networkContainerGBC);

    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.gridwidth = 2;
    gbc.insets = new Insets(5,5,5,5);
    gbc.anchor = GridBagConstraints.CENTER;
    add(accessPanel,gbc);

    okayButton = new JButton("Okay");
    okayButton.setEnabled(false);
    okayButton.setPreferredSize(new Dimension(75,30));
    okayButton.setMinimumSize(new Dimension(75,30));
    okayButton.addActionListener(this);
    gbc.gridy = 5;
    gbc.gridwidth = 1;
    gbc.insets = new Insets(10,0,0,5);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.EAST;
    add(okayButton,gbc);

    cancelButton = new JButton("Cancel");
    cancelButton.setPreferredSize(new Dimension(75,30));
    cancelButton.setMinimumSize(new Dimension(75,30));
    cancelButton.addActionListener(this);
    gbc.gridx = 1;
    gbc.insets = new Insets(10,5,0,0);
    gbc.anchor = GridBagConstraints.WEST;
    add(cancelButton,gbc);

  }


  // Method to respond to user-triggered events
  public void actionPerformed(ActionEvent ae) {

    // Respond to pushing of the "Networks" radio button
    if (ae.getSource().equals(networksRadioButton)) {
      networkListDisplay.setEnabled(true);
      viewListDisplay.setEnabled(false);
    }

    // Respond to pushing of the "Views" radio button
    else if (ae.getSource().equals(viewsRadioButton)) {
      networkListDisplay.setEnabled(false);
      viewListDisplay.setEnabled(true);
    }

    // Respond to pushing of the "Select" button
    else if (ae.getSource().equals(selectButton)) {
      selectItem();
    }

    // Respond to pushing of the "Remove" button
    else if (ae.getSource().equals(removeButton)) {
      removeItem();
    }

    // Respond to pushing of the "Okay" button
    else if (ae.getSource().equals(okayButton)) {
      editPermissions();
    }

    // Respond to pushing of the "Cancel" button
    else if (ae.getSource().equals(cancelButton)) {
      returnToAdminChoicePane();
    }

  }


  // Method to fetch network and view names from belief.db
  public void initialize() {

    try {

      // Loads the SQLite JDBC driver class so DriverManager can resolve the "jdbc:sqlite:" URL;
      // this is repeated before each connection.
      Class.forName("org.sqlite.JDBC");

      // Establish connection to belief.db
      Connection conn = DriverManager.getConnection("jdbc:sqlite:belief.db");

      // Create Statement object to be used for database connection
      Statement st = conn.createStatement();

      // Fetch network names from belief.db
      ResultSet rs = st.executeQuery("SELECT name FROM networks");

      ArrayList<String> networks = new ArrayList<String>();
      ArrayList<String> views = new ArrayList<String>();

      while (rs.next()) {
        networks.add(rs.getString("name"));
      }

      Collections.sort(networks);
      // The models are replaced rather than cleared so the lists show current database contents
      // each time the pane is opened; setModel below must follow, or the JLists would keep showing
      // the old models.
      networkList = new DefaultListModel();
      for (int i=0;i<networks.size();i++) {
        networkList.addElement(networks.get(i));
      }

      // Fetch view names from belief.db
      rs = st.executeQuery("SELECT name FROM views");

      while (rs.next()) {
        views.add(rs.getString("name"));
      }

      // Closing the connection here also ends the network result set, which was replaced by the
      // view query on the same statement.
      rs.close();
      conn.close();

      Collections.sort(views);
      viewList = new DefaultListModel();
      for (int i=0;i<views.size();i++) {
        viewList.addElement(views.get(i));
      }

      // Display network and view lists
      networksRadioButton.setSelected(true);
      networksRadioButton.setEnabled(true);
      viewsRadioButton.setEnabled(true);
      networkListDisplay.setEnabled(true);
      networkListDisplay.setModel(networkList);
      viewListDisplay.setEnabled(false);
      viewListDisplay.setModel(viewList);
      selectButton.setEnabled(true);
      removeButton.setEnabled(false);
      targetNameLabel.setText(null);
      currentAccessLabel.setText(null);
      futureAccessLabel.setText(null);
      okayButton.setEnabled(false);
    }

    // Print stack trace if an exception is caught
    catch(Exception exc) {
      exc.printStackTrace();
    }

  }


  // Method to move the selected item out of its list and show its current and toggled permission
  private void selectItem() {

    try {

      Object item = null;

      Class.forName("org.sqlite.JDBC");

      // Establish connection to belief.db
      Connection conn = DriverManager.getConnection("jdbc:sqlite:belief.db");

      // Check for proper conditions
      if (networksRadioButton.isSelected() && networkListDisplay.getSelectedIndex()>-1) {

        // Determine selected item on network list
        type = "networks";
        item = networkListDisplay.getSelectedValue();
        // The selected name is taken out of the list so it cannot be picked twice; removeItem puts
        // it back, and editPermissions never does, so after Okay it stays absent until initialize
        // reloads both lists.
        networkList.remove(networkList.indexOf(item));

        // Fetch current permission for selected item from belief.db
        PreparedStatement ps = conn.prepareStatement("SELECT access_level FROM networks WHERE name = ?");
        ps.setString(1, (String)item);
        ResultSet rs = ps.executeQuery();
        // Reads the first row straight away without calling rs.next(), so if the name is in the
        // table more than once only one row's access level is shown.
        currentAccessLabel.setText(rs.getString("access_level"));

        // Give opposite permission
        if (currentAccessLabel.getText().equals("public")) {
          futureAccessLabel.setText("private");
        }
        else {
          futureAccessLabel.setText("public");
        }

        rs.close();
        conn.close();

        // Disable radio buttons, select button, and item lists; enable remove button
        networksRadioButton.setEnabled(false);
        viewsRadioButton.setEnabled(false);
        networkListDisplay.setEnabled(false);
        viewListDisplay.setEnabled(false);
        selectButton.setEnabled(false);
        removeButton.setEnabled(true);
        targetNameLabel.setText((String)item);
        okayButton.setEnabled(true);

      }

      // Check for proper conditions
      else if (viewsRadioButton.isSelected() && viewListDisplay.getSelectedIndex()>-1) {

        // Determine selected item on view list
        type = "views";
        item = viewListDisplay.getSelectedValue();
        viewList.remove(viewList.indexOf(item));

        // Fetch current permission for selected item from belief.db
        PreparedStatement ps = conn.prepareStatement("SELECT access_level FROM views WHERE name = ?");
        ps.setString(1, (String)item);
        ResultSet rs = ps.executeQuery();
        currentAccessLabel.setText(rs.getString("access_level"));

        // Give opposite permission
        if (currentAccessLabel.getText().equals("public")) {
          futureAccessLabel.setText("private");
        }
        else {
          futureAccessLabel.setText("public");
        }

        rs.close();
        conn.close();

        // Disable radio buttons, select button, and item lists; enable remove button
        networksRadioButton.setEnabled(false);
        viewsRadioButton.setEnabled(false);
        networkListDisplay.setEnabled(false);
        viewListDisplay.setEnabled(false);
        selectButton.setEnabled(false);
        removeButton.setEnabled(true);
        targetNameLabel.setText((String)item);
        okayButton.setEnabled(true);

      }

      // Nothing is highlighted in the active list
      else {
        conn.close();
      }

    }

    // Print stack trace if an exception is caught
    catch(Exception exc) {
      exc.printStackTrace();
    }

  }


  // Method to remove user-selected item and place back into appropriate list
  private void removeItem() {

    // Store label text into Object item
    Object item = targetNameLabel.getText();

    // Initialize ArrayList for sorting purposes
    ArrayList<String> names = new ArrayList<String>();

    // Chooses the list to refill from the radio button, not from type; this holds because
    // selectItem disables both radio buttons until remove, so the selection cannot change in
    // between.
    if (networksRadioButton.isSelected()) {

      // Store all network names into ArrayList
      for (int i=0;i<networkList.size();i++) {
        names.add((String)networkList.get(i));
      }

      // Add new name into list
      names.add((String)item);

      // Reenter list items into DefaultListModel in alphabetical order
      Collections.sort(names);
      // A fresh model is built and set on the JList because both lists are kept in alphabetical
      // order; the restored name is sorted back into place, e.g. putting "b" back into [a, c]
      // gives [a, b, c].
      networkList = new DefaultListModel();
      for (int i=0;i<names.size();i++) {
        networkList.addElement(names.get(i));
      }

      networkListDisplay.setModel(networkList);
      networkListDisplay.setEnabled(true);

    }

    else {

      // Store all view names into ArrayList
      for (int i=0;i<viewList.size();i++) {
        names.add((String)viewList.get(i));
      }

      // Add new name into list
      names.add((String)item);

      // Reenter list items into DefaultListModel in alphabetical order
      Collections.sort(names);
      viewList = new DefaultListModel();
      for (int i=0;i<names.size();i++) {
        viewList.addElement(names.get(i));
      }

      viewListDisplay.setModel(viewList);
      viewListDisplay.setEnabled(true);

    }

    // Enable radio buttons, select button, and item lists; disable remove button
    networksRadioButton.setEnabled(true);
    viewsRadioButton.setEnabled(true);
    selectButton.setEnabled(true);
    removeButton.setEnabled(false);
    targetNameLabel.setText(null);
    currentAccessLabel.setText(null);
    futureAccessLabel.setText(null);
    okayButton.setEnabled(false);

  }


  // Method to edit permission for user-selected item
  private void editPermissions() {

    try {

      Class.forName("org.sqlite.JDBC");

      // Establish connection to belief.db
      Connection conn = DriverManager.getConnection("jdbc:sqlite:belief.db");

      // Create statement to be used for database connection; table name is either networks or views
      PreparedStatement st = conn.prepareStatement("UPDATE " + type + " SET access_level = ? WHERE name = ?");
      st.setString(1, futureAccessLabel.getText());
      st.setString(2, targetNameLabel.getText());

      st.execute();

      conn.close();

      // The success dialog's cleanUpAfterClosing returns to the admin choice pane, so this pane is
      // left with its post-select state until initialize is called again.
      new EditPermissionsDialog("Belief", new JOptionPane("Permissions edited successfully.", JOptionPane.INFORMATION_MESSAGE));

    }

    // Print stack trace and tell the user if an exception is caught
    catch(Exception exc) {
      exc.printStackTrace();
      new EditPermissionsDialog("Belief", new JOptionPane("Permissions could not be edited.", JOptionPane.ERROR_MESSAGE));
    }

  }


  // Method to return to previous pane
  private void returnToAdminChoicePane() {

    // Show the admin choice card in the program's content pane
    ((CardLayout)belief.getContentPane().getLayout()).show(belief.getContentPane(), "adminChoicePane");

  }


  // Class for pushing messages to user
  private class EditPermissionsDialog extends InternalModalDialog {

    // Constructor
    public EditPermissionsDialog(String title, JOptionPane optionPane) {
      super(title, belief, optionPane);
    }

    // Method reacting to dialog termination
    public void cleanUpAfterClosing() {
      returnToAdminChoicePane();
    }

  }

}
