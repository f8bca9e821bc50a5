/*
 * Lets the user edit one network node in an internal frame laid over the main window. The editable
 * values are its name, priority and logical operation, an optional ten-bin distribution with
 * bounds and mutability, and a full name with a description. The constructor builds three tabs
 * with absolute positions, fills them from the node through loadNodeInfo, shows the belief's first
 * event pane alongside, and adds the frame to the layered pane. The name field and every numeric
 * field share one NodeVerifier, which rewrites bad text in place when focus leaves the field, so
 * the integer parses in modifyNodeData see normalized text. Okay writes changed values back to the
 * node and to the current view's distribution lists, then notifies the network pane; Okay and
 * Cancel both dispose the frame and hide the event pane.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyVetoException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Serves as the action listener for the checkbox and both buttons, and as the focus listener for
 * every text field it validates.
 */
public class EditNodeDialog extends JInternalFrame implements ActionListener, FocusListener
{
    private Belief belief;
    private NetworkPane networkPane;
    /**
     * Read only by the name check in NodeVerifier, to detect duplicate names.
     */
    private ArrayList<Node> nodes;
    private Node editNode;
    /**
     * Holds parallel lists: nodes that have goal or given distributions, and the distributions at
     * the same indexes. This dialog reads from both pairs and writes to them.
     */
    private View currentView;
    /**
     * Captured before any edit, then used by the duplicate-name check and passed to the network
     * pane after saving.
     */
    private String originalNodeName;

    private JTabbedPane tabbedPanel;
    private JFormattedTextField nameTextField;
    private JTextField priorityTextField;
    private DefaultComboBoxModel operationList;
    private JComboBox operationComboBox;
    private JCheckBox hasDistCheckBox;
    /**
     * Holds the ten bin fields in order, so bin i in this list becomes entry i of the saved
     * distribution.
     */
    private ArrayList<JTextField> bins;
    private JLabel minimumLabel;
    private JTextField minimumTextField;
    private JLabel maximumLabel;
    private JTextField maximumTextField;
    private JRadioButton mutableRadioButton;
    private JRadioButton fixedRadioButton;
    private JTextField fullNameTextField;
    private JTextArea descriptionTextArea;
    private JButton okayButton;
    private JButton cancelButton;

    /**
     * A single verifier instance serves every checked field and tells them apart by identity
     * inside verify.
     */
    private NodeVerifier nodeVerifier = new NodeVerifier();

    public EditNodeDialog(Belief belief, NetworkPane networkPane, ArrayList<Node> nodes, Node editNode, View currentView)
    {
        // The four false flags make the frame not resizable, closable, maximizable or iconifiable,
        // so it can only be left through Okay or Cancel.
        super("Edit Node", false, false, false, false);
        this.belief = belief;
        this.networkPane = networkPane;
        this.nodes = nodes;
        this.editNode = editNode;
        this.currentView = currentView;
        this.originalNodeName = editNode.getName();

        // This preferred size is also used further down to center the frame.
        this.setPreferredSize(new Dimension(320, 250));

        // The panels use null layouts, so every child is placed with setBounds.
        JPanel nodePanel = new JPanel(null);

        tabbedPanel = new JTabbedPane();
        tabbedPanel.setBounds(0, 0, 314, 177);

        JPanel dataPanel = new JPanel(null);

        JLabel nameLabel = new JLabel("Name:");
        nameLabel.setBounds(50, 25, 75, 25);
        dataPanel.add(nameLabel);

        nameTextField = new JFormattedTextField();
        nameTextField.setBounds(126, 25, 150, 25);
        nameTextField.setInputVerifier(nodeVerifier);
        nameTextField.addFocusListener(this);
        dataPanel.add(nameTextField);

        JLabel priorityLabel = new JLabel("Priority:");
        priorityLabel.setBounds(50, 63, 75, 25);
        dataPanel.add(priorityLabel);

        priorityTextField = new JTextField();
        priorityTextField.setBounds(126, 63, 150, 25);
        priorityTextField.setInputVerifier(nodeVerifier);
        priorityTextField.addFocusListener(this);
        dataPanel.add(priorityTextField);

        JLabel operationLabel = new JLabel("Operation:");
        operationLabel.setBounds(50, 101, 75, 25);
        dataPanel.add(operationLabel);

        operationList = new DefaultComboBoxModel();
        // "null" is always the first choice; loadNodeInfo adds more choices depending on the
        // number of children.
        operationList.addElement("null");
        operationComboBox = new JComboBox(operationList);
        operationComboBox.setBounds(126, 101, 149, 25);
        dataPanel.add(operationComboBox);

        JPanel distPanel = new JPanel(null);

        hasDistCheckBox = new JCheckBox();
        hasDistCheckBox.setBounds(85, 5, 175, 25);
        hasDistCheckBox.addActionListener(this);
        distPanel.add(hasDistCheckBox);

        bins = new ArrayList<JTextField>();
        JTextField bin;

        // Each bin's x is 10 + i*29 with width 30, so neighbours overlap by one pixel: bin 0
        // starts at 10 and bin 9 at 271, ending at 301. Bins start disabled, with a light border
        // and the text "0", until toggleDistPanel enables them.
        for (int i = 0; i < 10; i++)
        {
            bin = new JTextField();
            bin.setBounds(10 + i * 29, 40, 30, 30);
            bin.setBorder(BorderFactory.createLineBorder(new Color(184, 207, 229)));
            bin.setHorizontalAlignment(JTextField.CENTER);
            bin.setEnabled(false);
            bin.setText("0");
            bin.setInputVerifier(nodeVerifier);
            bin.addFocusListener(this);
            distPanel.add(bin);
            bins.add(bin);
        }

        minimumLabel = new JLabel("Minimum:");
        minimumLabel.setBounds(15, 85, 75, 25);
        minimumLabel.setEnabled(false);
        distPanel.add(minimumLabel);

        minimumTextField = new JTextField();
        minimumTextField.setBounds(85, 85, 75, 25);
        minimumTextField.setEnabled(false);
        minimumTextField.setInputVerifier(nodeVerifier);
        minimumTextField.addFocusListener(this);
        distPanel.add(minimumTextField);

        maximumLabel = new JLabel("Maximum:");
        maximumLabel.setBounds(15, 115, 75, 25);
        maximumLabel.setEnabled(false);
        distPanel.add(maximumLabel);

        maximumTextField = new JTextField();
        maximumTextField.setBounds(85, 115, 75, 25);
        maximumTextField.setEnabled(false);
        maximumTextField.setInputVerifier(nodeVerifier);
        maximumTextField.addFocusListener(this);
        distPanel.add(maximumTextField);

        mutableRadioButton = new JRadioButton("Mutable");
        mutableRadioButton.setBounds(200, 85, 75, 25);
        mutableRadioButton.setEnabled(false);
        distPanel.add(mutableRadioButton);

        fixedRadioButton = new JRadioButton("Fixed");
        fixedRadioButton.setBounds(200, 115, 75, 25);
        fixedRadioButton.setEnabled(false);
        distPanel.add(fixedRadioButton);

        // The group makes the two radio buttons mutually exclusive; loadNodeInfo selects one of
        // them.
        ButtonGroup mutabilityButtonGroup = new ButtonGroup();
        mutabilityButtonGroup.add(mutableRadioButton);
        mutabilityButtonGroup.add(fixedRadioButton);

        JPanel descriptionPanel = new JPanel(null);

        JLabel fullNameLabel = new JLabel("Full Name:");
        fullNameLabel.setBounds(7, 7, 75, 20);
        descriptionPanel.add(fullNameLabel);

        fullNameTextField = new JTextField();
        fullNameTextField.setBounds(83, 7, 220, 20);
        descriptionPanel.add(fullNameTextField);

        JLabel descriptionLabel = new JLabel("Description:");
        descriptionLabel.setBounds(7, 30, 75, 20);
        descriptionPanel.add(descriptionLabel);

        descriptionTextArea = new JTextArea();
        descriptionTextArea.setBorder(BorderFactory.createEmptyBorder(1, 3, 3, 3));
        descriptionTextArea.setLineWrap(true);
        descriptionTextArea.setWrapStyleWord(true);
        // Word wrapping is on, so only a vertical scrollbar is ever needed.
        JScrollPane descriptionScroller = new JScrollPane(descriptionTextArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        descriptionScroller.setBounds(5, 50, 300, 95);
        descriptionPanel.add(descriptionScroller);

        tabbedPanel.addTab("Data", dataPanel);
        tabbedPanel.addTab("Distribution", distPanel);
        tabbedPanel.addTab("Description", descriptionPanel);
        nodePanel.add(tabbedPanel);

        okayButton = new JButton("Okay");
        okayButton.setBounds(80, 185, 75, 25);
        okayButton.addActionListener(this);
        nodePanel.add(okayButton);

        cancelButton = new JButton("Cancel");
        cancelButton.setBounds(165, 185, 75, 25);
        cancelButton.addActionListener(this);
        nodePanel.add(cancelButton);

        this.setContentPane(nodePanel);
        this.putClientProperty("JInternalFrame.frameType", "optionDialog");

        // Centers the frame in the root pane. For example, an 800x600 root pane gives x =
        // (800-320)/2 = 240 and y = (600-250)/2 = 175.
        Dimension dialogSize = this.getPreferredSize();
        Dimension canvasSize = belief.getRootPane().getSize();
        this.setBounds((canvasSize.width - dialogSize.width) / 2, (canvasSize.height - dialogSize.height) / 2, dialogSize.width, dialogSize.height);

        // Must run after every component exists, because it writes into all of them and may call
        // toggleDistPanel.
        this.loadNodeInfo();

        this.pack();
        // The event pane stays visible while the dialog is open; actionPerformed hides it again on
        // Okay or Cancel.
        this.belief.getFirstEventPane().setVisible(true);
        this.setVisible(true);
        // Adds the frame to layer 1 of the main window's layered pane.
        this.belief.getLayeredPane().add(this, new Integer(1));

        try
        {
            // Selection can be vetoed. A veto is ignored, and the frame stays shown without being
            // selected.
            this.setSelected(true);
        }
        catch (PropertyVetoException e)
        {
            // do nothing;
        }
    }

    /**
     * Dispatches on the event source's identity. The checkbox only toggles the bins, and Cancel
     * closes without calling modifyNodeData, so no field change reaches the node.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource().equals(hasDistCheckBox))
        {
            this.toggleDistPanel();
        }
        else if (e.getSource().equals(okayButton))
        {
            this.modifyNodeData();

            this.dispose();
            this.belief.getFirstEventPane().setVisible(false);
        }
        else if (e.getSource().equals(cancelButton))
        {
            this.dispose();
            this.belief.getFirstEventPane().setVisible(false);
        }
    }

    /**
     * The cast holds because only JTextFields register this listener, the JFormattedTextField name
     * field included. invokeLater defers selectAll until pending events are handled, so the mouse
     * click that gave focus cannot reposition the caret and undo the selection.
     */
    public void focusGained(FocusEvent e)
    {
        final JTextField source = (JTextField)e.getSource();
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                source.selectAll();
            }
        });
    }

    /**
     * Nothing happens here; checks on leaving a field are done by NodeVerifier.
     */
    public void focusLost(FocusEvent e)
    {

    }

    /**
     * Fills every tab from editNode and currentView. Whether the node has children decides the
     * checkbox label and which pair of distribution lists supplies the bins.
     */
    private void loadNodeInfo()
    {
        nameTextField.setText(editNode.getName());
        priorityTextField.setText(Integer.toString(editNode.getPriority()));

        // With one child the choices are null and not; with three children they are null, and, or;
        // with no children only null remains.
        if (editNode.getChildren().size() == 1)
        {
            operationList.addElement("not");
        }
        else if (editNode.getChildren().size() > 1)
        {
            operationList.addElement("and");
            operationList.addElement("or");
        }
        operationComboBox.setSelectedItem(editNode.getOperation());

        if (editNode.getChildren().size() > 0)
        {
            hasDistCheckBox.setText("Has GOAL Distribution");

            if (editNode.getHasGoal() == 1)
            {
                hasDistCheckBox.setSelected(true);
                // setSelected fires no action event, so the bins have to be enabled by calling
                // toggleDistPanel directly.
                this.toggleDistPanel();

                for (int i = 0; i < bins.size(); i++)
                {
                    // Assumes the node is in goalDistNodes whenever hasGoal is 1, since an index
                    // of -1 would make get throw. The distribution found at that index needs at
                    // least ten entries.
                    bins.get(i).setText(Integer.toString(currentView.getGoalDistributions().get(currentView.getGoalDistNodes().indexOf(editNode)).get(i)));
                }
            }
        }
        else
        {
            hasDistCheckBox.setText("Has GIVEN Distribution");

            if (editNode.getHasGiven() == 1)
            {
                hasDistCheckBox.setSelected(true);
                this.toggleDistPanel();

                for (int i = 0; i < bins.size(); i++)
                {
                    // The same lookup as above, through the given lists, with the same requirement
                    // that the node be present in them.
                    bins.get(i).setText(Integer.toString(currentView.getGivenDistributions().get(currentView.getGivenDistNodes().indexOf(editNode)).get(i)));
                }
            }
        }

        // The bounds are loaded even when the checkbox is off, so the fields already hold values
        // if the user ticks it later.
        minimumTextField.setText(Integer.toString(editNode.getMinimumBound()));
        maximumTextField.setText(Integer.toString(editNode.getMaximumBound()));

        if (editNode.getGivenDistMutability().equals("opt"))
        {
            mutableRadioButton.setSelected(true);
        }
        else
        {
            fixedRadioButton.setSelected(true);
        }

        // The offsets undo the format written at the end of modifyNodeData: 9 is the length of
        // "<html><b>", 7 of "</b> - ", and 6 of "<html>". For "<html><b>Rain</b> - Wet
        // days</html>", boldEnd is 13, so the full name is the text from 9 to 13, "Rain", and the
        // description starts at 20.
        if (editNode.getDescription().length() > 0)
        {
            // the full name part and the " - " separator are both optional
            int boldEnd = editNode.getDescription().indexOf("</b>");
            int htmlEnd = editNode.getDescription().indexOf("</html>");
            if (boldEnd >= 0)
            {
                fullNameTextField.setText(editNode.getDescription().substring(9, boldEnd));
                // In the name-only form "<html><b>Rain</b></html>", boldEnd is 13 and htmlEnd is
                // 17. Since 20 > 17, the description area stays empty.
                if (boldEnd + 7 <= htmlEnd)
                {
                    descriptionTextArea.setText(editNode.getDescription().substring(boldEnd + 7, htmlEnd));
                }
            }
            else if (htmlEnd >= 6)
            {
                // The description-only form: the text lies between "<html>" and "</html>".
                descriptionTextArea.setText(editNode.getDescription().substring(6, htmlEnd));
            }
        }
    }

    /**
     * Sets every distribution control's enabled state to match the checkbox. Black borders mark
     * enabled bins, and the light colour matches the constructor's. The mutability buttons are
     * enabled only for nodes without children, because modifyNodeData reads them only when it
     * saves a given distribution.
     */
    private void toggleDistPanel()
    {
        if (hasDistCheckBox.isSelected())
        {
            for (JTextField jtf : bins)
            {
                jtf.setEnabled(true);
                jtf.setBorder(BorderFactory.createLineBorder(Color.BLACK));
            }
            minimumLabel.setEnabled(true);
            minimumTextField.setEnabled(true);
            maximumLabel.setEnabled(true);
            maximumTextField.setEnabled(true);

            if (editNode.getChildren().size() == 0)
            {
                mutableRadioButton.setEnabled(true);
                fixedRadioButton.setEnabled(true);
            }
        }
        else
        {
            for (JTextField jtf : bins)
            {
                jtf.setEnabled(false);
                jtf.setBorder(BorderFactory.createLineBorder(new Color(184, 207, 229)));
            }
            minimumLabel.setEnabled(false);
            minimumTextField.setEnabled(false);
            maximumLabel.setEnabled(false);
            maximumTextField.setEnabled(false);
            mutableRadioButton.setEnabled(false);
            fixedRadioButton.setEnabled(false);
        }
    }

    /**
     * Writes the dialog back into the node. Each scalar setter is called only when the field text
     * differs from the node's current value converted to text.
     */
    private void modifyNodeData()
    {
        if (nameTextField.getText().compareTo(editNode.getName()) != 0)
        {
            editNode.setName(nameTextField.getText());
        }
        if (priorityTextField.getText().compareTo(Integer.toString(editNode.getPriority())) != 0)
        {
            // parseInt relies on the verifier having already turned this field into a plain
            // integer.
            editNode.setPriority(Integer.parseInt(priorityTextField.getText()));
        }
        // The cast holds because the operation model contains only Strings.
        if (((String)operationComboBox.getSelectedItem()).compareTo(editNode.getOperation()) != 0)
        {
            editNode.setOperation((String)operationComboBox.getSelectedItem());
        }
        // A ticked box flags a goal distribution on a node with children and a given distribution
        // on a node without.
        if (hasDistCheckBox.isSelected())
        {
            if (editNode.getChildren().size() > 0)
            {
                editNode.setHasGoal(1);
            }
            else
            {
                editNode.setHasGiven(1);
            }

            // A new list is built on every save and handed to currentView.
            ArrayList<Integer> distribution = new ArrayList<Integer>();

            for (JTextField jtf : bins)
            {
                distribution.add(Integer.parseInt(jtf.getText()));
            }

            // An existing entry is replaced at the node's index. Otherwise the node and the
            // distribution are appended together, so both lists keep the same length and aligned
            // indexes.
            if (editNode.getHasGiven() == 1)
            {
                if (currentView.getGivenDistNodes().contains(editNode))
                {
                    currentView.getGivenDistributions().set(currentView.getGivenDistNodes().indexOf(editNode), distribution);
                }
                else
                {
                    currentView.getGivenDistNodes().add(editNode);
                    currentView.getGivenDistributions().add(distribution);
                }

                if (mutableRadioButton.isSelected())
                {
                    editNode.setGivenDistMutability("opt");
                }
                else
                {
                    editNode.setGivenDistMutability("fixed");
                }
            }
            else if (editNode.getHasGoal() == 1)
            {
                if (currentView.getGoalDistNodes().contains(editNode))
                {
                    currentView.getGoalDistributions().set(currentView.getGoalDistNodes().indexOf(editNode), distribution);
                }
                else
                {
                    currentView.getGoalDistNodes().add(editNode);
                    currentView.getGoalDistributions().add(distribution);
                }
            }

            // The bounds are saved only while the checkbox is ticked.
            if (minimumTextField.getText().compareTo(Integer.toString(editNode.getMinimumBound())) != 0)
            {
                editNode.setMinimumBound(Integer.parseInt(minimumTextField.getText()));
            }
            if (maximumTextField.getText().compareTo(Integer.toString(editNode.getMaximumBound())) != 0)
            {
                editNode.setMaximumBound(Integer.parseInt(maximumTextField.getText()));
            }
        }
        else
        {
            // With the box unticked, the flag is cleared, the node's own distribution is emptied,
            // and mutability is reset to "opt".
            if (editNode.getChildren().size() > 0)
            {
                editNode.setHasGoal(0);
                editNode.setGoalDistribution(new ArrayList<Integer>());
            }
            else
            {
                editNode.setHasGiven(0);
                editNode.setGivenDistribution(new ArrayList<Integer>());
            }
            editNode.setGivenDistMutability("opt");
        }
        // Builds "<html><b>Name</b> - Text</html>", "<html><b>Name</b></html>" or
        // "<html>Text</html>", which loadNodeInfo can parse back. When both fields are empty no
        // branch runs, and the node keeps its existing description.
        if ((fullNameTextField.getText().length() > 0) && (descriptionTextArea.getText().length() > 0))
        {
            editNode.setDescription("<html><b>" + fullNameTextField.getText() + "</b> - " + descriptionTextArea.getText() + "</html>");
        }
        else if ((fullNameTextField.getText().length() > 0) && (descriptionTextArea.getText().length() == 0))
        {
            editNode.setDescription("<html><b>" + fullNameTextField.getText() + "</b></html>");
        }
        else if ((fullNameTextField.getText().length() == 0) && (descriptionTextArea.getText().length() > 0))
        {
            editNode.setDescription("<html>" + descriptionTextArea.getText() + "</html>");
        }
        // Receives the name the node had when the dialog opened, not any new name set above.
        networkPane.editNode(originalNodeName);
    }

    /**
     * verify always returns true, so focus always moves on. Instead of blocking, it rewrites the
     * text into an accepted value or opens an error dialog.
     */
    private class NodeVerifier extends InputVerifier
    {
        private NumberFormat numberFormat;

        public NodeVerifier()
        {
            super();
            // An integer parser reads the leading integer, accepts the default locale's grouping
            // separators, and throws ParseException when the text does not start with a number.
            // For example, "12abc" gives 12.
            numberFormat = NumberFormat.getIntegerInstance();
        }

        public boolean verify(JComponent c)
        {
            boolean duplicateNode = false;
            int number;

            // The duplicate check compares the text against every node's name without regard to
            // case.
            if (c.equals(nameTextField))
            {
                if (nameTextField.getText().length() >= 1)
                {
                    for (Node n : nodes)
                    {
                        if (nameTextField.getText().compareToIgnoreCase(n.getName()) == 0)
                        {
                            duplicateNode = true;
                            break;
                        }
                    }
                    // The node's original name, in any letter case, is exempt, so keeping it or
                    // changing only its case is not reported as a duplicate.
                    if (nameTextField.getText().compareToIgnoreCase(originalNodeName) == 0)
                    {
                        duplicateNode = false;
                    }
                    if (duplicateNode)
                    {
                        // The duplicate text stays in the field until the error dialog's
                        // cleanUpAfterClosing restores it.
                        new ErrorDialog("Node Name Error", new JOptionPane("A node with that name already exists.", JOptionPane.ERROR_MESSAGE));
                    }
                }
                else
                {
                    // An empty name is replaced by the node's stored name.
                    nameTextField.setText(editNode.getName());
                }
            }
            else if (c.equals(priorityTextField))
            {
                try
                {
                    // Out-of-range priorities are clamped to 0..999, and text after the leading
                    // integer is dropped. Unparsable text restores the node's current priority.
                    number = numberFormat.parse(priorityTextField.getText()).intValue();

                    if (number < 0)
                    {
                        priorityTextField.setText(Integer.toString(0));
                    }
                    else if (number > 999)
                    {
                        priorityTextField.setText(Integer.toString(999));
                    }
                    else
                    {
                        priorityTextField.setText(Integer.toString(number));
                    }
                }
                catch (ParseException e)
                {
                    priorityTextField.setText(Integer.toString(editNode.getPriority()));
                }
            }
            else if (bins.contains(c))
            {
                try
                {
                    // Each bin is clamped to 0..999 and keeps only its leading integer, and
                    // unparsable text becomes 0.
                    number = numberFormat.parse(((JTextField)c).getText()).intValue();

                    if (number < 0)
                    {
                        ((JTextField)c).setText(Integer.toString(0));
                    }
                    else if (number > 999)
                    {
                        ((JTextField)c).setText(Integer.toString(999));
                    }
                    else
                    {
                        ((JTextField)c).setText(Integer.toString(number));
                    }
                }
                catch (ParseException e)
                {
                    ((JTextField)c).setText(Integer.toString(0));
                }
            }
            else if (c.equals(minimumTextField))
            {
                try
                {
                    number = numberFormat.parse(minimumTextField.getText()).intValue();

                    // The minimum must stay strictly below the maximum field's value. Otherwise it
                    // reverts to the node's stored minimum. Like the maximum, it keeps only its
                    // leading integer, so the other field's text always parses.
                    if (number >= Integer.parseInt(maximumTextField.getText()))
                    {
                        minimumTextField.setText(Integer.toString(editNode.getMinimumBound()));
                    }
                    else if (number < -999)
                    {
                        minimumTextField.setText(Integer.toString(-999));
                    }
                    else
                    {
                        minimumTextField.setText(Integer.toString(number));
                    }
                }
                catch (ParseException e)
                {
                    minimumTextField.setText(Integer.toString(editNode.getMinimumBound()));
                }
            }
            else if (c.equals(maximumTextField))
            {
                try
                {
                    number = numberFormat.parse(maximumTextField.getText()).intValue();

                    // The maximum mirrors the minimum: it must exceed the minimum field's value
                    // and is clamped at 999. With the minimum at "10", typing "5" reverts to the
                    // stored maximum and typing "1500" becomes 999.
                    if (number <= Integer.parseInt(minimumTextField.getText()))
                    {
                        maximumTextField.setText(Integer.toString(editNode.getMaximumBound()));
                    }
                    else if (number > 999)
                    {
                        maximumTextField.setText(Integer.toString(999));
                    }
                    else
                    {
                        maximumTextField.setText(Integer.toString(number));
                    }
                }
                catch (ParseException e)
                {
                    maximumTextField.setText(Integer.toString(editNode.getMaximumBound()));
                }
            }
            return true;
        }
    }

    /**
     * Passes belief as the owner to InternalModalDialog and adds a cleanup step that undoes a
     * rejected name.
     */
    private class ErrorDialog extends InternalModalDialog
    {
        public ErrorDialog(String title, JOptionPane optionPane)
        {
            super(title, belief, optionPane);
        }

        public void cleanUpAfterClosing()
        {
            // The node's stored name changes only when Okay saves, so this restores the name shown
            // when the dialog opened or last saved.
            nameTextField.setText(editNode.getName());
        }
    }
}
