import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 *  The dialog used to display fields for beginning a run of the BN
 */
public class RunDialog extends JInternalFrame implements ActionListener
{
    private Belief belief;
    private JTextField numberOfRunsTextField;
    private JCheckBox minimizeCheckBox;
    private JButton okayButton, cancelButton;
    private int numberOfRuns;
    private boolean minimizeChange;
    
    /**
     * Constructing the dialog shows it at once: it is centred on the root pane, added at layer 1,
     * and given focus, so no extra call is needed.
     */
    RunDialog(Belief b)
    {
        super("Run Network", false, false, false, false);
        
        belief          = b;

        numberOfRuns    = 0;
        minimizeChange  = false;

        setPreferredSize(new Dimension(240, 150));

        JPanel panel = new JPanel(null);
        
        JLabel numberOfRunsLabel = new JLabel("Number of runs:");
        numberOfRunsLabel.setBounds(10, 10, 120, 30);
        panel.add(numberOfRunsLabel);
        
        numberOfRunsTextField = new JTextField("100");
        numberOfRunsTextField.setBounds(125, 10, 100, 30);
        panel.add(numberOfRunsTextField);

        minimizeCheckBox = new JCheckBox("Minimize Change");
        minimizeCheckBox.setBounds(45, 45, 150, 30);
        panel.add(minimizeCheckBox);

        okayButton = new JButton("Okay");
        okayButton.setBounds(35, 90, 75, 25);
        okayButton.addActionListener(this);
        panel.add(okayButton);

        cancelButton = new JButton("Cancel");
        cancelButton.setBounds(130, 90, 75, 25);
        cancelButton.addActionListener(this);
        panel.add(cancelButton);
        
        setContentPane(panel);

        // Set the type to optionDialog (a message dialog)
        putClientProperty("JInternalFrame.frameType", "optionDialog");
        // Set the size of the frame
        Dimension prefSize = getPreferredSize();
        // Get the belief area size
        Dimension areaSize = b.getRootPane().getSize();
        // Set the new bounds for the frame
        // x-position, y-position, width, height
        setBounds((areaSize.width - prefSize.width) / 2,
                  (areaSize.height - prefSize.height) / 2,
                  prefSize.width,
                  prefSize.height);
        // pack runs after setBounds and resizes the frame to its preferred size, keeping the
        // centred position.
        pack();
        // Show the first event pane
        b.getFirstEventPane().setVisible(true);
        // Set visible, add to the parent container frame, and set to front
        setVisible(true);
        belief.getLayeredPane().add(this, new Integer(1));
        try
        {
            // Select the frame
            setSelected(true);
        }
        catch(PropertyVetoException pve)
        {
        }
        // Focus the number of runs text field
        focusNumberOfRunsTextField();
    }

    /**
     * Both buttons dispose the dialog, but only Okay starts a run, and it does so only after the
     * dialog and the first event pane have been removed.
     */
    public void actionPerformed(ActionEvent e)
    {
        // If the source of the action is the okay button
        if (e.getSource().equals(okayButton))
        {
            // Get the text field value
            String runsText = numberOfRunsTextField.getText();

            // If we have a text
            if (runsText != null && !runsText.isEmpty())
            {
                // Convert the text to an int; text that is no whole number is refused
                try
                {
                    numberOfRuns = Integer.parseInt(runsText);
                }
                catch (NumberFormatException nfe)
                {
                    new ErrorDialog("Runs Error", new JOptionPane("Number of runs must be a whole number.",
                                                                  JOptionPane.ERROR_MESSAGE));
                    return;
                }

                // minimizeChange only ever becomes true and is never reset, but each dialog is
                // disposed after one successful Okay.
                if (minimizeCheckBox.isSelected())
                {
                    minimizeChange = true;
                }

                // Clean up and dispose of the dialog
                cleanUpAndDispose();
                // Setup the new run
                belief.getBeliefListener().setupNewRun(numberOfRuns, minimizeChange);
            }
            // Else display an error
            else
            {
                // Display an error message
                new ErrorDialog("Runs Error",
                                new JOptionPane("Number of runs cannot be blank.",
                                JOptionPane.ERROR_MESSAGE));
            }
        }
        // If the source of the action is the cancel button
        else if (e.getSource().equals(cancelButton))
        {
            // Clean up and dispose of the dialog
            cleanUpAndDispose();            
        }        
    }
  
    private void focusNumberOfRunsTextField()
    // Focus the number of runs field and highlight the text 
    {
        // The focus request is queued until after current event handling, so it applies once the
        // frame is shown or the error dialog has closed.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                numberOfRunsTextField.requestFocus();
                numberOfRunsTextField.selectAll();                    
            }
        });
    }	
  
    private void cleanUpAndDispose()
    // General clean up
    {
        dispose();
        belief.getFirstEventPane().setVisible(false);
    }

    /**
     * Inner class so it can use this dialog's belief and send focus back to the runs field when
     * the error closes.
     */
    private class ErrorDialog extends InternalModalDialog
    // Set up a dialog describing an error condition
    {
        // Constructor
        public ErrorDialog(String s, JOptionPane optionPane)
        {
            super(s, belief, optionPane);
        }

        // Do clean up after the dialog closes
        public void cleanUpAfterClosing()
        {
            focusNumberOfRunsTextField();
        }
    }  
}
