/*
 * Drives the account screens end to end as a user would. Each test seeds rows with sql, acts on
 * the visible card through logIn, click, type and select, reads the open message with messageText
 * and dismisses it with answer, then checks the shown card and the database with query. The fresh
 * database already holds an admin account with password admin, since the tests log in as it
 * without inserting it. addUser and editUser fill and submit the administrator's forms. After each
 * refused attempt the test clicks Cancel, which brings back the choice card whose buttons the next
 * helper call clicks first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

/** The account jobs: log in, change password, the administrator's screens, log out. */
public class AccountsTest extends BeliefTestSupport
{
  /**
   * Belief.main opens a second frame besides the fixture's. The empty edt call returns only after
   * the events queued before it have run, and the loop then picks the visible Belief frame that is
   * not the fixture's; started stays null if none appeared.
   */
  @Test
  public void mainShowsTheLoginScreen() throws Exception
  {
    Belief.main(new String[0]);
    edt(() -> { });
    Belief started = null;
    for (java.awt.Frame f : java.awt.Frame.getFrames())
    {
      if (f instanceof Belief && f != belief && f.isVisible())
      {
        started = (Belief) f;
      }
    }
    assertTrue(started.getLoginPane().isShowing());
  }

  @Test
  public void logInSendsUsersAndAdministratorsToTheirScreensAndRefusesAWrongPassword() throws Exception
  {
    // Users are stored as (name, password, type) rows; 'user' is a normal account, while the
    // seeded admin's type reads 'super' in the later queries.
    sql("INSERT INTO users VALUES ('bob', 'pw', 'user')");
    logIn("bob", "wrong");
    assertEquals("Invalid username and/or password. Please try again.", messageText());
    // A refused login also empties the username field, and the login card stays in place once the
    // message is dismissed.
    assertEquals("", belief.getLoginPane().getUsernameTextField().getText());
    answer(JOptionPane.OK_OPTION);
    assertTrue(visibleCard() instanceof LoginPane);

    logIn("bob", "pw");
    assertTrue(visibleCard() instanceof UserChoicePane);
    // getCurrentUser holds the name of the account that last logged in.
    assertEquals("bob", belief.getCurrentUser());
    click("Log Out");
    logIn("admin", "admin");
    assertTrue(visibleCard() instanceof AdminChoicePane);
  }

  @Test
  public void changePasswordRefusesAMismatchThenStoresTheNewPasswordAndLogsOut() throws Exception
  {
    sql("INSERT INTO users VALUES ('bob', 'pw', 'user')");
    logIn("bob", "pw");
    click("Change Password");
    // The change-password form has two password fields: in Swing's component order, index 0 is the
    // new password and index 1 its confirmation.
    List<JPasswordField> fields = all(belief.getChangePasswordPane(), JPasswordField.class);
    type(fields.get(0), "new");
    type(fields.get(1), "other");
    click("Okay");
    assertEquals("New password and confirmed password do not match. Please try again.", messageText());
    answer(JOptionPane.OK_OPTION);

    // The same field objects are typed into again, because the form stays open after a refused
    // attempt.
    type(fields.get(0), "new");
    type(fields.get(1), "new");
    click("Okay");
    assertEquals("Password changed successfully.", messageText());
    answer(JOptionPane.OK_OPTION);
    // A successful change ends the session, so the new password must be entered to get back in.
    assertTrue(visibleCard() instanceof LoginPane);
    logIn("bob", "new");
    assertTrue(visibleCard() instanceof UserChoicePane);
  }

  /**
   * Opens Add New User from the administrator's choice card and fills the first three text fields
   * with name, password and confirmation (JPasswordField extends JTextField, so the password
   * fields count here too). It then picks the account type by its radio button's text and presses
   * Okay, leaving any message open for the caller.
   */
  private void addUser(String name, String password, String confirm, String type) throws Exception
  {
    click("Add New User");
    List<JTextField> fields = all(belief.getAddUserPane(), JTextField.class);
    type(fields.get(0), name);
    type(fields.get(1), password);
    type(fields.get(2), confirm);
    click(button(belief.getAddUserPane(), JRadioButton.class, type));
    click("Okay");
  }

  @Test
  public void addNewUserAddsUsersAndAdministratorsWhoCanLogIn() throws Exception
  {
    logIn("admin", "admin");
    addUser("carol", "a", "b", "Normal User");
    assertEquals("New password and confirmed password do not match. Please try again.", messageText());
    answer(JOptionPane.OK_OPTION);
    click("Cancel");
    // A name already stored, here the seeded admin, is refused even though the two passwords
    // match.
    addUser("admin", "x", "x", "Normal User");
    assertEquals("That username already exists. Please try again.", messageText());
    answer(JOptionPane.OK_OPTION);
    click("Cancel");

    addUser("carol", "c", "c", "Normal User");
    assertEquals("User added successfully.", messageText());
    answer(JOptionPane.OK_OPTION);
    assertTrue(visibleCard() instanceof AdminChoicePane);
    addUser("dave", "d", "d", "Administrator");
    // The second add's success message is dismissed unread; the query shows 'Administrator' stored
    // as type super and 'Normal User' as user.
    answer(JOptionPane.OK_OPTION);
    assertEquals(Arrays.asList("admin|super", "carol|user", "dave|super"), query("SELECT name, type FROM users ORDER BY name"));

    click("Log Out");
    logIn("dave", "d");
    assertTrue(visibleCard() instanceof AdminChoicePane);
  }

  /**
   * Selects user in the edit form's list, then ticks Change Username or Change Password only for a
   * non-null argument. null therefore leaves that part alone, while an empty string submits a
   * blank name. Okay is pressed and any message is left for the caller.
   */
  private void editUser(String user, String name, String password, String confirm) throws Exception
  {
    click("Edit User");
    EditUserPane pane = belief.getEditUserPane();
    select(all(pane, JList.class).get(0), user);
    if (name != null)
    {
      click(button(pane, JCheckBox.class, "Change Username"));
      type(all(pane, JTextField.class).get(0), name);
    }
    if (password != null)
    {
      click(button(pane, JCheckBox.class, "Change Password"));
      type(all(pane, JPasswordField.class).get(0), password);
      type(all(pane, JPasswordField.class).get(1), confirm);
    }
    click(button(pane, JButton.class, "Okay"));
  }

  @Test
  public void editUserChangesNamePasswordOrBothAndLogsOutWhoEditsThemselves() throws Exception
  {
    sql("INSERT INTO users VALUES ('bob', 'pw', 'user')");
    sql("INSERT INTO users VALUES ('carol', 'pw', 'user')");
    logIn("admin", "admin");
    // A blank new name is refused, and so is renaming bob to carol, who already exists.
    editUser("bob", "", null, null);
    assertEquals("Username field is blank. Please try again.", messageText());
    answer(JOptionPane.OK_OPTION);
    click("Cancel");
    editUser("bob", "carol", null, null);
    assertEquals("That username already exists. Please try again.", messageText());
    answer(JOptionPane.OK_OPTION);
    click("Cancel");
    editUser("bob", null, "x", "y");
    assertEquals("New password and confirmed password do not match. Please try again.", messageText());
    answer(JOptionPane.OK_OPTION);
    click("Cancel");

    editUser("bob", "robert", null, null);
    assertEquals("User edited successfully.", messageText());
    answer(JOptionPane.OK_OPTION);
    // After the rename, the list offers the user under the new name.
    editUser("robert", null, "x", "x");
    answer(JOptionPane.OK_OPTION);
    assertEquals(Arrays.asList("robert|x"), query("SELECT name, pass FROM users WHERE name = 'robert'"));
    // Name and password can both change in one submission.
    editUser("robert", "rob", "z", "z");
    answer(JOptionPane.OK_OPTION);
    click("Edit User");
    // Reopening the form shows Change Username disabled; the test checks this and then cancels.
    assertFalse(button(belief.getEditUserPane(), JCheckBox.class, "Change Username").isEnabled());
    click("Cancel");
    assertEquals(Arrays.asList("rob|z"), query("SELECT name, pass FROM users WHERE name LIKE 'rob%'"));
    assertTrue(visibleCard() instanceof AdminChoicePane);

    // Editing the account that is logged in, here admin, ends the session, and the login card
    // shows once the message is dismissed.
    editUser("admin", null, "n", "n");
    answer(JOptionPane.OK_OPTION);
    assertTrue(visibleCard() instanceof LoginPane);
  }

  @Test
  public void deleteUserAsksAndRemovesTheUserWithTheirNetworksRowsAndViews() throws Exception
  {
    // Each network has its own table named after it, and a views row ties a user to a network.
    // Deleting bob should therefore drop his two networks and their tables, carol's view on bobnet
    // and bob's own view on carolnet, leaving only carol's view of carolnet.
    sql("INSERT INTO users VALUES ('bob', 'pw', 'user')");
    sql("INSERT INTO networks VALUES ('bobnet', 'bob', 'private')");
    sql("INSERT INTO networks VALUES ('carolnet', 'carol', 'public')");
    sql("INSERT INTO networks VALUES ('bob net 2', 'bob', 'public')");
    // Double quotes let SQLite take the space in the table name.
    for (String table : new String[] {"bobnet", "carolnet", "\"bob net 2\""})
    {
      sql("CREATE TABLE " + table + " (idx INTEGER)");
    }
    sql("INSERT INTO views (name, network, user, access_level) VALUES ('carol', 'bobnet', 'carol', 'public')");
    sql("INSERT INTO views (name, network, user, access_level) VALUES ('bob', 'carolnet', 'bob', 'private')");
    sql("INSERT INTO views (name, network, user, access_level) VALUES ('carol', 'carolnet', 'carol', 'private')");
    logIn("admin", "admin");
    click("Delete User");
    DeleteUserPane pane = belief.getDeleteUserPane();
    JList users = all(pane, JList.class).get(0);
    select(users, "bob");
    // 'v  v  v' moves the selected user to the lower list of users to delete, and '^  ^  ^' moves
    // it back. The upper list's size drops to 0 here, so bob is the only user it offers.
    click("v  v  v");
    assertEquals(0, users.getModel().getSize());
    click("^  ^  ^");
    assertEquals("bob", users.getModel().getElementAt(0));
    select(users, "bob");
    click("v  v  v");

    click("Okay");
    assertEquals("Are you sure you want to delete this user?", messageText());
    // Answering No leaves both users stored; the deletion happens only after Yes.
    answer(JOptionPane.NO_OPTION);
    assertEquals(2, query("SELECT name FROM users").size());
    click("Okay");
    answer(JOptionPane.YES_OPTION);
    assertEquals("User deleted successfully.", messageText());
    answer(JOptionPane.OK_OPTION);
    assertTrue(visibleCard() instanceof AdminChoicePane);
    assertEquals(Arrays.asList("admin"), query("SELECT name FROM users"));
    assertEquals(Arrays.asList("carolnet"), query("SELECT name FROM networks"));
    assertEquals(Arrays.asList("carol|carolnet"), query("SELECT name, network FROM views"));
    // sqlite_master lists the tables that remain: carolnet's own table plus the three fixed
    // tables.
    assertEquals(Arrays.asList("carolnet", "networks", "users", "views"), query("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name"));
  }

  @Test
  public void editPermissionsFlipsANetworksOrAViewsAccessLevel() throws Exception
  {
    // net1 starts private and bob's view on it public; moving either to the lower list and
    // pressing Okay flips its level.
    sql("INSERT INTO networks VALUES ('net1', 'bob', 'private')");
    sql("INSERT INTO views (name, network, user, access_level) VALUES ('bob', 'net1', 'bob', 'public')");
    logIn("admin", "admin");
    click("Edit Permissions");
    EditPermissionsPane pane = belief.getEditPermissionsPane();
    // In this test lists.get(0) offers networks and lists.get(1) views; the Views radio button is
    // clicked before a view is picked.
    List<JList> lists = all(pane, JList.class);
    assertEquals("net1", lists.get(0).getModel().getElementAt(0));
    select(lists.get(0), "net1");
    click("v  v  v");
    click("Okay");
    assertEquals("Permissions edited successfully.", messageText());
    answer(JOptionPane.OK_OPTION);
    assertEquals(Arrays.asList("public"), query("SELECT access_level FROM networks"));

    // The pane object fetched earlier is used again, so lists still point at its two lists.
    click("Edit Permissions");
    click(button(pane, JRadioButton.class, "Views"));
    select(lists.get(1), "bob");
    click("v  v  v");
    click("Okay");
    answer(JOptionPane.OK_OPTION);
    assertEquals(Arrays.asList("private"), query("SELECT access_level FROM views"));
  }

  @Test
  public void logOutReturnsToTheLoginScreenFromEitherChoiceScreen() throws Exception
  {
    sql("INSERT INTO users VALUES ('bob', 'pw', 'user')");
    logIn("bob", "pw");
    click("Log Out");
    assertTrue(visibleCard() instanceof LoginPane);
    logIn("admin", "admin");
    click("Log Out");
    assertTrue(visibleCard() instanceof LoginPane);
    // The menu bar is hidden again once the login card shows.
    assertFalse(belief.getBeliefMenuBar().isVisible());
  }
}
