import java.awt.Cursor;
import java.awt.Dimension;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Modal-style progress frame shown above the belief window while the network runs; building it is
 * what starts the run.
 */
public class ProgressDialog extends JInternalFrame
{		
  private Belief belief;
  private JProgressBar progressBar;
  
  public ProgressDialog(Belief b, int analysisType, boolean MCMC)
  {
    super("", false, false, false, false);
    
    belief = b;
	JPanel pane = new JPanel();

    setPreferredSize(new Dimension(200, 65));
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    progressBar = new JProgressBar(0, 100);
    progressBar.setValue(0);
    progressBar.setStringPainted(true);
    pane.add(progressBar);
    this.getContentPane().add(pane);
    
	putClientProperty("JInternalFrame.frameType", "optionDialog");
	// Set the size of the frame
	Dimension prefSize = getPreferredSize();
	// Get the belief area size
	Dimension areaSize = b.getRootPane().getSize();
	// Set the new bounds for the frame
	// x-position, y-position, width, height
	setBounds((areaSize.width - prefSize.width) / 2, (areaSize.height - prefSize.height) / 2, prefSize.width, prefSize.height);
	// Validate
	belief.getRootPane().validate();
	// Show the second event pane
	b.getSecondEventPane().setVisible(true);
   // Set visible, add to the parent container frame, and set to front
    setVisible(true);
    // Layer 3 places this frame above the layer-1 RunDialog in the layered pane.
    belief.getLayeredPane().add(this, new Integer(3));
    try
	{
	  // Select the frame
	  setSelected(true);
	}
	catch(PropertyVetoException pve)
	{
	}

    // The run starts only after the frame is visible and added, so progress updates sent during
    // the run have a bar to reach.
    b.getBeliefListener().runNetwork(analysisType, MCMC);
  }

  public void cleanUpAfterClosing()
  {
    // Close the frame
	try
	{
	  setClosed(true);
	}
	catch(PropertyVetoException pve)
	{
	}	
	// Hide the second event pane
    belief.getSecondEventPane().setVisible(false);
  }

  /**
   * Value is a percentage; the bar's range is 0..100.
   */
  public void updateProgress(int value)
  {
    progressBar.setValue(value);
  }


}
