import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.BufferedInputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class is an internal dialog that provides information about Belief.
 * 
 * 
 */
public class AboutDialog extends JInternalFrame implements ActionListener {
   
   /* === private instance data === */
   
   private Belief belief;
   private JButton okayButton;
   
   /* === constructors === */
   
   /**
    * Constructor.
    * 
    * @param belief the Belief program
    */
   public AboutDialog(Belief belief) {
      super("About Belief", false, false, false, false);
      this.belief = belief;
      
      //set size of internal frame and create root container
      setPreferredSize(new Dimension(300,250));
      JPanel container = new JPanel(null);
      
      //setup bee leaf icon
      ImageIcon beeLeaf = loadBeeLeaf();
      JLabel beeLeafLabel = new JLabel(beeLeaf, JLabel.CENTER);
      beeLeafLabel.setBounds(10, 10, 127, 157);
      container.add(beeLeafLabel);
      
      //setup text label
      JLabel textLabel = new JLabel(
            "<html>BeLIEF v0.1<br>Sample Research<br>Group Team<br>" +
            "&copy;2008 GPL 3.0</html>", JLabel.CENTER);
      textLabel.setBounds(160, 60, 100, 65);
      container.add(textLabel);
      
      //set up okay button
      okayButton = new JButton("OK");
      okayButton.setBounds(115, 180, 70, 30);
      okayButton.addActionListener(this);
      container.add(okayButton);
      
      //set up display of dialog
      setContentPane(container);
      putClientProperty("JInternalFrame.frameType", "optionDialog");
      Dimension dialogSize = getPreferredSize();
      Dimension rootPaneSize = belief.getRootPane().getSize();
      setBounds((rootPaneSize.width - dialogSize.width) / 2,
            (rootPaneSize.height - dialogSize.height) / 2,
            dialogSize.width, dialogSize.height);
      pack();
      belief.getFirstEventPane().setVisible(true);
      setVisible(true);
      belief.getLayeredPane().add(this, new Integer(1));
      try{ setSelected(true); } catch (PropertyVetoException e) {}
   }
   
   /* === interface implementation methods ===*/
   
   
   /**
    * ActionEvent Handler.
    * 
    * @param e the ActionEvent generated
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      if(e.getSource().equals(okayButton)) {
         dispose();
         belief.getFirstEventPane().setVisible(false);
      }
   }
   
   /* === private methods === */
   
   /**
    * Loads the Bee/Leaf ImageIcon.
    * 
    * @return the newly created ImageIcon
    */
   private ImageIcon loadBeeLeaf() {
      ImageIcon beeLeaf = null;
      try {
         //load image
         BufferedInputStream bis = new BufferedInputStream(getClass().
                                    getResourceAsStream("Belief.jpg"));
         byte[] buffer = new byte[5656];
         int streamLength = bis.read(buffer, 0, buffer.length);
         bis.close();
         
         //get bee/leaf image
         beeLeaf = new ImageIcon(Toolkit.getDefaultToolkit().createImage(buffer,
               0, streamLength));
      } catch (Exception e) { e.printStackTrace(); }
      
      return beeLeaf;
   }
}
