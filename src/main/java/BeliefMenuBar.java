import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * Constructs the menu bar that lets users work with the application.
 *
 * @see Belief
 * @see BeliefListener
 */
public class BeliefMenuBar extends JMenuBar {

  /** Listener object that handles user input */
  private BeliefListener beliefListener;

  /** "File" menu */
  private JMenu fileMenu;

  /** "Save Network" menu item */
  private JMenuItem saveNetworkMenuItem;

  /** "Save As..." menu item */
  private JMenuItem saveAsNetworkMenuItem;

  /** "Export Network" menu item */
  private JMenuItem exportNetworkMenuItem;

  /** "Run Network" menu item */
  private JMenuItem runNetworkMenuItem;

  /** "Reset Network" menu item */
  private JMenuItem resetNetworkMenuItem;

  /** "View" menu */
  private JMenu viewMenu;

  /** ButtonGroup for the view menu items */
  private ButtonGroup viewGroup;

  /** ArrayList of the RadioButtonMenuItems for switching views */
  private ArrayList<JRadioButtonMenuItem> viewMenuItems;


  /**
   * Sets the properties of and adds each menu item.
   * @param beliefListener BeliefListener for the application
   */
  public BeliefMenuBar(BeliefListener beliefListener) {
    // Every menu item sends its action command to this listener, so each command string must match
    // what the listener expects.
    this.beliefListener = beliefListener;
    viewMenuItems = new ArrayList<JRadioButtonMenuItem>();

    // FILE MENU
    fileMenu = new JMenu("File");
    JMenuItem newNetworkMenuItem = new JMenuItem("New Network");
    newNetworkMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
        InputEvent.CTRL_MASK));
    newNetworkMenuItem.setActionCommand("newNetworkMenuItem");
    newNetworkMenuItem.addActionListener(beliefListener);
    fileMenu.add(newNetworkMenuItem);
    JMenuItem openNetworkMenuItem = new JMenuItem("Open Network");
    openNetworkMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
        InputEvent.CTRL_MASK));
    openNetworkMenuItem.setActionCommand("openNetworkMenuItem");
    openNetworkMenuItem.addActionListener(beliefListener);
    fileMenu.add(openNetworkMenuItem);
    saveNetworkMenuItem = new JMenuItem("Save Network");
    saveNetworkMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
        InputEvent.CTRL_MASK));
    // Save, Save As, Export, Run and Reset start disabled; they are reached through the getters
    // below.
    saveNetworkMenuItem.setEnabled(false);
    saveNetworkMenuItem.setActionCommand("saveNetworkMenuItem");
    saveNetworkMenuItem.addActionListener(beliefListener);
    fileMenu.add(saveNetworkMenuItem);
    saveAsNetworkMenuItem = new JMenuItem("Save As...");
    saveAsNetworkMenuItem.setEnabled(false);
    saveAsNetworkMenuItem.setActionCommand("saveAsNetworkMenuItem");
    saveAsNetworkMenuItem.addActionListener(beliefListener);
    fileMenu.add(saveAsNetworkMenuItem);
    fileMenu.addSeparator();
    JMenuItem importNetworkMenuItem = new JMenuItem("Import Network");
    importNetworkMenuItem.setActionCommand("importNetworkMenuItem");
    importNetworkMenuItem.addActionListener(beliefListener);
    fileMenu.add(importNetworkMenuItem);
    exportNetworkMenuItem = new JMenuItem("Export Network");
    exportNetworkMenuItem.setEnabled(false);
    exportNetworkMenuItem.setActionCommand("exportNetworkMenuItem");
    exportNetworkMenuItem.addActionListener(beliefListener);
    fileMenu.add(exportNetworkMenuItem);
    fileMenu.addSeparator();
    JMenuItem logOutMenuItem = new JMenuItem("Log Out");
    logOutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
        InputEvent.CTRL_MASK));
    logOutMenuItem.setActionCommand("logOutMenuItem");
    logOutMenuItem.addActionListener(beliefListener);
    fileMenu.add(logOutMenuItem);
    add(fileMenu);

    // EDIT MENU
    JMenu editMenu = new JMenu("Edit");
    JMenuItem addNodesMenuItem = new JMenuItem("Add Nodes");
    addNodesMenuItem.setActionCommand("addNodesMenuItem");
    addNodesMenuItem.addActionListener(beliefListener);
    editMenu.add(addNodesMenuItem);
    editMenu.addSeparator();
    viewMenu = new JMenu("View");
    viewGroup = new ButtonGroup();
    // The View submenu is filled at run time by addNewViewMenuItem, with one radio item per view.
    editMenu.add(viewMenu);
    add(editMenu);

    // RUN MENU
    JMenu runMenu = new JMenu("Run");
    runNetworkMenuItem = new JMenuItem("Run Network");
    runNetworkMenuItem.setEnabled(false);
    runNetworkMenuItem.setActionCommand("runNetworkMenuItem");
    runNetworkMenuItem.addActionListener(beliefListener);
    runMenu.add(runNetworkMenuItem);
    runMenu.addSeparator();
    resetNetworkMenuItem = new JMenuItem("Reset Network");
    resetNetworkMenuItem.setEnabled(false);
    resetNetworkMenuItem.setActionCommand("resetNetworkMenuItem");
    resetNetworkMenuItem.addActionListener(beliefListener);
    runMenu.add(resetNetworkMenuItem);
    add(runMenu);

    // HELP MENU
    JMenu helpMenu = new JMenu("Help");
    JMenuItem helpTopicsMenuItem = new JMenuItem("Help Topics");
    helpTopicsMenuItem.setEnabled(false);
    helpTopicsMenuItem.setActionCommand("helpTopicsMenuItem");
    helpTopicsMenuItem.addActionListener(beliefListener);
    helpMenu.add(helpTopicsMenuItem);
    helpMenu.addSeparator();
    JMenuItem aboutBeliefMenuItem = new JMenuItem("About Belief");
    aboutBeliefMenuItem.setActionCommand("aboutBeliefMenuItem");
    aboutBeliefMenuItem.addActionListener(beliefListener);
    helpMenu.add(aboutBeliefMenuItem);
    add(helpMenu);
  }

  /**
   * Gets the file menu of a BeliefMenuBar.
   * @return fileMenu of a BeliefMenuBar
   */
  public JMenu getFileMenu() {
    return fileMenu;
  }

  /**
   * Gets the menu item for saving networks.
   * @return saveNetworkMenuItem of a BeliefMenuBar
   */
  public JMenuItem getSaveNetworkMenuItem() {
    return saveNetworkMenuItem;
  }

  /**
   * Gets the menu item for saving networks as a specific file.
   * @return saveAsNetworkMenuItem of a BeliefMenuBar
   */
  public JMenuItem getSaveAsNetworkMenuItem() {
    return saveAsNetworkMenuItem;
  }

  /**
   * Gets the menu item for exporting networks.
   * @return exportNetworkMenuItem of a BeliefMenuBar
   */
  public JMenuItem getExportNetworkMenuItem() {
    return exportNetworkMenuItem;
  }

  /**
   * Gets the menu item for running networks.
   * @return runNetworkMenuItem of a BeliefMenuBar
   */
  public JMenuItem getRunNetworkMenuItem() {
    return runNetworkMenuItem;
  }

  /**
   * Gets the menu item for resetting networks.
   * @return resetNetworkMenuItem of a BeliefMenuBar
   */
  public JMenuItem getResetNetworkMenuItem() {
    return resetNetworkMenuItem;
  }

  /**
   * Adds the RadioButtonMenuItem for a view.
   * @param view Belief View object to record and display
   */
  public void addNewViewMenuItem(View view) {
    JRadioButtonMenuItem viewMenuItem = new JRadioButtonMenuItem(view.getName());
    // The action command is the view name plus "View", so two views with the same name give the
    // same command.
    viewMenuItem.setActionCommand(view.getName() + "View");
    viewMenuItem.addActionListener(beliefListener);
    viewGroup.add(viewMenuItem);
    viewMenuItems.add(viewMenuItem);
    // Adding a view also makes it the listener's current view.
    beliefListener.setCurrentView(view);
    viewMenu.add(viewMenuItem);
  }

  /**
   * Selects the MenuItem for the first view of a window.
   */
  public void selectFirstView() {
    (viewMenuItems.get(0)).setSelected(true);
  }

  /**
   * Removes the RadioButtonMenuItem for a specific view.
   * @param view Belief View object to remove
   */
  public void removeViewMenuItem(View view) {
    // search through all view RadioButtonMenuItem objects
    for (int i = 0; i < viewMenuItems.size(); ++i) {
      // if the names match
      if ((viewMenuItems.get(i)).getText().equals(view.getName())) {
        // if the view is currently selected, move to the first other view
        if ((viewMenuItems.get(i)).isSelected()) {
          (viewMenuItems.get(i == 0 && viewMenuItems.size() > 1 ? 1 : 0)).setSelected(true);
        }
        // remove the view RadioButtonMenuItem from the View menu
        viewMenu.remove(viewMenuItems.get(i));
        // Removes the first item whose text matches; break stops the loop so the index shift after
        // removal does not matter.
        viewGroup.remove(viewMenuItems.get(i));
        viewMenuItems.remove(i);
        break;
      }
    }
  }

  /**
   * Clears all view MenuItems
   */
  public void clearViews() {
    // clear the viewMenuItems ArrayList
    for (int i = viewMenuItems.size()-1; i >= 0; --i) {
      // remove the view RadioButtonMenuItem from the View menu
      viewMenu.remove(viewMenuItems.get(i));
      // Removing from the end keeps the lower indices valid during the loop.
      viewGroup.remove(viewMenuItems.get(i));
      viewMenuItems.remove(i);
    }
  }
}
