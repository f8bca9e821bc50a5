import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Menu of three buttons shown after login; each button switches the content pane's card layout.
 */
public class UserChoicePane extends JPanel implements ActionListener
{
	private Belief belief;
	private JButton useBeliefButton, changePasswordButton, logOutButton;

	
	/**
	 * All three buttons share the same constraints, changing only gridy, so they stack in a single
	 * column of 200x60 cells.
	 */
	public UserChoicePane(Belief b)
	{
		belief = b;
	    setLayout( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();

		useBeliefButton = new JButton("Use Belief");
		useBeliefButton.setPreferredSize(new Dimension(200, 60));
		useBeliefButton.setMinimumSize(new Dimension(200, 60));
		useBeliefButton.addActionListener(this);
		
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.insets = new Insets(10, 10, 10, 10);
    	c.fill = GridBagConstraints.BOTH;
	    add(useBeliefButton, c);

		changePasswordButton = new JButton("Change Password");
		changePasswordButton.setPreferredSize(new Dimension(200, 60));
		changePasswordButton.setMinimumSize(new Dimension(200, 60));
		changePasswordButton.addActionListener(this);
		
	    c.gridy = 1;
	    add(changePasswordButton, c);

		logOutButton = new JButton("Log Out");
		logOutButton.setPreferredSize(new Dimension(200, 60));
		logOutButton.setMinimumSize(new Dimension(200, 60));
		logOutButton.addActionListener(this);
		
	    c.gridy = 2;
	    add(logOutButton, c);
	}
	
	
	// Process the user's request
    public void actionPerformed(ActionEvent e)
    {
    	// Get the card layout information for the content pane
      CardLayout cl = (CardLayout)belief.getContentPane().getLayout();

      // Show the tool pane and the menu bar
      if (e.getSource().equals(useBeliefButton))
      {
    	// Show the tool pane
        cl.show(belief.getContentPane(), "toolPane");
        // Show the menu bar
        belief.getJMenuBar().setVisible(true);
      }
      else if (e.getSource().equals(changePasswordButton))
      {
    	// Show the change password pane
        cl.show(belief.getContentPane(), "changePasswordPane");
        // Focus on the new password text field
        belief.getChangePasswordPane().getNewPasswordField().requestFocus();        
      }
      // Log out and show the log in pane
      else if (e.getSource().equals(logOutButton))
      {
    	// Show the log in pane
        cl.show(belief.getContentPane(), "loginPane");
        // Focus the username text field
        belief.getLoginPane().getUsernameTextField().requestFocus();
      }
    }

}
