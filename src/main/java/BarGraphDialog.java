import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyVetoException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Implements a bar graph display for a node's marginal.
 * A value axis (y-axis) indicates the magnitude of each
 * marginal bin (x-axis).
 */
public class BarGraphDialog extends JInternalFrame implements ActionListener {

    /** member Belief object. Provides reference to parent Belief app and its methods. */
    private Belief belief;

    /** graph panel that holds the bars of the bar graph */
    private BarGraphPanel barGraphPanel;

    /** OK button of the dialog */
    private JButton okayButton;

    /**
     * Sets the attributes of the bar graph panel and places it in a modal dialog.
     *
     * @param belief parent Belief object
     * @param node Node to be displayed
     */
    public BarGraphDialog(final Belief belief, Node node) {
        // Title comes from the node name, and the frame cannot be resized, closed, maximized or
        // iconified, so the OK button is the only way to dismiss it.
        super(node.getName(), false, false, false, false);
        this.belief = belief;
        // create the dialog
        setPreferredSize(new Dimension(800, 610));

        // create the graph panel
        barGraphPanel = new BarGraphPanel(node);

        // create the okay button
        okayButton = new JButton("OK");
        // Absolute bounds work only because BarGraphPanel uses a null layout; the 365 x offset
        // centres a 70 px button in the 800 px panel.
        okayButton.setBounds(365, 535, 70, 30);
        okayButton.addActionListener(this);
        barGraphPanel.add(okayButton);

        // draw the bars of the bar graph
        drawBars(node);

        // put the graph panel inside the dialog
        setContentPane(barGraphPanel);
        // Applies the option-dialog frame decoration where the look and feel honours this client
        // property.
        putClientProperty("JInternalFrame.frameType", "optionDialog");
        // Centres the frame in the application root pane, e.g. a 1000x700 root pane gives an
        // origin of (100, 45); a smaller root pane gives negative coordinates.
        Dimension d = getPreferredSize();
        Dimension appSize = belief.getRootPane().getSize();
        setBounds((appSize.width - d.width)/2, (appSize.height - d.height)/2,
                               d.width, d.height);

        // pack() resizes the frame to its preferred size, so the centring above assumes pack keeps
        // about 800x610.
        pack();
        // prevent all top panels from receiving events
        belief.getFirstEventPane().setVisible(true);
        setVisible(true);
        // Layer 1 sits above firstEventPane (layer 0) and below secondEventPane (layer 2), so this
        // dialog still gets input while the panes under it are blocked.
        belief.getLayeredPane().add(this, new Integer(1));
        try {
            // A veto only leaves the frame unselected, so it is ignored.
            setSelected(true);
        } catch (PropertyVetoException ex) { }
    }

    /**
     * Handles the "OK" button.
     *
     * @param evt Contextual information on the event
     */
    public void actionPerformed(ActionEvent evt) {
        // Only the OK button registers this listener, but the source check keeps other sources
        // from closing the dialog.
        if (evt.getSource().equals(okayButton)) {
            // Hiding the event pane after dispose re-enables input to the panes underneath; any
            // other exit path would leave it visible and input blocked.
            dispose();
            // enable panels to receive events
            belief.getFirstEventPane().setVisible(false);
        }
    }

    /**
     * Draws the bars of the bar graph.
     * @param node Node to be displayed
     */
    private void drawBars(Node node) {
        // Normalized values are taken to lie in 0..1, since 1.0 maps to the full 350 px bar
        // height.
        ArrayList<Float> nodeResultDist = node.getNormalizedResultDistribution();
        ArrayList<Float> nodeGoalDist = node.getNormalizedGoalDistribution();

        // only for tooltips, i.e., numbers associated with each bar
        ArrayList<Integer> nodeResultBins = node.getResultDistribution();

        // 350 px for 1.0 matches the y-axis in paint, which spans 100..450 px (height 550 minus
        // two 100 px margins).
        int pixelBinValue = 350;        // bar height in pixels for a value of 1.0
        // 60 px matches the x-tick spacing of 60 used in BarGraphPanel.paint.
        int pixelXLength = 60;          // horizontal distance b/w consecutive bars
        int labelHeight;                // height of bar
        int barWidth = 20;              // each bar consists of this many pixels
        int x;

        // draw the bars of the graph
        if (nodeGoalDist.size() > 0) {
            // start from origin, shifted to the right
            int goalX = 100 + pixelXLength/2 + 1;

            // the goal bars (first)
            for (int j = 0; j < nodeGoalDist.size(); ++j) {
                JLabel labelBar = new JLabel();
                labelBar.setBackground(Color.BLUE);
                labelBar.setOpaque(true);
                labelBar.setToolTipText("Norm Val: " +
                                        Float.toString((nodeGoalDist.get(j))));
                // Truncating to int can drop a pixel; the +1 height below keeps a value of 0
                // visible as a 1 px line.
                labelHeight = (int)(nodeGoalDist.get(j) * pixelBinValue);
                // bar label's bottom edge should align with x-axis
                labelBar.setBounds(goalX, (int)(450 - nodeGoalDist.get(j) * pixelBinValue),
                                   barWidth, labelHeight + 1);
                barGraphPanel.add(labelBar);
                // Goal bars start at 131 (100 + 30 + 1), so bar j spans 131+60j to 151+60j,
                // matching the x ticks.
                goalX += pixelXLength;
            }
            // predicted bars sit just left of the goal bars
            x = 100 + pixelXLength/6;
        } else {
            // With no goal bars, red bars start at 120 and straddle the tick at 131; with goal
            // bars they start at 110 and end where the blue bar begins.
            x = 100 + pixelXLength/3;
        }

        // the predicted bars (second)
        for (int i = 0; i < nodeResultDist.size(); ++i) {
            JLabel labelBar = new JLabel();
            labelBar.setBackground(Color.RED);
            labelBar.setOpaque(true);

            // for given discrete dist
            if (node.getHasGiven() == 1 &&
                node.getGivenDistMutability().equals("opt")) {

                // Assumes getResultDistribution has at least as many entries as the normalized
                // result list, or get(i) throws.
                labelBar.setToolTipText("Norm Val: " +
                                        Float.toString((nodeResultDist.get(i))) + ", Bin Val: " +
                                        Integer.toString(nodeResultBins.get(i)));
            } else {

                labelBar.setToolTipText("Norm Val: " +
                                        Float.toString((nodeResultDist.get(i))));
            }
            // The bar's top is 450 - value*350, so its bottom lands on the x-axis at y 450, e.g.
            // 0.5 gives y 275 and height 176.
            labelHeight = (int)(nodeResultDist.get(i) * pixelBinValue);
            // bar label's bottom edge should align with x-axis
            labelBar.setBounds(x, (int)(450 - nodeResultDist.get(i) * pixelBinValue),
                               barWidth, labelHeight + 1);
            barGraphPanel.add(labelBar);
            x += pixelXLength;
        }
    }

    /**
     * Inner class for the bar graph panel.
     */
    private class BarGraphPanel extends JPanel {

        /** title of the bar graph */
        private String title;

        /** predicted values */
        private ArrayList<Float> predicted;

        /** goal values */
        private ArrayList<Float> goal;

        /** font object. Control font size and type */
        private Font font = new Font("lucida sans regular", Font.PLAIN, 12);

        /**
         * Creates a graph panel.
         * @param node Node to be displayed
         */
        public BarGraphPanel(Node node) {
            // A null layout is required because the OK button and bar labels are placed with
            // absolute setBounds calls.
            super(null);
            title = node.getName();
            predicted = node.getNormalizedResultDistribution();
            goal = node.getNormalizedGoalDistribution();
        }

        /**
         * Redefines parent's method to render the plot components.
         * @param g A graphics object consisting of various rendering properties
         */
        public void paint(Graphics g) {
            // super.paint draws the child bar labels and button first, so the axes and text below
            // are painted over them.
            super.paint(g);
            Graphics2D g2 = (Graphics2D)g;

            // for antialised smooth look
            RenderingHints hints;
            hints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                                       RenderingHints.VALUE_ANTIALIAS_ON);
            hints.add(new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING,
                                         RenderingHints.VALUE_TEXT_ANTIALIAS_ON));
            g2.setRenderingHints(hints);

            // set font
            g2.setFont(font);
            FontRenderContext context = g2.getFontRenderContext();

            // graph coordinate related variables
            int width = 800;
            int height = 550;
            int lineWidth = 100;
            // Ten steps across the 600 px plot width give 60 px each, matching the bar spacing.
            int stepX = (width - (2 * lineWidth)) / 10;
            // Ten steps down the 350 px plot height give 35 px each, i.e. 0.1 of value per notch.
            int stepY = (height - (2 * lineWidth)) / 10;

            // draw calibrated y-axis lines and labels
            Line2D line = new Line2D.Double(lineWidth, lineWidth,
                                            lineWidth, (height - lineWidth));
            g2.draw(line);
            int firstX = lineWidth;
            int firstY = lineWidth;
            int secondX = lineWidth-3;      // notch size

            // draw the notches
            for (int i = 0; i < 11; ++i) {
                line = new Line2D.Double(firstX, firstY, secondX, firstY);
                g2.draw(line);
                firstY += stepY;
            }
            // write the value labels
            int yValue = 10;
            for (int i = 0; i < 11; ++i) {
                // Labels count down from 1.0 to 0.0 while y grows, so the top notch reads 1.0 and
                // the x-axis reads 0.0.
                String strLabel = String.valueOf(yValue/10.0f);
                float strWidth = (float)(font.getStringBounds(strLabel,
                                                              context)).getWidth();
                // Right-aligns each label 7 px left of the axis and lowers it by half the ascent
                // to centre it on the notch.
                g2.drawString(strLabel,lineWidth - strWidth - 7,
                              lineWidth + i*stepY +
                              font.getLineMetrics(strLabel,
                                                  context).getAscent()/2);
                --yValue;
            }

            // draw the x label and tics
            line = new Line2D.Double(lineWidth, (height - lineWidth),
                                     (width - lineWidth), (height - lineWidth));
            g2.draw(line);

            // register the tick positions
            firstX = lineWidth + (stepX/2) + 1;
            firstY = (height - lineWidth);
            int secondY = firstY + 3;

            // draw the line ticks
            for (int i = 0; i < predicted.size(); ++i) {
                line = new Line2D.Double(firstX, firstY, firstX, secondY);
                g2.draw(line);
                // Tick spacing is fixed at 60, one tick per predicted bin, so more than ten bins
                // run past the 700 px axis end.
                firstX += 60;
            }

            // write the column labels
            int yAxisHeight = height - lineWidth + 5;
            // One column label for each predicted bin, as for the ticks.
            for (int i = 0; i < predicted.size(); ++i) {
                String label = String.valueOf(i + 1);
                float strLength = (float)(font.getStringBounds(label,
                                                               context)).getWidth();
                float strHeight = font.getLineMetrics(label,
                                                      context).getHeight();
                g2.drawString(label, lineWidth + (stepX/2) + i*stepX -
                              strLength/2 + 1, yAxisHeight + strHeight);
            }

            // write the bins label (x axis label)
            String label = "Bins";
            float strLength = (float)(font.getStringBounds(label,
                                                           context)).getWidth();
            float strHeight = font.getLineMetrics(label,
                                                  context).getHeight();
            g2.drawString(label, width/2 - strLength/2, (height - (lineWidth/2) +
                          strHeight/2 - 10));

            // make smaller font for legend color box texts
            font = font.deriveFont(10F);
            g2.setFont(font);

            // the color codes for bar categories
            // first the color label
            label = "Predicted =";
            strLength = (float)(font.getStringBounds(label, context)).getWidth();
            strHeight = font.getLineMetrics(label, context).getHeight();
            float textX = (width/4) - strLength/2;
            float textY = (height - (lineWidth/2) + strHeight/2 - 10);
            g2.setColor(Color.black);
            g2.drawString(label, textX, textY);

            // second the color box
            g2.setColor(Color.red);
            g2.fill(new Rectangle2D.Double(textX + strLength + 5,
                                           height - (lineWidth/2) - strHeight - 2,
                                           33, strHeight));

            // first the color label
            label = "Goal =";
            // The goal legend is drawn only when there are goal bars to explain.
            if (goal.size() > 0) {
                strLength = (float)(font.getStringBounds(label, context)).getWidth();
                strHeight = font.getLineMetrics(label, context).getHeight();
                textX = width - (width/3.5f) - strLength;
                textY = (height - (lineWidth/2) + strHeight/2 - 10);
                g2.setColor(Color.black);
                g2.drawString(label, textX, textY);

                // similarly, the color box
                g2.setColor(Color.blue);
                g2.fill(new Rectangle2D.Double(textX + strLength + 5,
                                               height - (lineWidth/2) - strHeight - 2,
                                               33, strHeight));
            }

            // write the graph title
            font = font.deriveFont(18F);
            g2.setFont(font);
            label = title;
            strLength = (float)(font.getStringBounds(label,
                                                     context)).getWidth();
            strHeight = font.getLineMetrics(label,
                                            context).getAscent();
            textX = (width/2) - strLength/2;
            textY = (lineWidth/2) + strHeight/2;
            g2.setFont(font);
            g2.setColor(Color.black);
            g2.drawString(title, textX, textY);

            // y axis label
            font = font.deriveFont(12F);
            g2.setFont(font);
            label = "Value";
            strLength = (float)(font.getStringBounds(label, context)).getWidth();
            strHeight = font.getLineMetrics(label, context).getAscent();
            textX = (lineWidth/2) - strLength/2 + 15;
            textY = (height/2) - (strHeight/2);
            // After rotating by -90 degrees, drawing at (-textY, textX) places vertical text left
            // of the y-axis, centred on the plot height.
            g2.rotate(-Math.PI/2);
            g2.setFont(font);
            g2.drawString(label, -textY, textX);
        }
    }
}
