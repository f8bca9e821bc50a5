import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 *  The pane containing the tools used to manipulate the BN
 */
public class ToolPane extends JPanel
{
  private ListPane listPane;
  private JLabel networkLabel;
  private NetworkPane networkPane;    
  private JButton listButton;
  
  /**
   * The list pane and the list button span both grid rows; the network label and the scroll area
   * share the third column.
   */
  public ToolPane(Belief b)
  {
    setLayout( new GridBagLayout() );
    GridBagConstraints c = new GridBagConstraints();
    listPane = new ListPane(b);
    // getHeight() is still 0 while the constructor runs, so only the width matters in these sizes.
    listPane.setPreferredSize( new Dimension(0, getHeight()) );
    listPane.setMinimumSize( new Dimension(0, getHeight()) );

    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 2;
    c.fill = GridBagConstraints.BOTH;
    add(listPane, c);

    listButton = new JButton();
    // Make it so that it doesn't display the button border
    listButton.setBorder( BorderFactory.createEmptyBorder(0, 0, 0, 0) );
    // The borderless button is 10 pixels wide and fills its cell top to bottom; clicks go to the
    // belief listener.
    listButton.setPreferredSize( new Dimension(10, getHeight()) );
    listButton.setMinimumSize( new Dimension(10, getHeight()) );
    // Add the belief listener as an action listener
    listButton.addActionListener(b.getBeliefListener());

    c.gridx = 1;
    add(listButton, c);

    // Create a new label with the network name
    networkLabel = new JLabel("Unnamed Network", SwingConstants.CENTER);
    // Add the label
    c.gridx = 2;
    c.gridheight = 1;
    c.insets = new Insets(5, 5, 5, 5);
    add(networkLabel, c);

    networkPane = new NetworkPane(b);
    // The network pane has a fixed 10000x10000 preferred size, so the scroll pane always allows
    // this much room.
    networkPane.setPreferredSize( new Dimension( 10000, 10000 ) );
    JScrollPane scrollPane = new JScrollPane(networkPane);
    // One scroll step moves 25 pixels, half a node's diameter.
    scrollPane.getVerticalScrollBar().setUnitIncrement(25);
    scrollPane.getHorizontalScrollBar().setUnitIncrement(25);
    // Create a dummy panel
    JPanel dummyPane = new JPanel(new BorderLayout());
    // Add the scroll pane to the dummy panel
    dummyPane.add(scrollPane, BorderLayout.CENTER);
    // Add the dummy pane to the tool pane
    c.gridy = 1;
    // Only the network cell gets weight, so extra window space goes to it and the other cells keep
    // their preferred sizes.
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.insets = new Insets(0, 0, 0, 0);
    add(dummyPane, c);
  }
  
  public ListPane getListPane()
  {
    return listPane;
  }
  
  public JLabel getNetworkLabel()
  {
    return networkLabel;
  }
  
  public JButton getListButton()
  {
    return listButton;
  }
  
  public NetworkPane getNetworkPane()
  {
    return networkPane;
  }
  
}
