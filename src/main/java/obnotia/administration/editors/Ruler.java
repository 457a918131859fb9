/*
 * Draws a Swing ruler strip, horizontal or vertical, that marks centimeters, inches or pixels, and
 * on a horizontal ruler turns mouse drags into indent changes in an HTMLEditor. The unit flags
 * feed setIncrementAndUnits, which derives the tick spacing and label spacing that paintComponent
 * reads; each unit change recomputes both before repainting. A press stores the start x, drags
 * move the editor's ruler and the current mark, and the release hands the net drag distance to the
 * editor.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;
import javax.swing.border.BevelBorder;

public class Ruler extends JComponent implements ComponentListener, MouseMotionListener, MouseListener {
    /**
     * INCH and PIXEL both read the screen resolution, so in pixel mode their ratio is exactly 1.
     */
    public static final int INCH = Toolkit.getDefaultToolkit().getScreenResolution();
    public static final int PIXEL = Toolkit.getDefaultToolkit().getScreenResolution();
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /**
     * Fixed thickness of the strip; tick lengths and label positions are measured back from this
     * edge.
     */
    public static final int SIZE = 20;
    public int orientation;
    public boolean isMetric;
    public boolean isPixel;
    private int increment;
    /**
     * Pixels per labelled unit; a tick at a multiple of this gets a long line and a number, others
     * get a short line.
     */
    private int units;
    /**
     * While null, the drag and release handlers leave the ruler unchanged.
     */
    HTMLEditor htmlEditor;

    /**
     * isMetric starts false, so pixel=false gives inches; this is the only way into inch mode,
     * because each setter sets the other flag to the opposite value.
     */
    public Ruler(int orientation, boolean pixel) {
        this.orientation = orientation;
        isPixel = pixel;

        setIncrementAndUnits();
        setBorder(new BevelBorder(BevelBorder.LOWERED));

        addMouseMotionListener(this);
        addMouseListener(this);
    }

    /**
    * set unit of measure
    */
    public void setIsMetric(boolean isMetric) {
        this.isMetric = isMetric;
        // setIsMetric(false) therefore switches to pixels, not inches.
        this.isPixel = !isMetric;
        setIncrementAndUnits();
        repaint();
    }

    /**
    * set unit of measure
    */
    public void setIsPixel(boolean isPixel) {
        this.isPixel = isPixel;
        this.isMetric = !isPixel;
        setIncrementAndUnits();
        repaint();
    }

    //Set parameter that control the look of the ruler
    private void setIncrementAndUnits() {
        // At 96 dpi, metric gives units (int)(96/2.54) = 37 with every tick labelled; inches give
        // units 96 and increment 48, so short half-inch ticks alternate with labelled inch ticks;
        // pixels give units 1 and increment 50, so every tick is labelled with its pixel offset.
        if (isMetric) {
            units = (int)(INCH/2.54d);  //dots per centimeter
            increment = units;
        } else if (isPixel) {
            units = (int)(PIXEL/(double)INCH);  //dots per pixel
            increment = 50;
        } else {
            units = INCH;  //dots per inch
            increment = units/2;
        }
    }

    /**
    * retrieve unit of measure
    */
    public boolean isMetric() {
        return this.isMetric;
    }

    /**
    * retrieve unit of measure
    */
    public boolean isPixel() {
        return this.isPixel;
    }

    public int getIncrement() {
        return this.increment;
    }

    public void setPreferredHeight(int ph) {
        setPreferredSize(new Dimension(SIZE, ph));
    }

    public void setPreferredWidth(int pw) {
        setPreferredSize(new Dimension(pw, SIZE));
    }

    protected void paintComponent(Graphics g) {
        Rectangle drawHere = g.getClipBounds();

        if (drawHere==null)  drawHere = getBounds();

        // Fill clipping area with light gray.
        g.setColor(new Color(220, 220, 220));
        g.fillRect(drawHere.x, drawHere.y, drawHere.width, drawHere.height);

        // Do the ruler labels in a small font that's black.
        g.setFont(new Font("SansSerif", Font.PLAIN, 9));
        g.setColor(Color.black);

        // Some vars we need.
        int end = 0;
        int start = 0;
        int tickLength = 0;
        String text = null;

        // Use clipping bounds to calculate first and last tick locations.
        if (orientation == HORIZONTAL) {
            // Rounds the clip down and up to tick positions: with increment 48 and a clip from
            // x=130, width 100, start = 96 and end = (230/48 + 1)*48 = 240, so ticks fall at 96,
            // 144 and 192.
            start = (drawHere.x/increment)*increment;
            end = (((drawHere.x + drawHere.width)/increment) + 1) * increment;
        }
        else {
            start = (drawHere.y/increment)*increment;
            end = (((drawHere.y + drawHere.height)/increment) + 1) * increment;
        }

        // Make a special case of 0; display the number and a bit longer tick
        int textWidth = 0;
        // The pixel check runs second so it overrides the cm/in suffix; the loop then starts one
        // increment in, so 0 is not drawn twice.
        if (start == 0) {
            text = Integer.toString(0)+(isMetric?" cm":" in");
            if (isPixel) text = Integer.toString(0)+" px";
            textWidth = g.getFontMetrics().stringWidth(text);
            tickLength = 5;
            if (orientation == HORIZONTAL)  {
                g.drawLine(0, SIZE-1, 0, SIZE-tickLength-1);
                g.drawString(text, 2, SIZE-tickLength-3);
            }
            else {
                g.drawLine(SIZE-1, 0, SIZE-tickLength-1, 0);
                g.drawString(text, SIZE-tickLength-textWidth-1, 10);
            }
            text = null;
            start = increment;
            tickLength = 0; // Gets set right away below
        }

        // ticks and labels
        for (int i = start; i < end; i += increment) {
            if (i%units == 0) {
                tickLength = 5;
                text = Integer.toString(i/units);
                textWidth = g.getFontMetrics().stringWidth(text);
                } else {
                tickLength = 3;
                text = null;
            }

            if (tickLength != 0) {
                if (orientation == HORIZONTAL) {
                    g.drawLine(i, SIZE-1, i, SIZE-tickLength-1);
                    if (text != null)  g.drawString(text, i-textWidth/2, SIZE-tickLength-3);
                }
                else {
                    g.drawLine(SIZE-1, i, SIZE-tickLength-1, i);
                    // Vertical labels use a font rotated -90 degrees, shifted by half their width
                    // to centre on the tick; the original font is restored for the next tick.
                    Font f = g.getFont();
                    AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(-90));
                    g.setFont(f.deriveFont(at));

                    if (text != null)  g.drawString(text, SIZE-tickLength-3, i+textWidth/2);
                    g.setFont(f);
                }
            }
        }

        // now the current mark
        if (orientation == HORIZONTAL) {
            // Only a horizontal ruler shows the mark: a raised 10-pixel tab centred on
            // currentMark, painted over the ticks.
            g.setColor(new Color(250, 250, 250));
            g.fill3DRect(currentMark-5, 0, 10, SIZE-4, true);
        }
    }

    /**
    * Ruler component listeners
    */
    // handle component resize
    public void componentResized(ComponentEvent e) {
        // Keeps the ruler's length matched to the listened component's width or height; thickness
        // stays SIZE.
        Component source = (Component)e.getSource();
        if (orientation == HORIZONTAL) {
            setPreferredWidth(source.getWidth());
        } else {
            setPreferredHeight(source.getHeight());
        }
    }

    public void componentMoved(ComponentEvent e) {}
    public void componentShown(ComponentEvent e) {}
    public void componentHidden(ComponentEvent e) {}

    /**
    * Ruler mouse listeners
    */
    int startDrag = -1;
    int difference = -1;

    public void mouseDragged(MouseEvent e) {
        if (htmlEditor != null && isEnabled() ) {
            htmlEditor.moveHorizontalRuler(e.getX());
            setCurrentMark(e.getX());
            repaint();
        }
    }

    public void mouseMoved(MouseEvent e) {}
    public void mouseClicked(MouseEvent e) {}

    // get pointer position on initial horizontal ruler click
    public void mousePressed(MouseEvent e) {
        // Recorded even with no editor set; mouseReleased subtracts it.
        startDrag = e.getX();
    }

    // increase indent by mouse position difference
    public void mouseReleased(MouseEvent e) {
        if (htmlEditor != null && isEnabled() ) {
            // Negative when dragged left; a press at 40 and release at 100 passes 60 to
            // increaseIndent.
            difference = e.getX()-startDrag;
            htmlEditor.increaseIndent(difference);
            htmlEditor.hideHorizontalRuler();
        }
    }

    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    int currentMark = 0;
    public void setCurrentMark(int mark) {
        currentMark = mark;
    }
}
