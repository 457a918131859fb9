/*
 * Extends the Swing HTML parser's DTD so that element lookups ignore case and some tags it lacks
 * are parsed like ones it has. For each element definition passed to defElement, font also defines
 * blink (and span when HTMLEditor.jvm_version starts with 1.3 or 1.4), and div also defines
 * fieldset and the sectioning tags nav, footer, header, article, section and aside, all with the
 * same content model and attributes. A static table caches DTDs by name for getDTD.
 */
package obnotia.administration.editors.parser;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.text.html.parser.AttributeList;
import javax.swing.text.html.parser.ContentModel;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.Element;

import obnotia.administration.editors.HTMLEditor;

//----------------------------------------------------------------
// CUSTOM DTD (Document Type Definition)
//----------------------------------------------------------------
class CustomDTD extends DTD {

    public CustomDTD(String name) {
        super(name);   // creates a Document Type Definition with the specified name
    }

    public Element getElement(String name) {
        // Lowercases with Locale.US so lookups match regardless of the name's case or the default
        // locale.
        return super.getElement(name.toLowerCase(Locale.US));
    }

    boolean elementExists(String name) {
        name = name.toLowerCase(Locale.US);
        // ruby and rt report as existing even when no definition is stored for them.
        if (name.equals("ruby")
                || name.equals("rt")) {
            return true;
        }
        return elementHash.get(name) != null;
    }

    public static DTD getDTD(String name) throws IOException {
        name = name.toLowerCase(Locale.US);
        // Keys must be lowercase to be found and entries must be CustomDTD instances or this cast
        // throws; a miss returns a new instance that is not added to the table.
        CustomDTD dtd = (CustomDTD)dtdHash.get(name);
        if( dtd == null ) {
            dtd = new CustomDTD(name);
        }
        return dtd;
    }

    static Hashtable dtdHash = new Hashtable();

    public static void putDTDHash(String name, DTD dtd) {
        dtdHash.put(name, dtd);
    }


    int    blockType;
    boolean blockOmitStart;
    boolean blockOmitEnd;
    ContentModel blockContent;
    String[] blockExclusions;
    String[] blockInclusions;
    AttributeList blockAtts;

    public Element defElement(String name, int type, boolean omitStart, boolean omitEnd,
                              ContentModel content, String[] exclusions, String[] inclusions,
                              AttributeList atts) {

        try {
            if( (HTMLEditor.jvm_version.startsWith("1.3") || HTMLEditor.jvm_version.startsWith("1.4") )
                 && name.equalsIgnoreCase("font") ) super.defElement("span", type, omitStart, omitEnd, content, exclusions, inclusions, atts);
            if( name.equalsIgnoreCase("font") ) super.defElement("blink", type, omitStart, omitEnd, content, exclusions, inclusions, atts);
    
            if( name.equalsIgnoreCase("div") ) {
                super.defElement("fieldset", type, omitStart, omitEnd, content, exclusions, inclusions, atts);
    
                super.defElement("nav", type, omitStart, omitEnd, content, exclusions, inclusions, atts);
                super.defElement("footer", type, omitStart, omitEnd, content, exclusions, inclusions, atts);
                super.defElement("header", type, omitStart, omitEnd, content, exclusions, inclusions, atts);
                super.defElement("article", type, omitStart, omitEnd, content, exclusions, inclusions, atts);
                super.defElement("section", type, omitStart, omitEnd, content, exclusions, inclusions, atts);
                super.defElement("aside", type, omitStart, omitEnd, content, exclusions, inclusions, atts);

                // Keeps the parameters of the latest div definition.
                blockType = type;
                blockOmitStart = omitStart;
                blockOmitEnd = omitEnd;
                blockContent = content;
                blockExclusions = exclusions;
                blockInclusions = inclusions;
                blockAtts = atts;
            }
        }
        catch(Throwable thr) {
        }

        // Runs after the extra tags, even if defining one of them threw, so the requested element
        // is still defined and returned.
        return super.defElement(name, type, omitStart, omitEnd, content, exclusions, inclusions, atts);
    }
}
