/*
 * Replaces the default parser so that every parse runs a DocumentParser over one CustomDTD, which
 * is built on first use and shared afterwards.
 */
package obnotia.administration.editors.parser;

import java.io.IOException;
import java.io.Reader;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.DocumentParser;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Parser handed to the editor's kit. It parses with the CustomDTD, loaded once from the JDK's
 * html32.bdtd and then kept in CustomDTD's registry.
 */
public class CustomParserDelegator extends ParserDelegator {

    public void parse(Reader r, HTMLEditorKit.ParserCallback cb, boolean ignoreCharSet) throws IOException {
        // A new DocumentParser for each call, since a parser carries the state of a single parse;
        // only the DTD is shared.
        new DocumentParser(getCustomDTD()).parse(r, cb, ignoreCharSet);
    }

    /**
     * Synchronized so two first parses can't both load and register the DTD.
     */
    static synchronized DTD getCustomDTD() throws IOException {
        // A new DTD already holds "unknown", so the registry tells whether it was loaded.
        boolean loaded = CustomDTD.dtdHash.containsKey("html32");
        DTD dtd = CustomDTD.getDTD("html32");
        if (!loaded) {
            // DTD.read calls defElement for each element, so CustomDTD adds its aliases here.
            createDTD(dtd, "html32");
            // Registered only once loading has finished, so later calls find it and skip reading.
            CustomDTD.putDTDHash("html32", dtd);
        }
        return dtd;
    }
}
