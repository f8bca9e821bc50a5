/*
 * Shows a login form and checks the entered username and password against a users table in a local
 * SQLite database. Enter in the username field moves focus to the password field; Okay or Enter in
 * the password field runs checkLogin, and Cancel empties both fields. On a matching row, its type
 * column picks which card of Belief's CardLayout content pane to show: a "user" goes through logIn
 * to "userChoicePane", and a "super" through setCurrentUser to "adminChoicePane". Bad credentials
 * and thrown exceptions each open a LoginDialog, and closing it puts focus back in the username
 * field.
 */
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

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 *
 * This class creates and establishes login and submission functionality for a
 * login panel which displays upon running this program. The login panel has
 * four controls, two text fields, and two buttons.
 *
 */
public class LoginPane extends JPanel implements ActionListener
{
    /**
     * Supplies the content pane whose layout must be a CardLayout, and is passed on to the error
     * dialogs.
     */
    private Belief belief;
    private JTextField usernameTextField;
    private JPasswordField passwordField;
    private JButton okayButton;
    private JButton cancelButton;

    public LoginPane ( Belief belief )
    {
        this.belief = belief;

        // Main Panel
        setLayout ( new GridBagLayout() );
        // gc is reused for every row, so gridwidth 2 and fill BOTH set for the title also apply to
        // the field panel.
        GridBagConstraints gc = new GridBagConstraints();

        // Title Panel
        JLabel titleLabel = new JLabel ( "Belief", SwingConstants.CENTER );
        titleLabel.setFont ( new Font ( "SansSerif", Font.PLAIN, 24 ) );
        titleLabel.setPreferredSize ( new Dimension ( 200, 60 ) );
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 2;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.BOTH;
        add ( titleLabel, gc );

        // Fields Panel
        JPanel fieldPanel = new JPanel ( new GridBagLayout() );
        GridBagConstraints c = new GridBagConstraints();

        // Username label
        JLabel userTextLabel = new JLabel ( "Username:" );
        c.gridx = 0;
        c.gridy = 0;
        // Insets space the labels away from the fields and from each other.
        c.insets = new Insets ( 0, 0, 5, 5 );
        c.fill = GridBagConstraints.NONE;
        fieldPanel.add ( userTextLabel, c );

        // Password label
        JLabel passTextLabel = new JLabel ( "Password:" );
        c.gridy = 1;
        c.insets = new Insets ( 5, 0, 0, 5 );
        fieldPanel.add ( passTextLabel, c );

        // Username
        usernameTextField = new JTextField();
        usernameTextField.setPreferredSize ( new Dimension ( 200, 20 ) );
        usernameTextField.setMinimumSize ( new Dimension ( 200, 20 ) );
        // A text field fires its action on Enter, which actionPerformed uses to move focus on.
        usernameTextField.addActionListener ( this );
        c.gridx = 1;
        c.gridy = 0;
        c.insets = new Insets ( 0, 10, 5, 5 );
        c.fill = GridBagConstraints.BOTH;
        fieldPanel.add ( usernameTextField, c );

        // Password
        passwordField = new JPasswordField();
        passwordField.setPreferredSize ( new Dimension ( 200, 20 ) );
        passwordField.setMinimumSize ( new Dimension ( 200, 20 ) );
        passwordField.addActionListener ( this );
        c.gridy = 1;
        c.insets = new Insets ( 5, 10, 0, 5 );

        fieldPanel.add ( passwordField, c );

        // Main Panel
        gc.gridy = 1;
        // Placed at gridy 1 with gridwidth 2 and fill BOTH carried over from the title.
        add ( fieldPanel, gc );
        
        // Buttons' Panel
        okayButton = new JButton ( "Okay" );
        okayButton.setPreferredSize ( new Dimension ( 75, 30 ) );
        okayButton.setMinimumSize ( new Dimension ( 75, 30 ) );
        okayButton.addActionListener ( this );
        gc.gridy = 2;
        // Width 1 with weight 0.5 each puts the buttons in two equal cells; anchoring Okay east
        // and Cancel west draws them toward the middle.
        gc.gridwidth = 1;
        gc.weightx = 0.5;
        gc.insets = new Insets ( 15, 0, 0, 5 );
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.EAST;
        add ( okayButton, gc );

        cancelButton = new JButton ( "Cancel" );
        cancelButton.setPreferredSize ( new Dimension ( 75, 30 ) );
        cancelButton.setMinimumSize ( new Dimension ( 75, 30 ) );
        cancelButton.addActionListener ( this );
        gc.gridx = 1;
        gc.insets = new Insets ( 15, 5, 0, 0 );
        gc.anchor = GridBagConstraints.WEST;
        add ( cancelButton, gc );
    }

    public JTextField getUsernameTextField()
    {
        return usernameTextField;
    }

    @Override
    public void actionPerformed ( ActionEvent e )
    {
        // Dispatch is by source component, since no action commands are set.
        if ( e.getSource().equals ( usernameTextField ) )
        {
            passwordField.requestFocus();
        }
        else if ( e.getSource().equals ( okayButton ) || e.getSource().equals ( passwordField ) )
        {
            try
            {
                checkLogin();
            }
            catch ( Exception ex )
            {
                ex.printStackTrace();
                new LoginDialog ( "Login Error", new JOptionPane ( "The login could not be checked. "
                + "Please try again.", JOptionPane.ERROR_MESSAGE ) );
            }
        }
        else if ( e.getSource().equals ( cancelButton ) )
        {
            clearLogin();
        }
    }

    /**
     * Check login information, against the users table information, before
     * logging in a user.
     * 
     * @throws Exception 
     */
    private void checkLogin() throws Exception
    {
        // Loads the SQLite JDBC driver class; if it is absent this throws ClassNotFoundException
        // into actionPerformed's catch.
        Class.forName ( "org.sqlite.JDBC" );
        // The database path is relative, so it resolves against the process's working directory.
        Connection connection = DriverManager.getConnection ( "jdbc:sqlite:belief.db" );
        // The placeholders bind the username and password as values rather than as SQL text.
        PreparedStatement statement = connection.prepareStatement (
            "SELECT * FROM users WHERE name=? and pass=?" );

        String username = usernameTextField.getText();
        String password = new String ( passwordField.getPassword() );
        statement.setString ( 1, username );
        statement.setString ( 2, password );
        // The branch below treats a result set that reports itself closed as no matching row; when
        // it is open, getString reads the type column of the row the cursor points at, with no
        // next() call before it.
        ResultSet resultSet = statement.executeQuery();

        // These lines of code determine what is displayed to a user upon login
        // based on the type of user logging in.
        if ( !resultSet.isClosed() )
        {
            // The cast requires Belief's content pane to use a CardLayout.
            CardLayout cardLayout = ( CardLayout ) belief.getContentPane().getLayout();
            String userType = resultSet.getString ( "type" );

            // A type other than "user" or "super" matches neither branch: nothing is shown and the
            // fields keep their text; a null type throws NullPointerException into the caller's
            // catch.
            if ( userType.equals ( "user" ) )
            {
                belief.logIn ( username );
                cardLayout.show ( belief.getContentPane(), "userChoicePane" );
                clearLogin();
            }
            else if ( userType.equals ( "super" ) )
            {
                belief.setCurrentUser ( username );
                cardLayout.show ( belief.getContentPane(), "adminChoicePane" );
                clearLogin();
            }

            // The result set is closed only on this matching branch.
            resultSet.close();
        }
        else
        {
            clearLogin();
            new LoginDialog ( "Login Error", new JOptionPane ( "Invalid username and/or password. "
            + "Please try again.", JOptionPane.ERROR_MESSAGE ) );
        }

        connection.close();
    }

    /**
     * This method clears the login controls from the screen.
     */
    private void clearLogin()
    {
        // Both fields are emptied and focus returns to the username field for the next attempt.
        usernameTextField.setText ( null );
        passwordField.setText ( null );
        usernameTextField.requestFocus();
    }
    
    
    // INNER CLASS
    private class LoginDialog extends InternalModalDialog
    {
        public LoginDialog ( String title, JOptionPane optionPane )
        {
            // belief is passed as the dialog's owner along with the title and the message pane.
            super ( title, belief, optionPane );
        }

        @Override
        public void cleanUpAfterClosing()
        {
            usernameTextField.requestFocus();
        }
    }
} // END CLASS LoginPane
