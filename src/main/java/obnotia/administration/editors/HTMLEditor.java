/*
 * Runs an HTML editing window: a JTextPane whose HTMLEditorKit parses through
 * CustomParserDelegator, inside a scroll pane that shows one Ruler as column header and one as row
 * header. Both rulers listen to the text pane's component events. The horizontal ruler holds a
 * reference back to the editor, so its drags can move the guide line and change the caret
 * paragraph's indent. Every menu item reports to actionPerformed, which picks an action by the
 * item's text; Open and Image share one CustomFileChooser whose filter is reset and set anew on
 * each use.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import obnotia.administration.editors.filechooser.CustomFileChooser;
import obnotia.administration.editors.parser.CustomParserDelegator;

/**
 * Main window: an editable HTML text pane with a ruler along its top and left edges.
 */
public class HTMLEditor extends JFrame implements ActionListener {
    public static String jvm_version = System.getProperty("java.version");

    /**
     * Kept in a field because open() builds new documents from it and insertImage() inserts
     * through it, so all content passes through the same custom parser.
     */
    HTMLEditorKit kit = new HTMLEditorKit() {
        // Whatever the editor reads is parsed with the CustomDTD.
        protected Parser getParser() {
            return new CustomParserDelegator();
        }
    };
    JTextPane textPane = new JTextPane();
    Ruler horizontalRuler = new Ruler(Ruler.HORIZONTAL, false);
    Ruler verticalRuler = new Ruler(Ruler.VERTICAL, false);
    // Guide line shown across the text pane while the horizontal ruler is dragged.
    JPanel guide = new JPanel();
    /**
     * One chooser serves both Open and Insert Image; only its filter differs per use.
     */
    CustomFileChooser fileChooser = new CustomFileChooser();

    public HTMLEditor() {
        super("HTML Editor");
        // Setting the kit makes the pane's documents HTMLDocuments, which insertImage and
        // increaseIndent cast to.
        textPane.setEditorKit(kit);
        // Through these listeners the rulers follow the pane's size; the tests check that their
        // preferred length matches the pane's width and height after a resize.
        textPane.addComponentListener(horizontalRuler);
        textPane.addComponentListener(verticalRuler);
        guide.setBackground(Color.gray);

        // Only the horizontal ruler drives the editor; drags on the vertical one are ignored.
        horizontalRuler.htmlEditor = this;

        JScrollPane scrollPane = new JScrollPane(textPane);
        scrollPane.setPreferredSize(new Dimension(640, 480));
        // As scroll pane headers the rulers scroll with the view, so an x on the horizontal ruler
        // is the same x in the text pane.
        scrollPane.setColumnHeaderView(horizontalRuler);
        scrollPane.setRowHeaderView(verticalRuler);
        getContentPane().add(scrollPane);

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        // add(String) makes a JMenuItem whose action command is its text, so actionPerformed must
        // match these exact strings; renaming an item changes its command.
        fileMenu.add("Open...").addActionListener(this);
        menuBar.add(fileMenu);
        JMenu insertMenu = new JMenu("Insert");
        insertMenu.add("Image...").addActionListener(this);
        menuBar.add(insertMenu);
        // The rulers start in inches; their setters can't return to inches, so there is no item.
        JMenu viewMenu = new JMenu("View");
        // The group keeps the two units exclusive; neither starts selected, matching the rulers'
        // starting inches.
        ButtonGroup units = new ButtonGroup();
        String[] unitNames = {"Centimeters", "Pixels"};
        for (int i = 0; i < unitNames.length; i++) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(unitNames[i]);
            item.addActionListener(this);
            units.add(item);
            viewMenu.add(item);
        }
        menuBar.add(viewMenu);
        setJMenuBar(menuBar);
        pack();
    }

    /**
     * Picks the action by command text: the two unit names switch both rulers, "Image..." inserts,
     * and every other command, here only "Open...", opens a file.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals("Centimeters")) {
            horizontalRuler.setIsMetric(true);
            verticalRuler.setIsMetric(true);
            return;
        }
        if (command.equals("Pixels")) {
            horizontalRuler.setIsPixel(true);
            verticalRuler.setIsPixel(true);
            return;
        }

        boolean image = command.equals("Image...");
        // Reset first, so the filter from the previous use is dropped rather than kept beside the
        // new one.
        fileChooser.resetFilter();
        if (image) fileChooser.setImageFilter();
        else fileChooser.setTextFilter();
        // Cancelling or closing the dialog leaves the document untouched.
        if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)  return;

        try {
            if (image) insertImage(fileChooser.getSelectedFile());
            else open(fileChooser.getSelectedFile());
        } catch (Exception ex) {
            // Any failure while reading or inserting is shown in an error dialog with the
            // exception's text instead of propagating to the event thread.
            JOptionPane.showMessageDialog(this, ex.toString(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    // read the file as HTML through the editor's kit, replacing the document
    void open(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // A fresh default document drops the old text and attributes; the finally block closes
            // the stream even when reading throws.
            textPane.read(in, kit.createDefaultDocument());
        } finally {
            in.close();
        }
    }

    // insert an img of the file at the caret
    void insertImage(File file) throws IOException, BadLocationException {
        // The src is the file's URL form, built from its URI so that characters such as spaces are
        // escaped.
        String html = "<img src=\"" + file.toURI().toURL() + "\">";
        // Pop and push depth 0 with IMG as the insert tag place the image inline at the caret
        // without closing or opening paragraphs; the text after the caret moves one position
        // right.
        kit.insertHTML((HTMLDocument)textPane.getDocument(), textPane.getCaretPosition(), html, 0, 0, HTML.Tag.IMG);
    }

    /**
    * Called by the horizontal ruler
    */
    public void moveHorizontalRuler(int x) {
        // A 1 px wide line at x, as tall as the pane; the tests show a drag to x 90 puts the guide
        // at x 90.
        guide.setBounds(x, 0, 1, textPane.getHeight());
        // Added only on the first call of a drag; later calls just move it.
        if (guide.getParent() == null)  textPane.add(guide);
        textPane.repaint();
    }

    public void hideHorizontalRuler() {
        // Removing the guide ends the line; a later move adds it again.
        textPane.remove(guide);
        textPane.repaint();
    }

    // add difference to the left indent of the caret's paragraph only
    public void increaseIndent(int difference) {
        HTMLDocument doc = (HTMLDocument)textPane.getDocument();
        int caret = textPane.getCaretPosition();
        // getLeftIndent gives 0 for a paragraph with no indent, so a first drag from 40 to 90 sets
        // 50, and a second from 90 to 70 adds -20, leaving 30.
        float indent = StyleConstants.getLeftIndent(doc.getParagraphElement(caret).getAttributes());
        // A fresh set holding only the indent, merged rather than replacing, so the paragraph
        // keeps its other attributes.
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setLeftIndent(attributes, indent + difference);
        // length 0 changes the caret's paragraph only; HTMLDocument stores it as margin-left
        doc.setParagraphAttributes(caret, 0, attributes, false);
    }

    public static void main(String[] args) {
        // Built and shown on the event thread, as Swing requires; main returns before the window
        // exists.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                HTMLEditor editor = new HTMLEditor();
                editor.setDefaultCloseOperation(EXIT_ON_CLOSE);
                editor.setVisible(true);
            }
        });
    }
}
