/*
 * Shows a JOptionPane inside an internal frame centred over the main window, with the second event
 * pane shown while it is open; when the option pane reports a value or input value, the frame
 * closes, hides that pane and calls the subclass's cleanUpAfterClosing hook.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

public abstract class InternalModalDialog extends JInternalFrame implements PropertyChangeListener {
	
	private Belief belief;

	public InternalModalDialog(String title, Belief belief, JOptionPane optionPane) {
		super(title, false, false, false, false);
		
		this.belief = belief;
		
		Container contentPane = getContentPane();
		contentPane.add(optionPane);
		optionPane.addPropertyChangeListener(this);
		
		putClientProperty("JInternalFrame.frameType", "optionDialog");
		
		// Centres the frame on the root pane: a 300x200 frame over an 800x600 root lands at (250,
		// 200).
		Dimension frameSize = getPreferredSize();
		Dimension mainSize = this.belief.getRootPane().getSize();
		setBounds(((mainSize.width - frameSize.width  ) / 2),
				((mainSize.height - frameSize.height) / 2),
				  frameSize.width,
				  frameSize.height);
		
		this.belief.getRootPane().validate();
		this.belief.getSecondEventPane().setVisible(true);
		setVisible(true);
		this.belief.getLayeredPane().add(this, new Integer(3));
		
		try {
			setSelected(true);
		} catch (PropertyVetoException e) {
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// The isVisible test lets only the first value or input-value change run the closing
		// steps.
		if(isVisible()
				&& (event.getPropertyName().equals(JOptionPane.VALUE_PROPERTY)
					|| event.getPropertyName().equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
			try {
				setClosed(true);
			} catch (PropertyVetoException e) {
			}
			setVisible(false);
			this.belief.getSecondEventPane().setVisible(false);
			cleanUpAfterClosing();
		}
	}
	
	public abstract void cleanUpAfterClosing();
}
