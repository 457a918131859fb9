/*
 * Exercises the editor by using its fields and methods directly: ruler drags are simulated by
 * invoking the ruler's mouse handlers, indents are read back from the HTMLDocument's paragraph
 * attributes, and parsing is observed through a parser callback. Each test gets a fresh editor
 * that is never shown and is disposed afterwards; only the main test puts a window on screen, and
 * it disposes that window itself.
 */
package obnotia.administration.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HTMLEditorTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own editor.
     */
    HTMLEditor editor = new HTMLEditor();

    @AfterEach
    void dispose() {
        editor.dispose();
    }

    // queued after whatever the event thread still has to do
    static final Runnable NOTHING = new Runnable() { public void run() {} };

    @Test
    void mainShowsTheTextPaneWithRulersFollowingItsSize() throws Exception {
        // main only queues the window's creation, so waiting for NOTHING on the event thread
        // ensures the window exists and is showing.
        HTMLEditor.main(new String[0]);
        SwingUtilities.invokeAndWait(NOTHING);
        HTMLEditor shown = null;
        // The per-test editor is never shown, so the showing check picks the window that main
        // created.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof HTMLEditor && frame.isShowing())  shown = (HTMLEditor)frame;
        }
        final HTMLEditor window = shown;
        JScrollPane scrollPane = (JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, window.textPane);
        assertSame(window.horizontalRuler, scrollPane.getColumnHeader().getView());
        assertSame(window.verticalRuler, scrollPane.getRowHeader().getView());
        assertTrue(window.textPane.isEditable());

        // Resize on the event thread, then wait once more so the resize events reach the rulers
        // before the sizes are compared.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { window.setSize(900, 700); window.validate(); } });
        SwingUtilities.invokeAndWait(NOTHING);
        assertEquals(window.textPane.getWidth(), window.horizontalRuler.getPreferredSize().width);
        assertEquals(window.textPane.getHeight(), window.verticalRuler.getPreferredSize().height);
        window.dispose();
    }

    /**
     * Press, one drag and release at y 5 with one click, delivered straight to the handlers
     * without a real mouse.
     */
    static void drag(Ruler ruler, int from, int to) {
        ruler.mousePressed(new MouseEvent(ruler, MouseEvent.MOUSE_PRESSED, 0, 0, from, 5, 1, false));
        ruler.mouseDragged(new MouseEvent(ruler, MouseEvent.MOUSE_DRAGGED, 0, 0, to, 5, 1, false));
        ruler.mouseReleased(new MouseEvent(ruler, MouseEvent.MOUSE_RELEASED, 0, 0, to, 5, 1, false));
    }

    /**
     * Left indent of the paragraph holding the first occurrence of text; 0 when no indent was set.
     */
    float leftIndent(String text) throws Exception {
        HTMLDocument doc = (HTMLDocument)editor.textPane.getDocument();
        int offset = doc.getText(0, doc.getLength()).indexOf(text);
        return StyleConstants.getLeftIndent(doc.getParagraphElement(offset).getAttributes());
    }

    @Test
    void draggingTheHorizontalRulerIndentsTheCaretParagraph() throws Exception {
        editor.textPane.setText("<p>first</p><p>second</p>");
        String text = editor.textPane.getDocument().getText(0, editor.textPane.getDocument().getLength());
        // Two characters into "second", so the caret's paragraph is the second one.
        editor.textPane.setCaretPosition(text.indexOf("second") + 2);
        Ruler ruler = editor.horizontalRuler;

        ruler.mousePressed(new MouseEvent(ruler, MouseEvent.MOUSE_PRESSED, 0, 0, 40, 5, 1, false));
        ruler.mouseDragged(new MouseEvent(ruler, MouseEvent.MOUSE_DRAGGED, 0, 0, 90, 5, 1, false));
        // Mid-drag, the guide sits in the text pane at the drag's x.
        assertSame(editor.textPane, editor.guide.getParent());
        assertEquals(90, editor.guide.getX());
        ruler.mouseReleased(new MouseEvent(ruler, MouseEvent.MOUSE_RELEASED, 0, 0, 90, 5, 1, false));

        // The release applies 90 minus 40, that is 50, to the caret's paragraph only.
        assertEquals(50f, leftIndent("second"));
        assertEquals(0f, leftIndent("first"));
        assertNull(editor.guide.getParent());
        assertEquals(90, ruler.currentMark);

        // a drag to the left lowers the indent it adds to
        drag(ruler, 90, 70);
        // 50 plus (70 minus 90) leaves 30.
        assertEquals(30f, leftIndent("second"));
    }

    @Test
    void disabledAndVerticalRulersIgnoreTheDrag() throws Exception {
        editor.textPane.setText("<p>text</p>");
        // The disabled horizontal ruler and the vertical ruler, which has no editor set, must
        // leave the indent, the guide and the mark unchanged.
        editor.horizontalRuler.setEnabled(false);
        drag(editor.horizontalRuler, 40, 90);
        drag(editor.verticalRuler, 40, 90);

        assertEquals(0f, leftIndent("text"));
        assertNull(editor.guide.getParent());
        assertEquals(0, editor.horizontalRuler.currentMark);
    }

    @Test
    void unitsMenuSwitchesBothRulers() {
        Ruler[] rulers = {editor.horizontalRuler, editor.verticalRuler};
        // View is the last menu; its item 0 is Centimeters and item 1 is Pixels.
        JMenu view = editor.getJMenuBar().getMenu(editor.getJMenuBar().getMenuCount() - 1);
        for (int i = 0; i < rulers.length; i++) {
            // The rulers start in inches, with a tick every half inch.
            assertEquals(Ruler.INCH/2, rulers[i].getIncrement());
        }
        // inches get a short tick at each half inch
        BufferedImage strip = new BufferedImage(Ruler.INCH, Ruler.SIZE, BufferedImage.TYPE_INT_RGB);
        rulers[0].setSize(Ruler.INCH, Ruler.SIZE);
        rulers[0].paintComponent(strip.getGraphics());
        // Masking drops the alpha byte; the pixel near the bottom edge at half an inch must be
        // black.
        assertEquals(0, strip.getRGB(Ruler.INCH/2, Ruler.SIZE-2) & 0xffffff);
        view.getItem(0).doClick();
        for (int i = 0; i < rulers.length; i++) {
            assertTrue(rulers[i].isMetric());
            // One centimetre in pixels, truncated to an int.
            assertEquals((int)(Ruler.INCH/2.54d), rulers[i].getIncrement());
        }
        view.getItem(1).doClick();
        for (int i = 0; i < rulers.length; i++) {
            // Choosing Pixels also clears metric, and the ticks then come every 50 pixels.
            assertTrue(rulers[i].isPixel() && !rulers[i].isMetric());
            assertEquals(50, rulers[i].getIncrement());
        }
    }

    @Test
    void editorKitParsesHtml5TagsWithTheCustomDTD() throws Exception {
        final List<String> tags = new ArrayList<String>();
        final StringBuilder errors = new StringBuilder();
        // Records start tags as "<name" and end tags as "/name", and collects the error messages.
        final HTMLEditorKit.ParserCallback callback = new HTMLEditorKit.ParserCallback() {
            public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) { tags.add("<" + t); }
            public void handleEndTag(HTML.Tag t, int pos) { tags.add("/" + t); }
            public void handleError(String errorMsg, int pos) { errors.append(errorMsg).append('\n'); }
        };
        // Returning the callback from getReader makes kit.read send parser events to it instead of
        // building content.
        HTMLDocument doc = new HTMLDocument() {
            public HTMLEditorKit.ParserCallback getReader(int pos) { return callback; }
        };
        // The upper-case SECTION checks that tag names match regardless of case.
        editor.kit.read(new StringReader("<SECTION>text</SECTION><nav>menu</nav>"), doc, 0);

        assertTrue(tags.containsAll(Arrays.asList("<section", "/section", "<nav", "/nav")), tags.toString());
        // A "tag.unrecognized" message would mean the DTD did not know one of these tags.
        assertFalse(errors.toString().contains("tag.unrecognized"), errors.toString());
    }

    @Test
    void openReadsThePageIntoTheEditor(@TempDir File dir) throws Exception {
        File page = new File(dir, "page.html");
        Files.writeString(page.toPath(), "<html><body><p>Opened page</p></body></html>");
        // Old content that opening must replace.
        editor.textPane.setText("<p>old</p>");

        editor.open(page);
        String text = editor.textPane.getDocument().getText(0, editor.textPane.getDocument().getLength());
        assertTrue(text.contains("Opened page"), text);
        assertFalse(text.contains("old"), text);
    }

    @Test
    void insertImagePutsAnImgAtTheCaret(@TempDir File dir) throws Exception {
        File png = new File(dir, "dot.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        editor.textPane.setText("<p>ab</p>");
        HTMLDocument doc = (HTMLDocument)editor.textPane.getDocument();
        // The caret goes just before "b".
        int caret = doc.getText(0, doc.getLength()).indexOf("b");
        editor.textPane.setCaretPosition(caret);

        editor.insertImage(png);
        // The element at the old caret is now the img, pointing at the file's URL, and "b" follows
        // it.
        AttributeSet img = doc.getCharacterElement(caret).getAttributes();
        assertEquals(HTML.Tag.IMG, img.getAttribute(StyleConstants.NameAttribute));
        assertEquals(png.toURI().toURL().toString(), img.getAttribute(HTML.Attribute.SRC));
        assertEquals("b", doc.getText(caret + 1, 1));
    }
}
