/*
 * Shows a thumbnail of the file selected in a JFileChooser: the constructor subscribes to
 * selection changes, propertyChange loads the file into the image field, and paintComponent draws
 * whatever that field holds.
 */
package obnotia.administration.editors.filechooser;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * File chooser accessory showing the selected image as a thumbnail. Shows nothing when the
 * selection is no image, or none.
 */
public class ImagePreview extends JComponent implements PropertyChangeListener {
    /**
     * Null means nothing to draw; written by propertyChange and read by paintComponent.
     */
    BufferedImage image;

    public ImagePreview(JFileChooser chooser) {
        setPreferredSize(new Dimension(100, 50));
        // Only selected-file changes are heard, so the preview follows the selection and not
        // directory changes.
        chooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, this);
    }

    public void propertyChange(PropertyChangeEvent e) {
        File file = (File)e.getNewValue();
        // Cleared before reading, so a failed or absent read shows nothing instead of the previous
        // thumbnail.
        image = null;
        // ImageIO returns null for files it can't decode, and throws for directories.
        try {
            if (file != null)  image = ImageIO.read(file);
        } catch (IOException ex) {
        }
        repaint();
    }

    protected void paintComponent(Graphics g) {
        if (image == null)  return;

        // Scale down to fit inside a 5 px margin, keeping the aspect.
        double scale = Math.min(1d, Math.min((getWidth()-10)/(double)image.getWidth(),
                                             (getHeight()-10)/(double)image.getHeight()));
        // In a 100 by 50 preview a 400 by 100 image gets scale min(1, 90/400, 40/100) = 0.225, so
        // it is drawn 90 by 22 at (5, 14); the cap of 1 keeps small images at their own size.
        int width = (int)(image.getWidth()*scale);
        int height = (int)(image.getHeight()*scale);
        g.drawImage(image, (getWidth()-width)/2, (getHeight()-height)/2, width, height, this);
    }
}
