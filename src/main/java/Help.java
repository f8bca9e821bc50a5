import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class Help extends JFrame implements ActionListener, HyperlinkListener {
	
	private JEditorPane editorpane;			//to hold the help pages
	private URL helpURL;
	
	public Help() {			//constructor
		//initialize app window
		JFrame.setDefaultLookAndFeelDecorated(true);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setPreferredSize(new Dimension(850, 600));
		this.setMinimumSize(new Dimension(850, 600));
		this.setTitle("Belief - Help");
		
		//find and store the help pages
		helpURL = ClassLoader.getSystemResource("Help/Help.html");
		
		//setup the editor pane
		editorpane = new JEditorPane();
		editorpane.setEditable(false);
		try {
			editorpane.setPage(helpURL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		editorpane.addHyperlinkListener(this);
		this.getContentPane().add(new JScrollPane(editorpane));
		
		addButtons();
		
		//finalize and show
		pack();
		setVisible(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();			//isolate action command text
		
		try {
			if(cmd == "Contents") {					//go to the help page
				editorpane.getPage();
				editorpane.setPage(helpURL);
			} 
			if(cmd == "Close") {					//close the app window
				processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {			//follow hyperlinks in help
		try {
			if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				editorpane.setPage(e.getURL());
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	private void addButtons() {			//create and add the help navigation buttons
		JButton helpPageButton = new JButton("Contents");				//button for help
		helpPageButton.addActionListener(this);
		
		JButton closeButton = new JButton("Close");						//button to close help
		closeButton.addActionListener(this);
		
		JPanel buttonPanel = new JPanel();								//hold all the buttons in a particular order
		buttonPanel.add(helpPageButton);
		buttonPanel.add(closeButton);
		
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}
	
}
