/*
 * Checks that parsing registers one shared CustomDTD, that names are looked up regardless of case,
 * and that defining an element gives its aliases the same content model.
 */
package obnotia.administration.editors.parser;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.StringReader;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ContentModel;
import javax.swing.text.html.parser.DTD;

import org.junit.jupiter.api.Test;

class CustomDTDTest {

    @Test
    void loadedDTDIsRegisteredIgnoresCaseAndHoldsTheAliases() throws Exception {
        // One parse forces the DTD to be loaded and registered.
        new CustomParserDelegator().parse(new StringReader("<p>x</p>"), new HTMLEditorKit.ParserCallback(), false);
        DTD dtd = CustomDTD.getDTD("HTML32");
        assertSame(dtd, CustomParserDelegator.getCustomDTD());
        assertSame(dtd.getElement("div"), dtd.getElement("DIV"));

        // Each alias must share div's very content model object.
        ContentModel div = dtd.getElement("div").getContent();
        assertNotNull(div);
        String[] aliases = {"fieldset", "nav", "footer", "header", "article", "section", "aside"};
        for (int i = 0; i < aliases.length; i++) {
            assertSame(div, dtd.getElement(aliases[i]).getContent(), aliases[i]);
        }

        // html32.bdtd defines blink itself after font, so font's alias is seen on a DTD without it
        CustomDTD fontOnly = new CustomDTD("font only");
        // A fresh CustomDTD with only font defined, so blink's content can only come from font's
        // alias.
        ContentModel font = new ContentModel(fontOnly.getElement("b"));
        fontOnly.defElement("font", DTD.MODEL, false, false, font, null, null, null);
        assertSame(font, fontOnly.getElement("blink").getContent());
    }
}
