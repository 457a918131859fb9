/*
 * Checks CustomFileChooser's extension parsing, its image and text filters, the way resetFilter
 * clears them, and that its ImagePreview accessory tracks the selection.
 */
package obnotia.administration.editors.filechooser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomFileChooserTest {
    CustomFileChooser chooser = new CustomFileChooser();

    @Test
    void filtersAcceptTheirExtensionsAndDirectories(@TempDir File dir) {
        // There is no extension when the name has no dot, when its only dot starts the name, or
        // when a dot ends it; extensions are lower-cased.
        assertNull(chooser.getExtension(new File("README")));
        assertNull(chooser.getExtension(new File(".profile")));
        assertNull(chooser.getExtension(new File("a.")));
        assertEquals("jpg", chooser.getExtension(new File("Photo.JPG")));

        chooser.setImageFilter();
        FileFilter images = chooser.getFileFilter();
        assertTrue(images.accept(new File("Photo.JPG")) && images.accept(new File("scan.tif")));
        assertFalse(images.accept(new File("page.html")) || images.accept(new File("README")));
        // Directories pass both filters so the user can still move between folders.
        assertTrue(images.accept(dir));

        chooser.setTextFilter();
        FileFilter texts = chooser.getFileFilter();
        // Server-side page extensions such as php5 and aspx count as text.
        assertTrue(texts.accept(new File("index.php5")) && texts.accept(new File("default.aspx")));
        assertTrue(texts.accept(new File("page.HTML")));
        assertFalse(texts.accept(new File("Photo.jpg")) || texts.accept(new File("Makefile")));
        assertTrue(texts.accept(dir));
    }

    @Test
    void resetThenImageFilterLeavesNoTextFilter() {
        chooser.setTextFilter();
        chooser.resetFilter();
        chooser.setImageFilter();

        assertTrue(chooser.getFileFilter() instanceof CustomFileChooser.ImageFilter);
        FileFilter[] filters = chooser.getChoosableFileFilters();
        for (int i = 0; i < filters.length; i++) {
            assertFalse(filters[i] instanceof CustomFileChooser.TextFilter);
        }
    }

    @Test
    void previewShowsSelectedImagesOnly(@TempDir File dir) throws Exception {
        File png = new File(dir, "dot.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        File text = new File(dir, "notes.txt");
        Files.writeString(text.toPath(), "notes");
        // The chooser installs an ImagePreview as its accessory.
        ImagePreview preview = (ImagePreview)chooser.getAccessory();

        // setSelectedFile fires the selection event at once, so the preview has loaded the image
        // before the assert.
        chooser.setSelectedFile(png);
        assertNotNull(preview.image);
        chooser.setSelectedFile(text);
        // ImageIO can't decode the text file, so the preview holds no image.
        assertNull(preview.image);
    }
}
