/*
 * Test base that rebuilds a SQLite database from a SQL script before each test, starts the Belief
 * frame on the event thread, and disposes every window afterwards. Its Swing helpers run through
 * invokeAndWait (edt and call), so each step has finished before the test reads state. all finds
 * components by type and button finds them by text or action command. Helpers act on the card the
 * content pane shows and read and answer the internal modal dialogs on the layered pane. Database
 * helpers open a new JDBC connection per call, and mouse helpers feed synthetic events to the
 * network pane.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * Starts Belief on a fresh belief.db (made from belief.sql in the tests' working directory) and
 * drives it as a user does: through its buttons, menus, dialogs and the network pane's mouse.
 */
public abstract class BeliefTestSupport
{
  /**
   * The frame under test, made anew by startBelief for each test.
   */
  protected Belief belief;

  @Before
  public void startBelief() throws Exception
  {
    File db = new File("belief.db");
    // Deleting the old file first means each test starts with only what the script creates.
    db.delete();
    Connection conn = DriverManager.getConnection("jdbc:sqlite:belief.db");
    Statement statement = conn.createStatement();
    String sql = new String(Files.readAllBytes(Paths.get(System.getProperty("belief.sql", "../../belief.sql"))), "UTF-8");
    // Lines starting with -- are blanked, then the text is split on ';' and each piece runs as its
    // own statement. Empty pieces, such as the one after the last ';', are skipped.
    for (String line : sql.replaceAll("(?m)^--.*$", "").split(";"))
    {
      if (line.trim().length() > 0)
      {
        statement.execute(line);
      }
    }
    conn.close();
    // Belief is built and run on the event thread through call, so an exception it throws is
    // rethrown here.
    belief = call(new Callable<Belief>()
    {
      public Belief call()
      {
        Belief b = new Belief();
        b.run();
        return b;
      }
    });
  }

  @After
  public void closeBelief() throws Exception
  {
    edt(new Runnable()
    {
      public void run()
      {
        // Any open menu or popup selection is cleared first, then every window is disposed,
        // including frames that Belief.main opened.
        MenuSelectionManager.defaultManager().clearSelectedPath();
        for (Window w : Window.getWindows())
        {
          w.dispose();
        }
      }
    });
  }

  protected static void edt(Runnable r) throws Exception
  {
    // Blocks until r has run on the event thread, and with it every event queued before it.
    SwingUtilities.invokeAndWait(r);
  }

  protected static <T> T call(final Callable<T> c) throws Exception
  {
    // Runs c on the event thread and hands back its result. An exception from c is caught there
    // and rethrown on the calling thread, so it fails the test.
    final AtomicReference<T> result = new AtomicReference<T>();
    final AtomicReference<Exception> failure = new AtomicReference<Exception>();
    edt(new Runnable()
    {
      public void run()
      {
        try
        {
          result.set(c.call());
        }
        catch (Exception e)
        {
          failure.set(e);
        }
      }
    });
    if (failure.get() != null)
    {
      throw failure.get();
    }
    return result.get();
  }

  /** All components of a type below a container, in the order Swing holds them. */
  protected static <T> List<T> all(Container root, Class<T> type)
  {
    List<T> found = new ArrayList<T>();
    // A JMenu keeps its items in a popup, so getMenuComponents is walked instead of getComponents.
    // The walk is depth-first, so a match comes before its own descendants.
    for (Component c : root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents())
    {
      if (type.isInstance(c))
      {
        found.add(type.cast(c));
      }
      if (c instanceof Container)
      {
        found.addAll(all((Container) c, type));
      }
    }
    return found;
  }

  protected static <T extends AbstractButton> T button(Container root, Class<T> type, String text)
  {
    for (T b : all(root, type))
    {
      // Either visible text or action command matches; the first match in all's order wins, and
      // having none fails the test.
      if (text.equals(b.getText()) || text.equals(b.getActionCommand()))
      {
        return b;
      }
    }
    throw new AssertionError("no button " + text);
  }

  protected static void click(final AbstractButton b) throws Exception
  {
    edt(new Runnable()
    {
      public void run()
      {
        // doClick(0) fires the action at once, without the pressed-look delay.
        b.doClick(0);
      }
    });
  }

  protected void click(String text) throws Exception
  {
    // Only the visible card is searched, so a button with the same text on a hidden card is never
    // picked.
    click(button((Container) visibleCard(), JButton.class, text));
  }

  protected static void type(final javax.swing.text.JTextComponent field, final String text) throws Exception
  {
    edt(new Runnable()
    {
      public void run()
      {
        field.setText(text);
      }
    });
  }

  protected static void select(final javax.swing.JList list, final Object value) throws Exception
  {
    edt(new Runnable()
    {
      public void run()
      {
        // Selects the element equal to value; false leaves the list unscrolled.
        list.setSelectedValue(value, false);
      }
    });
  }

  protected void menu(String command) throws Exception
  {
    click(button(belief.getBeliefMenuBar(), JMenuItem.class, command));
  }

  /** The pane the content pane's CardLayout shows. */
  protected Component visibleCard()
  {
    // Under CardLayout only the shown card is visible, so the first visible child is that card;
    // null if none is.
    for (Component c : belief.getContentPane().getComponents())
    {
      if (c.isVisible())
      {
        return c;
      }
    }
    return null;
  }

  /** The internal frame of a type open on top of the frame, or null. */
  protected <T extends Component> T frame(Class<T> type)
  {
    // Internal frames sit on the layered pane. The scan goes from the end of all's order and
    // returns the last visible match.
    List<T> frames = all(belief.getLayeredPane(), type);
    for (int i = frames.size() - 1; i >= 0; i--)
    {
      if (frames.get(i).isVisible())
      {
        return frames.get(i);
      }
    }
    return null;
  }

  /** The open message or question, or null. */
  protected JOptionPane message()
  {
    InternalModalDialog dialog = frame(InternalModalDialog.class);
    // The dialog's first JOptionPane carries the message and receives the value answer sets.
    return dialog == null ? null : all(dialog, JOptionPane.class).get(0);
  }

  protected String messageText()
  {
    JOptionPane pane = message();
    // getMessage may be any object; toString gives the text the tests compare.
    return pane == null ? null : pane.getMessage().toString();
  }

  /** Answers the open message or question as its buttons do. */
  protected void answer(final Object value) throws Exception
  {
    // The pane is looked up on the test thread, and its value is then set on the event thread, as
    // a button press would set it.
    final JOptionPane pane = message();
    edt(new Runnable()
    {
      public void run()
      {
        pane.setValue(value);
      }
    });
  }

  /** Types into the open question and presses OK. */
  protected void answerInput(final Object input) throws Exception
  {
    final JOptionPane pane = message();
    edt(new Runnable()
    {
      public void run()
      {
        // The input is set before the OK value, so it is already in place when the value change
        // closes the question.
        pane.setInputValue(input);
        pane.setValue(JOptionPane.OK_OPTION);
      }
    });
  }

  protected void logIn(final String name, final String password) throws Exception
  {
    final LoginPane login = belief.getLoginPane();
    edt(new Runnable()
    {
      public void run()
      {
        login.getUsernameTextField().setText(name);
        // The login pane's first password field is the password entry.
        all(login, JPasswordField.class).get(0).setText(password);
      }
    });
    click(button(login, JButton.class, "Okay"));
  }

  /**
   * A new connection per call; under JDBC's default auto-commit, the change is stored before the
   * program reads the file.
   */
  protected void sql(String statement) throws Exception
  {
    Connection conn = DriverManager.getConnection("jdbc:sqlite:belief.db");
    conn.createStatement().execute(statement);
    conn.close();
  }

  protected List<String> query(String select) throws Exception
  {
    List<String> rows = new ArrayList<String>();
    Connection conn = DriverManager.getConnection("jdbc:sqlite:belief.db");
    ResultSet rs = conn.createStatement().executeQuery(select);
    while (rs.next())
    {
      String row = "";
      for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
      {
        // Each row becomes its columns joined by '|', with SQL NULL written as null; name carol
        // with type user gives 'carol|user'.
        row += (i > 1 ? "|" : "") + rs.getString(i);
      }
      rows.add(row);
    }
    conn.close();
    return rows;
  }

  /** Logs a user in, opens Use Belief and shows the list pane. */
  protected void useBelief(String user) throws Exception
  {
    // Every user but admin is inserted as a normal user with password pw before the login.
    if (!user.equals("admin"))
    {
      sql("INSERT INTO users VALUES ('" + user + "', 'pw', 'user')");
    }
    logIn(user, "pw");
    click("Use Belief");
    // One press of the list button opens the list pane, which starts collapsed.
    click(belief.getToolPane().getListButton());
  }

  protected NetworkPane networkPane()
  {
    return belief.getToolPane().getNetworkPane();
  }

  protected ListPane listPane()
  {
    return belief.getToolPane().getListPane();
  }

  protected Node node(String name)
  {
    // The first node with exactly that name, or null.
    for (Node n : networkPane().getNodes())
    {
      if (n.getName().equals(name))
      {
        return n;
      }
    }
    return null;
  }

  /** Edit > Add Nodes, one name after another, then Okay. */
  protected void addNodes(String... names) throws Exception
  {
    menu("addNodesMenuItem");
    AddNodesDialog dialog = frame(AddNodesDialog.class);
    for (final String name : names)
    {
      // The dialog's first text field is the name entry; it is looked up again for each name.
      final javax.swing.JTextField field = all(dialog, javax.swing.JTextField.class).get(0);
      edt(new Runnable()
      {
        public void run()
        {
          field.setText(name);
        }
      });
      click(button(dialog, JButton.class, "Add >>"));
    }
    click(button(dialog, JButton.class, "Okay"));
  }

  /** A mouse event on the network pane, as Swing hands it on. */
  protected void mouse(final int id, final int x, final int y, final int modifiers, final int button) throws Exception
  {
    final NetworkPane pane = networkPane();
    edt(new Runnable()
    {
      public void run()
      {
        // dispatchEvent hands the event to the pane's own listeners at once, on the event thread,
        // with a click count of 1 and no popup trigger.
        pane.dispatchEvent(new MouseEvent(pane, id, System.currentTimeMillis(), modifiers, x, y, 1, false, button));
      }
    });
  }

  protected void press(Node n, int modifiers) throws Exception
  {
    // The press carries the button-down mask and the release does not, as a real click reports
    // them.
    mouse(MouseEvent.MOUSE_PRESSED, n.center().x, n.center().y, modifiers | InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
    mouse(MouseEvent.MOUSE_RELEASED, n.center().x, n.center().y, modifiers, MouseEvent.BUTTON1);
  }

  /** A drag from one point to another, with Shift held if shift is set. */
  protected void drag(int x1, int y1, int x2, int y2, boolean shift) throws Exception
  {
    // The drag passes through the midpoint before the end point, so the pane's listeners see two
    // motion steps. The release drops the button mask but keeps Shift.
    int held = InputEvent.BUTTON1_DOWN_MASK | (shift ? InputEvent.SHIFT_DOWN_MASK : 0);
    mouse(MouseEvent.MOUSE_PRESSED, x1, y1, held, MouseEvent.BUTTON1);
    mouse(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, held, 0);
    mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, held, 0);
    mouse(MouseEvent.MOUSE_RELEASED, x2, y2, shift ? InputEvent.SHIFT_DOWN_MASK : 0, MouseEvent.BUTTON1);
  }

  protected void connect(Node child, Node parent) throws Exception
  {
    // A Shift-drag from child to parent links the two nodes.
    drag(child.center().x, child.center().y, parent.center().x, parent.center().y, true);
  }

  /** Right-clicks a point of the network pane and picks an item of the popup. */
  protected JMenuItem popupItem(int x, int y, String text) throws Exception
  {
    mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3);
    mouse(MouseEvent.MOUSE_RELEASED, x, y, 0, MouseEvent.BUTTON3);
    // The right-click's popup becomes the first element of the menu selection path, and the cast
    // fails if something else is there.
    JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
    return button(popup, JMenuItem.class, text);
  }

  protected void popup(Node n, String text) throws Exception
  {
    JMenuItem item = popupItem(n.center().x, n.center().y, text);
    edt(new Runnable()
    {
      public void run()
      {
        // The popup is closed before its item is clicked, so the item's action runs with no menu
        // open.
        MenuSelectionManager.defaultManager().clearSelectedPath();
      }
    });
    click(item);
  }

  /** Picks a menu item that opens a JFileChooser, and chooses a file in it. */
  protected void chooseFile(String command, final File file) throws Exception
  {
    final JMenuItem item = button(belief.getBeliefMenuBar(), JMenuItem.class, command);
    // invokeLater, so the test thread is free while a modal chooser blocks the click. The test
    // then polls every 50 ms, up to 200 times (about ten seconds), for a showing window that holds
    // a JFileChooser.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        item.doClick(0);
      }
    });
    JFileChooser chooser = null;
    for (int i = 0; i < 200 && chooser == null; i++)
    {
      Thread.sleep(50);
      for (Window w : Window.getWindows())
      {
        if (w.isShowing() && all(w, JFileChooser.class).size() > 0)
        {
          chooser = all(w, JFileChooser.class).get(0);
        }
      }
    }
    final JFileChooser fileChooser = chooser;
    edt(new Runnable()
    {
      public void run()
      {
        // approveSelection closes the chooser as its approve button does, handing the chosen file
        // to the menu item's action.
        fileChooser.setSelectedFile(file);
        fileChooser.approveSelection();
      }
    });
    // The empty call returns only after the work queued once the chooser closed has run.
    edt(new Runnable()
    {
      public void run()
      {
      }
    });
  }

  /** Waits until a condition holds, checked on the event thread. */
  protected void waitFor(Callable<Boolean> condition) throws Exception
  {
    // Up to 600 checks 50 ms apart, about 30 seconds. On timeout it returns without failing, so
    // the caller has to assert.
    for (int i = 0; i < 600 && !call(condition); i++)
    {
      Thread.sleep(50);
    }
  }
}
