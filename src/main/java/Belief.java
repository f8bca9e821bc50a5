import java.awt.AWTEvent;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Main application class of Belief.
 * <p>
 * This class starts the application, displays the login pane,
 * and handles user logins. After separate login processes for
 * users and administrators, users get directed to the Belief
 * interface and administrators get directed to management functions.
 */
public class Belief extends JFrame implements Runnable {

  /** listener object that handles user input */
  private BeliefListener beliefListener;

  /** the application's MenuBar object */
  private BeliefMenuBar beliefMenuBar;

  /** the LoginPane object that takes in log-ins */
  private LoginPane loginPane;

  /** the UserChoicePane that gives users network options */
  private UserChoicePane userChoicePane;

  /** the ToolPane object that holds Belief's network drawing tools */
  private ToolPane toolPane;

  /** the ChangePasswordPane that allows a user to change his or her password */
  private ChangePasswordPane changePasswordPane;

  /** the AdminChoicePane that gives administrators management options */
  private AdminChoicePane adminChoicePane;

  /** AddUserPane that allows admins to add users */
  private AddUserPane addUserPane;

  /** EditUserPane that allows admins to edit users */
  private EditUserPane editUserPane;

  /** DeleteUserPane that allows admins to delete users */
  private DeleteUserPane deleteUserPane;

  /** EditPermissionsPane that allows admins to edit permissions */
  private EditPermissionsPane editPermissionsPane;

  /** EventPane object that lies above the other panes */
  private EventPane firstEventPane;

  /** EventPane object that lies above the other panes */
  private EventPane secondEventPane;

  /** the current user (if applicable) */
  private String currentUser;

  /**
   * Creates a Belief object and adds a clickable MenuBar, the LoginPane,
   * and the UserChoicePane.
   */
  public Belief() {
    // jframe stuff
    setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    // The minimum size equals the preferred 800x600, so the frame cannot shrink below the size the
    // panes are laid out for.
    setPreferredSize(new Dimension(800, 600));
    setMinimumSize(new Dimension(800, 600));
    setTitle("Belief - Web-based Bayesian Network Tool");

    // create the listener that controls non-listener application changes
    beliefListener = new BeliefListener(this);

    // add the clickable menu bar
    // keep invisible until a user logs in
    beliefMenuBar = new BeliefMenuBar(beliefListener);
    // Hidden until login; setting the menu bar still reserves it in the root pane.
    beliefMenuBar.setVisible(false);
    setJMenuBar(beliefMenuBar);

    // set up a card layout to allow easy switching between log-in
    // screen and the Belief interface
    JPanel container = new JPanel(new CardLayout());

    // create and add login pane
    loginPane = new LoginPane(this);
    // Each card name must match the string used to show that card through the CardLayout.
    container.add(loginPane, "loginPane");

    // create and add user choice pane
    userChoicePane = new UserChoicePane(this);
    container.add(userChoicePane, "userChoicePane");

    // create and add the tool pane
    toolPane = new ToolPane(this);
    container.add(toolPane, "toolPane");

    // create and add change password pane
    changePasswordPane = new ChangePasswordPane(this);
    container.add(changePasswordPane, "changePasswordPane");

    // create and add admin choice pane
    adminChoicePane = new AdminChoicePane(this);
    container.add(adminChoicePane, "adminChoicePane");

    // create and add add user pane
    addUserPane = new AddUserPane(this);
    container.add(addUserPane, "addUserPane");

    // create and add edit user pane
    editUserPane = new EditUserPane(this);
    container.add(editUserPane, "editUserPane");

    // create and add delete user pane
    deleteUserPane = new DeleteUserPane(this);
    container.add(deleteUserPane, "deleteUserPane");

    // create and add edit permissions pane
    editPermissionsPane = new EditPermissionsPane(this);
    container.add(editPermissionsPane, "editPermissionsPane");

    // The listener targets are set only after every pane exists and the container is installed,
    // since the listener reaches them through this object.
    setContentPane(container);

    // initialize component listeners
    beliefListener.setListenerTargets();

    // intialize first EventPane
    firstEventPane = new EventPane();
    firstEventPane.setVisible(false);
    // Layer 0 is below dialogs added at layer 1, so while visible it blocks the main panes but not
    // such a dialog.
    getRootPane().getLayeredPane().add(firstEventPane, JLayeredPane.DEFAULT_LAYER);

    // initialize second EventPane
    secondEventPane = new EventPane();
    secondEventPane.setVisible(false);
    // Layer 2 sits above layer-1 dialogs, so while visible it blocks them as well.
    getRootPane().getLayeredPane().add(secondEventPane, new Integer(2));

    // resize EventPanes whenever the layered pane is resized
    getRootPane().getLayeredPane().addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        // The event panes have no layout manager sizing them, so they are resized by hand to keep
        // covering the whole frame.
        resizeEventPanes();
      }
    });

    pack();
  }

  /**
   * Gets the BeliefListener.
   * @return the BeliefListener for an application
   */
  public BeliefListener getBeliefListener() {
    return beliefListener;
  }

  /**
   * Gets the BeliefMenuBar.
   * @return the BeliefMenuBar for an application
   */
  public BeliefMenuBar getBeliefMenuBar() {
    return beliefMenuBar;
  }

  /**
   * Gets the LoginPane.
   * @return the LoginPane for an application
   */
  public LoginPane getLoginPane() {
    return loginPane;
  }

  /**
   * Gets the ToolPane.
   * @return the ToolPane for an application
   */
  public ToolPane getToolPane() {
    return toolPane;
  }

  /**
   * Gets the ChangePasswordPane.
   * @return the ChangePasswordPane for an application
   */
  public ChangePasswordPane getChangePasswordPane() {
    return changePasswordPane;
  }

  /**
   * Gets the AddUserPane.
   * @return the AddUserPane for an application
   */
  public AddUserPane getAddUserPane() {
    return addUserPane;
  }

  /**
   * Gets the EditUserPane.
   * @return the EditUserPane for an application
   */
  public EditUserPane getEditUserPane() {
    return editUserPane;
  }

  /**
   * Gets the DeleteUserPane.
   * @return the DeleteUserPane for an application
   */
  public DeleteUserPane getDeleteUserPane() {
    return deleteUserPane;
  }

  /**
   * Gets the EditPermissionsPane.
   * @return the EditPermissionsPane for an application
   */
  public EditPermissionsPane getEditPermissionsPane() {
    return editPermissionsPane;
  }

  /**
   * Gets the first EventPane.
   * @return the first EventPane for an application
   */
  public EventPane getFirstEventPane() {
    return firstEventPane;
  }

  /**
   * Gets the second EventPane.
   * @return the second EventPane for an application
   */
  public EventPane getSecondEventPane() {
    return secondEventPane;
  }

  /**
   * Gets the current user
   * @return the current user, if any; <code>null</code> if there is no user logged in
   */
  public String getCurrentUser() {
    return currentUser;
  }

  /**
   * Sets the current user.
   * @param str a String username
   */
  public void setCurrentUser(String str) {
    currentUser = str;
  }

  /**
   * Shows the Belief GUI.
   */
  public void run() {
    setVisible(true);
    // centers window upon initialization
    setLocationRelativeTo(null);
  }

  /**
   * Launches Belief upon construction of its JFrame.
   * @param args Java's String array
   */
  public static void main(String[] args) {
    // The constructor builds the whole component tree on the calling thread; only run() runs later
    // on the event thread.
    SwingUtilities.invokeLater(new Belief());
  }

  /**
   * Manages the logging in of a user.
   * <p>
   * This method resets the user's views and the network label.
   * @param user String of the logger in
   */
  public void logIn(String user) {
    // create a new view
    View newView = new View(user);

    // set the current user
    setCurrentUser(user);

    // clear the MenuBar
    beliefMenuBar.clearViews();

    // clear anything left over from a previous user's work
    beliefListener.setViews(new ArrayList<View>());
    // The list is swapped for a new one before the first view is added, so no view from an earlier
    // session survives.
    beliefListener.getViews().add(newView);
    // Also makes newView the listener's current view.
    beliefMenuBar.addNewViewMenuItem(newView);
    // Needs at least one view menu item, or get(0) throws; the one added just above satisfies
    // this.
    beliefMenuBar.selectFirstView();

    // make default label
    toolPane.getNetworkLabel().setText("Unnamed Network");
  }

  /**
   * Resize the EventPanes to fill the size of the frame.
   */
  private void resizeEventPanes() {
    // The panes are sized to the frame's full size, not the layered pane's, so they can reach past
    // its edges.
    firstEventPane.setBounds(0,0,getWidth(),getHeight());
    secondEventPane.setBounds(0,0,getWidth(),getHeight());
  }

  /**
   * Special JPanel that rests on top of the other panes.
   * When visible, it takes in key and mouse events so that they
   * do not reach the panes below.
   */
  public class EventPane extends JPanel {

    /** default constructor of EventPane */
    public EventPane() {
      // don't let EventPane be opaque since we should see everything
      setOpaque(false);

      // don't allow the EventPane to have focus
      setFocusable(false);

      // enable key and mouse events
      enableEvents(AWTEvent.KEY_EVENT_MASK);
      // Enabling these events without listeners lets the pane consume mouse input, so clicks do
      // not reach the components underneath.
      enableEvents(AWTEvent.MOUSE_EVENT_MASK);
      enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
      enableEvents(AWTEvent.MOUSE_WHEEL_EVENT_MASK);
    }
  }
}
