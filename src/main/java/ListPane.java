/*
 * Builds a panel with five parallel single-selection lists (name, distribution type, priority,
 * operation, change) under a row of header buttons, and a tabbed area below holding a ten-bin
 * histogram view and an HTML description. The five list models are kept index-aligned, so row i
 * across all of them describes one node, and add, update, remove, sort and clear each touch every
 * model in step. A header click goes through actionPerformed to sortLists, which copies the rows
 * out, sorts them with ListComparator, writes them back and reselects the previously selected
 * name. Every list reports selection changes to the listener taken from Belief, and the histogram
 * tab is filled and emptied from outside through displayDistributionData and
 * clearDistributionData.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class ListPane extends JPanel implements ActionListener
{
    /**
     * Holds node names; its indexOf is how update, remove and re-selection find a row, so names
     * act as row keys, and with duplicate names only the first match is ever found.
     */
    private DefaultListModel nameList;
    private JList nameListDisplay;
    private DefaultListModel distTypeList;
    private JList distTypeListDisplay;
    private DefaultListModel priorityList;
    private JList priorityListDisplay;
    private DefaultListModel operationList;
    private JList operationListDisplay;
    private DefaultListModel changeList;
    private JList changeListDisplay;
    /**
     * Ten histogram labels, where list index i shows histogram entry i.
     */
    private ArrayList<JLabel> bins;
    private JLabel leftBoundLabel;
    private JLabel rightBoundLabel;
    private JLabel mutabilityLabel;
    private JEditorPane descriptionTextArea;

    public ListPane ( Belief belief )
    {
        // Main Panel
        setLayout ( new GridBagLayout() );
        // One constraints object is reused for all three rows of the main panel, so gridwidth,
        // gridheight and fill set here carry over to the later add calls.
        GridBagConstraints gc = new GridBagConstraints();

        // Button Panel
        JPanel buttonPanel = new JPanel ( null );

        // Name Button
        JButton nameButton = new JButton ( "Name" );
        nameButton.setBounds ( 0, 0, 140, 16 );
        nameButton.setBorder ( BorderFactory.createMatteBorder ( 0, 0, 0, 1, Color.GRAY ) );
        // actionPerformed matches on this exact string, so renaming a command means changing both
        // places; the same holds for the other four buttons.
        nameButton.setActionCommand ( "nameButton" );
        nameButton.addActionListener ( this );
        buttonPanel.add ( nameButton );

        // Dist. Type Button
        JButton distTypeButton = new JButton ( "Type" );
        distTypeButton.setBounds ( 140, 0, 41, 16 );
        distTypeButton.setBorder ( BorderFactory.createMatteBorder ( 0, 0, 0, 1, Color.GRAY ) );
        distTypeButton.setToolTipText ( "Distribution Type" );
        distTypeButton.setActionCommand ( "distTypeButton" );
        distTypeButton.addActionListener ( this );
        buttonPanel.add ( distTypeButton );

        // Priority Button
        JButton priorityButton = new JButton ( "Pri." );
        priorityButton.setBounds ( 181, 0, 41, 16 );
        priorityButton.setBorder ( BorderFactory.createMatteBorder ( 0, 0, 0, 1, Color.GRAY ) );
        priorityButton.setToolTipText ( "Priority" );
        priorityButton.setActionCommand ( "priorityButton" );
        priorityButton.addActionListener ( this );
        buttonPanel.add ( priorityButton );

        // Operation Button
        JButton operationButton = new JButton ( "Op." );
        operationButton.setBounds ( 222, 0, 41, 16 );
        operationButton.setBorder ( BorderFactory.createMatteBorder ( 0, 0, 0, 1, Color.GRAY ) );
        operationButton.setToolTipText ( "Operation" );
        operationButton.setActionCommand ( "operationButton" );
        operationButton.addActionListener ( this );
        buttonPanel.add ( operationButton );

        // Change Button
        JButton changeButton = new JButton ( "Chg." );
        changeButton.setBounds ( 263, 0, 41, 16 );
        changeButton.setBorder ( BorderFactory.createMatteBorder ( 0, 0, 0, 1, Color.GRAY ) );
        changeButton.setToolTipText ( "Change" );
        changeButton.setActionCommand ( "changeButton" );
        changeButton.addActionListener ( this );
        buttonPanel.add ( changeButton );

        // Button Panel
        buttonPanel.setPreferredSize ( new Dimension ( 310, 16 ) );
        buttonPanel.setMinimumSize ( new Dimension ( 310, 16 ) );
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.BOTH;
        add ( buttonPanel, gc );

        // List Panel
        JPanel listPanel = new JPanel ( new GridBagLayout() );
        GridBagConstraints c = new GridBagConstraints();

        // Name List
        nameList = new DefaultListModel();
        nameListDisplay = new JList ( nameList );
        // Fixed cell heights of 18 in all five lists keep each node's cells on the same row across
        // the columns; the width pins the column.
        nameListDisplay.setFixedCellWidth ( 138 );
        nameListDisplay.setFixedCellHeight ( 18 );
        nameListDisplay.setBorder ( BorderFactory.createMatteBorder ( 0, 0, 0, 1, Color.GRAY ) );
        nameListDisplay.setSelectionMode ( ListSelectionModel.SINGLE_SELECTION );
        // Uses the custom renderer, which adds a five-pixel left strip to every name cell.
        nameListDisplay.setCellRenderer ( new NameListCellRenderer() );
        // The same Belief listener is registered on all five lists, so a click in any column
        // reaches it.
        nameListDisplay.addListSelectionListener ( belief.getBeliefListener() );
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weighty = 1.0;
        // Column weights 0.456, 0.136, 0.136, 0.136 and 0.131 share any extra width among the
        // lists, with the name column getting the largest part.
        c.weightx = 0.456;
        c.fill = GridBagConstraints.BOTH;
        listPanel.add ( nameListDisplay, c );

        // Dist. Type List
        distTypeList = new DefaultListModel();
        distTypeListDisplay = new JList ( distTypeList );
        distTypeListDisplay.setFixedCellHeight ( 18 );
        distTypeListDisplay.setFixedCellWidth ( 40 );
        distTypeListDisplay.setBorder ( BorderFactory.createMatteBorder ( 0, 0, 0, 1, Color.GRAY ) );
        distTypeListDisplay.setSelectionMode ( ListSelectionModel.SINGLE_SELECTION );
        ( ( DefaultListCellRenderer ) distTypeListDisplay.getCellRenderer() ).setHorizontalAlignment ( SwingConstants.CENTER );
        distTypeListDisplay.addListSelectionListener ( belief.getBeliefListener() );
        // c keeps gridy, fill and weighty from the name list, so only gridx and weightx have to
        // change for each later column.
        c.gridx = 1;
        c.weightx = 0.136;
        listPanel.add ( distTypeListDisplay, c );

        // Priority List
        priorityList = new DefaultListModel();
        priorityListDisplay = new JList ( priorityList );
        priorityListDisplay.setFixedCellHeight ( 18 );
        priorityListDisplay.setFixedCellWidth ( 40 );
        priorityListDisplay.setBorder ( BorderFactory.createMatteBorder ( 0, 0, 0, 1, Color.GRAY ) );
        priorityListDisplay.setSelectionMode ( ListSelectionModel.SINGLE_SELECTION );
        ( ( DefaultListCellRenderer ) priorityListDisplay.getCellRenderer() ).setHorizontalAlignment ( SwingConstants.CENTER );
        priorityListDisplay.addListSelectionListener ( belief.getBeliefListener() );
        c.gridx = 2;
        c.weightx = 0.136;
        listPanel.add ( priorityListDisplay, c );

        // Operation List
        operationList = new DefaultListModel();
        operationListDisplay = new JList ( operationList );
        operationListDisplay.setFixedCellHeight ( 18 );
        operationListDisplay.setFixedCellWidth ( 40 );
        operationListDisplay.setBorder ( BorderFactory.createMatteBorder ( 0, 0, 0, 1, Color.GRAY ) );
        operationListDisplay.setSelectionMode ( ListSelectionModel.SINGLE_SELECTION );
        ( ( DefaultListCellRenderer ) operationListDisplay.getCellRenderer() ).setHorizontalAlignment ( SwingConstants.CENTER );
        operationListDisplay.addListSelectionListener ( belief.getBeliefListener() );
        c.gridx = 3;
        c.weightx = 0.136;
        listPanel.add ( operationListDisplay, c );

        // Change List
        changeList = new DefaultListModel();
        changeListDisplay = new JList ( changeList );
        changeListDisplay.setFixedCellHeight ( 18 );
        changeListDisplay.setFixedCellWidth ( 40 );
        // Unlike the other columns this list gets no right border, since it is the last one.
        changeListDisplay.setSelectionMode ( ListSelectionModel.SINGLE_SELECTION );
        changeListDisplay.setCellRenderer ( new ChangeListCellRenderer() );
        changeListDisplay.addListSelectionListener ( belief.getBeliefListener() );
        c.gridx = 4;
        c.weightx = 0.131;
        listPanel.add ( changeListDisplay, c );

        // Main Panel
        JScrollPane listScrollPane = new JScrollPane ( listPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
        // gridx stays 0 from the button row; weights of 1.0 let the list area take the extra space
        // of the main panel.
        gc.gridy = 1;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        add ( listScrollPane, gc );

        // Tabbed Pane
        JTabbedPane infoTabs = new JTabbedPane();
        infoTabs.setPreferredSize ( new Dimension ( 300, 150 ) );
        infoTabs.setMinimumSize ( new Dimension ( 300, 150 ) );

        // Visualized Distribution Panel
        JPanel distributionGraphic = new JPanel ( null );

        // Bins
        bins = new ArrayList<JLabel>();
        JLabel bin;
        // Bin i sits at x = 12 + i*29 with width 30, so neighbours overlap by one pixel and share
        // a border; bin 9 spans x 273 to 303.
        for ( int i = 0; i < 10; i++ )
        {
            bin = new JLabel();
            bin.setBounds ( 12 + i * 29, 17, 30, 30 );
            bin.setOpaque ( true );
            bin.setBackground ( Color.WHITE );
            bin.setBorder ( BorderFactory.createLineBorder ( Color.BLACK ) );
            bin.setHorizontalAlignment ( SwingConstants.CENTER );
            distributionGraphic.add ( bin );
            bins.add ( bin );
        }

        // Dividers
        JLabel leftDivider = new JLabel();
        // The two one-pixel dividers at x 12 and 302 mark the outer edges of the bin row, just
        // below the bins at y 47.
        leftDivider.setBounds ( 12, 47, 1, 30 );
        leftDivider.setBorder ( BorderFactory.createMatteBorder ( 0, 1, 0, 0, Color.BLACK ) );
        distributionGraphic.add ( leftDivider );
        JLabel rightDivider = new JLabel();
        rightDivider.setBounds ( 302, 47, 1, 30 );
        rightDivider.setBorder ( BorderFactory.createMatteBorder ( 0, 0, 0, 1, Color.BLACK ) );
        distributionGraphic.add ( rightDivider );

        // Mins and Maxes
        leftBoundLabel = new JLabel();
        // The bound boxes sit under the first bin (x 12) and under the last bin (x 273).
        leftBoundLabel.setBounds ( 12, 77, 30, 30 );
        leftBoundLabel.setOpaque ( true );
        leftBoundLabel.setBackground ( Color.WHITE );
        leftBoundLabel.setBorder ( BorderFactory.createLineBorder ( Color.BLACK ) );
        leftBoundLabel.setHorizontalAlignment ( SwingConstants.CENTER );
        distributionGraphic.add ( leftBoundLabel );
        rightBoundLabel = new JLabel();
        rightBoundLabel.setBounds ( 273, 77, 30, 30 );
        rightBoundLabel.setOpaque ( true );
        rightBoundLabel.setBackground ( Color.WHITE );
        rightBoundLabel.setBorder ( BorderFactory.createLineBorder ( Color.BLACK ) );
        rightBoundLabel.setHorizontalAlignment ( SwingConstants.CENTER );
        distributionGraphic.add ( rightBoundLabel );
        // Min text, mutability and Max text are laid in three 77-pixel slots at x 42, 120 and 196,
        // between the two bound boxes.
        JLabel minLabel = new JLabel ( " << Min", SwingConstants.LEFT );
        minLabel.setBounds ( 42, 78, 77, 30 );
        distributionGraphic.add ( minLabel );
        mutabilityLabel = new JLabel();
        mutabilityLabel.setBounds ( 120, 78, 77, 30 );
        mutabilityLabel.setHorizontalAlignment ( SwingConstants.CENTER );
        distributionGraphic.add ( mutabilityLabel );
        JLabel maxLabel = new JLabel ( "Max >> ", SwingConstants.RIGHT );
        maxLabel.setBounds ( 196, 78, 77, 30 );
        distributionGraphic.add ( maxLabel );

        // Node Description Panel
        JPanel nodeDescriptionPanel = new JPanel ( null );

        // Node Description Text Area
        descriptionTextArea = new JEditorPane();
        // HTML content type lets callers set marked-up descriptions; editing is turned off so the
        // pane is display-only.
        descriptionTextArea.setContentType ( "text/html" );
        descriptionTextArea.setBorder ( BorderFactory.createEmptyBorder ( 1, 3, 3, 3 ) );
        descriptionTextArea.setEditable ( false );
        JScrollPane descriptionTextAreaScrollPane = new JScrollPane ( descriptionTextArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
        // Absolute bounds, since the description panel also uses a null layout.
        descriptionTextAreaScrollPane.setBounds ( 4, 5, 307, 114 );
        nodeDescriptionPanel.add ( descriptionTextAreaScrollPane );

        // Tabbed Pane
        infoTabs.addTab ( "Distribution", distributionGraphic );
        infoTabs.addTab ( "Description", nodeDescriptionPanel );
        gc.gridy = 2;
        // Zero weights keep the tabbed pane at its set size while the list scroll pane above takes
        // all extra space.
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        add ( infoTabs, gc );
    }

    /**
     * These getters return the live models and lists, so a caller that edits one model directly
     * must keep the other four the same length and order.
     */
    public DefaultListModel getNameList()
    {
        return nameList;
    }

    public JList getNameListDisplay()
    {
        return nameListDisplay;
    }

    public DefaultListModel getDistTypeList()
    {
        return distTypeList;
    }

    public JList getDistTypeListDisplay()
    {
        return distTypeListDisplay;
    }

    public DefaultListModel getPriorityList()
    {
        return priorityList;
    }

    public JList getPriorityListDisplay()
    {
        return priorityListDisplay;
    }

    public DefaultListModel getOperationList()
    {
        return operationList;
    }

    public JList getOperationListDisplay()
    {
        return operationListDisplay;
    }

    public DefaultListModel getChangeList()
    {
        return changeList;
    }

    public JList getChangeListDisplay()
    {
        return changeListDisplay;
    }

    public JEditorPane getDescriptionTextArea()
    {
        return descriptionTextArea;
    }

    @Override
    public void actionPerformed ( ActionEvent e )
    {
        // A command matching none of the five strings does nothing.
        if ( e.getActionCommand().equals ( "nameButton" ) )
        {
            sortNameList();
        }
        else if ( e.getActionCommand().equals ( "distTypeButton" ) )
        {
            sortDistTypeList();
        }
        else if ( e.getActionCommand().equals ( "priorityButton" ) )
        {   
            sortPriorityList();
        }
        else if ( e.getActionCommand().equals ( "operationButton" ) )
        {
            sortOperationList();
        }
        else if ( e.getActionCommand().equals ( "changeButton" ) )
        {
            sortChangeList();
        }
    }

    public void sortNameList()
    {
        // The argument is a column index into each row, in the order readModelsIntoList builds
        // rows: 0 name, 1 type, 2 priority, 3 operation, 4 change.
        sortLists ( 0 );
    }

    public void sortDistTypeList()
    {
        sortLists ( 1 );
    }

    public void sortPriorityList()
    {
        sortLists ( 2 );
    }

    public void sortOperationList()
    {
        sortLists ( 3 );
    }

    public void sortChangeList()
    {
        sortLists ( 4 );
    }

    private void sortLists ( int selection )
    {
        // Selection is kept by index, so the name is captured before the rows move; after the
        // rewrite it is found again by value.
        Object selectedName = nameListDisplay.getSelectedValue();
        ArrayList<ArrayList<String>> infoList = readModelsIntoList();
        // Collections.sort is stable, so rows with equal keys keep their current order: sorting by
        // name and then by type leaves names alphabetical within each type.
        Collections.sort ( infoList, new ListComparator ( selection ) );
        readListIntoModels ( infoList );
        // The selected node's row moves with it
        if ( selectedName != null )
        {
            // indexOf finds the first row holding that name, which is the moved row unless names
            // repeat.
            selectListCells ( nameList.indexOf ( selectedName ) );
        }
    }

    private ArrayList<ArrayList<String>> readModelsIntoList()
    {
        ArrayList<ArrayList<String>> infoList = new ArrayList<ArrayList<String>>();
        ArrayList<String> row;

        // Row count comes from nameList alone, so the other four models must be at least as long.
        for ( int i = 0; i < nameList.size(); i++ )
        {
            row = new ArrayList<String>();
            // Every cell is taken as its toString, so priority and operation values, whatever type
            // they were added as, come back as Strings after a sort.
            row.add ( nameList.get ( i ).toString() );
            row.add ( distTypeList.get ( i ).toString() );
            row.add ( priorityList.get ( i ).toString() );
            row.add ( operationList.get ( i ).toString() );
            row.add ( changeList.get ( i ).toString() );
            infoList.add ( row );
        }

        return infoList;
    }

    private void readListIntoModels ( ArrayList<ArrayList<String>> infoList )
    {
        // set replaces elements in place, so model sizes never change during a sort.
        for ( int i = 0; i < infoList.size(); i++ )
        {
            nameList.set ( i, infoList.get ( i ).get ( 0 ) );
            distTypeList.set ( i, infoList.get ( i ).get ( 1 ) );
            priorityList.set ( i, infoList.get ( i ).get ( 2 ) );
            operationList.set ( i, infoList.get ( i ).get ( 3 ) );
            changeList.set ( i, infoList.get ( i ).get ( 4 ) );
        }
    }

    public void addNodeToLists ( Node node )
    {
        // A new node is appended at the end of every model, so it lands last whatever order the
        // lists were sorted in.
        nameList.addElement ( node.getName() );
        
        // Add the appropriate distribution type label
        if ( node.getHasGiven() == 1 )
        {
            distTypeList.addElement ( "Given" );
        }
        else if ( node.getHasGoal() == 1 )
        {
            distTypeList.addElement ( "Goal" );
        }
        else
        {
            distTypeList.addElement ( "N/A" );
        }
        
        priorityList.addElement ( node.getPriority() );
        operationList.addElement ( node.getOperation() );
        // A new row always starts at "0%" rather than the node's current change value.
        changeList.addElement ( "0%" );
    }

    public void updateNodeInLists ( String oldName, Node node )
    {
        // Looks the row up by the old name because the node may have been renamed; if oldName is
        // absent, indexOf gives -1 and the set calls throw ArrayIndexOutOfBoundsException.
        int index = nameList.indexOf ( oldName );

        nameList.set ( index, node.getName() );
        
        // Fill the appropriate distribution type label
        if ( node.getHasGiven() == 1 )
        {
            distTypeList.set ( index, "Given" );
        }
        else if ( node.getHasGoal() == 1 )
        {
            distTypeList.set ( index, "Goal" );
        }
        else
        {
            distTypeList.set ( index, "N/A" );
        }
        
        priorityList.set ( index, node.getPriority() );
        operationList.set ( index, node.getOperation() );
        // Change is stored as the value plus a percent sign, for example 25 becomes "25%", the
        // form the comparator and ChangeListCellRenderer parse.
        changeList.set ( index, node.getChange() + "%" );
    }

    public void removeNodeFromLists ( Node node )
    {
        // Removes the first row with the node's name; a name not in the list gives -1 and remove
        // throws.
        int index = nameList.indexOf ( node.getName() );

        nameList.remove ( index );
        distTypeList.remove ( index );
        priorityList.remove ( index );
        operationList.remove ( index );
        changeList.remove ( index );
    }

    public void selectListCells ( int index )
    {
        // Selecting the same index in all five lists highlights the node's whole row; each call
        // can notify the shared Belief listener.
        nameListDisplay.setSelectedIndex ( index );
        distTypeListDisplay.setSelectedIndex ( index );
        priorityListDisplay.setSelectedIndex ( index );
        operationListDisplay.setSelectedIndex ( index );
        changeListDisplay.setSelectedIndex ( index );
    }

    /**
     * This method deselects all selected JList elements on screen (i.e. all
     * selections in the 5 varying lists, Name, Dist. Type, etc.).
     */
    public void deselectListCells()
    {
        // Removing the span from the lowest to the highest selected index clears whatever is
        // selected in each single-selection list.
        nameListDisplay.removeSelectionInterval ( nameListDisplay.getMinSelectionIndex(),
            nameListDisplay.getMaxSelectionIndex() );
        distTypeListDisplay.removeSelectionInterval ( distTypeListDisplay.getMinSelectionIndex(),
            distTypeListDisplay.getMaxSelectionIndex() );
        priorityListDisplay.removeSelectionInterval ( priorityListDisplay.getMinSelectionIndex(),
            priorityListDisplay.getMaxSelectionIndex() );
        operationListDisplay.removeSelectionInterval ( operationListDisplay.getMinSelectionIndex(),
            operationListDisplay.getMaxSelectionIndex() );
        changeListDisplay.removeSelectionInterval ( changeListDisplay.getMinSelectionIndex(),
            changeListDisplay.getMaxSelectionIndex() );
    }

    /**
     * This method displays the histogram of the distribution currently being
     * clicked in the JLists.
     *
     * @param histogram
     * @param leftBound
     * @param rightBound
     * @param mutability
     */
    public void displayDistributionData ( ArrayList<Integer> histogram,
        int leftBound, int rightBound, String mutability )
    {
        // Reads exactly the first ten histogram entries; a shorter list throws
        // IndexOutOfBoundsException.
        for ( int i = 0; i < 10; i++ )
        {
            bins.get ( i ).setText ( Integer.toString ( histogram.get ( i ) ) );
        }

        leftBoundLabel.setText ( Integer.toString ( leftBound ) );
        rightBoundLabel.setText ( Integer.toString ( rightBound ) );

        // "opt" shows Mutable and any other string shows Fixed; a null mutability leaves the label
        // showing what it had before.
        if ( mutability != null )
        {
            if ( mutability.equals ( "opt" ) )
            {
                mutabilityLabel.setText ( "Mutable" );
            }
            else
            {
                mutabilityLabel.setText ( "Fixed" );
            }
        }
    }

    /**
     * This method has the effect of clearing the visualized distribution in
     * previously selected JLists from the graphics screen.
     */
    public void clearDistributionData()
    {
        for ( JLabel bin : bins )
        {
            // A null text empties each label, unlike a displayed 0.
            bin.setText ( null );
        }

        leftBoundLabel.setText ( null );
        rightBoundLabel.setText ( null );
        mutabilityLabel.setText ( null );
    }

    public void clearLists()
    {
        // All five models are cleared together so they stay equal in length.
        nameList.clear();
        distTypeList.clear();
        priorityList.clear();
        operationList.clear();
        changeList.clear();
    }

    // PRIVATE INNER CLASS
    private class ListComparator implements Comparator<ArrayList<String>>
    {
        /**
         * Column of each row that this comparator sorts on.
         */
        private int sortIndex;
        private boolean sortIndexAsc;

        public ListComparator ( int sortIndex )
        {
            this.sortIndex = sortIndex;
            // Priority (2) and change (4) sort numerically from highest to lowest; name, type and
            // operation sort as text in ascending order.
            if ( sortIndex == 2 || sortIndex == 4 )
            {
                sortIndexAsc = false;
            }
            else
            {
                sortIndexAsc = true;
            }
        }

        @Override
        public int compare ( ArrayList<String> a, ArrayList<String> b )
        {
            return helperCompare ( a.get ( sortIndex ), b.get ( sortIndex ), sortIndexAsc );
        }

        /**
         * Ascending columns use compareToIgnoreCase, so "apple" comes before "Banana". Descending
         * columns strip the percent sign and swap the arguments: for "10%" and "50%",
         * Float.compare(50, 10) is positive, so the "10%" row goes after "50%". A value that does
         * not parse as a number throws NumberFormatException out of Collections.sort.
         */
        public int helperCompare ( String a, String b, boolean sortIndexAsc )
        {
            if ( sortIndexAsc )
            {
                return a.compareToIgnoreCase ( b );
            }
            else
            {
                // Pri. and Chg., sorted highest first, compare their numbers ("50%" in Chg.)
                return Float.compare ( Float.parseFloat ( b.replace ( "%", "" ) ), Float.parseFloat ( a.replace ( "%", "" ) ) );
            }
        }
    } // END PRIVATE INNER CLASS

    // PRIVATE INNER CLASS
    private class NameListCellRenderer extends JLabel implements ListCellRenderer
    {
        public NameListCellRenderer()
        {
        }

        @Override
        public Component getListCellRendererComponent ( JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus )
        {
            // The same label instance is returned for every cell, so each call must reset text,
            // colors and border; a null value throws here.
            setText ( value.toString() );

            if ( isSelected )
            {
                setBackground ( list.getSelectionBackground() );
                setForeground ( list.getSelectionForeground() );
                // The five-pixel left matte border works as padding: a fixed color when selected,
                // and white otherwise so it blends into the unselected background.
                setBorder ( BorderFactory.createMatteBorder ( 0, 5, 0, 0, new Color ( 184, 207, 229 ) ) );
            }
            else
            {
                setBackground ( list.getBackground() );
                setForeground ( list.getForeground() );
                setBorder ( BorderFactory.createMatteBorder ( 0, 5, 0, 0, Color.WHITE ) );
            }

            setEnabled ( list.isEnabled() );
            setFont ( list.getFont() );
            // A JLabel paints its background only when opaque, so without this the selection
            // highlight would not show.
            setOpaque ( true );
            return this;
        }
    } // END PRIVATE INNER CLASS

    // PRIVATE INNER CLASS
    private class ChangeListCellRenderer extends JLabel implements ListCellRenderer
    {
        public ChangeListCellRenderer()
        {
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus)
        {
            // Values look like "30%"; the number before the percent sign sets the text color.
            String changeString = value.toString();
            setText ( changeString );
            
            // Change background color when selected
            setBackground ( isSelected ? list.getSelectionBackground() : list.getBackground() );
            
            // Set the foreground color based on the distribution type of the node
            if ( !changeString.equals ( "0%" ) )
            {
                // Reads the type from distTypeList at the same index, which works only while the
                // models stay row-aligned. For "Goal" the red channel is 0.5 + value/200, so "30%"
                // gives 0.65 and "100%" gives 1.0; values past 100 or below -100 fall outside 0..1
                // and Color throws IllegalArgumentException.
                if ( distTypeList.getElementAt ( index ).equals ( "Goal" ) )
                {
                    setForeground ( new Color ( 0.5f + ( ( Float.parseFloat ( changeString.substring (
                        0, changeString.indexOf ( "%" ) ) ) / 200f ) ), 0, 0 ) );
                }
                else if ( distTypeList.getElementAt ( index ).equals ( "Given" ) )
                {
                    // Given rows use the same formula on the green channel, for example "-40%"
                    // gives 0.3.
                    setForeground ( new Color ( 0, 0.5f + ( ( Float.parseFloat ( changeString.substring (
                        0, changeString.indexOf ( "%" ) ) ) / 200f ) ), 0 ) );
                }
                else
                {
                    // Other types, and any "0%" value, use the list's selection foreground.
                    setForeground ( list.getSelectionForeground() );
                }
            }
            else
            {
                setForeground ( list.getSelectionForeground() );
            }

            setEnabled ( list.isEnabled() );
            setFont ( list.getFont() );
            // Center alignment matches the other narrow columns, whose default renderers were
            // centered in the constructor.
            setHorizontalAlignment ( SwingConstants.CENTER );
            setOpaque(true);
            return this;
        }
    } // END PRIVATE INNER CLASS

} // END CLASS ListPane
