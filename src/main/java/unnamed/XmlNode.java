/*
 * Builds an in-memory element tree from an XML string with a SAX parser. Each start tag becomes a
 * node added under the element that is currently open. Character data is appended to that open
 * element's text, and each end tag pops it off the stack. Readers then walk the tree's names,
 * attributes, children and trimmed text.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/** Element pakietu danych XML (zapytanie API paragonu): nazwa, atrybuty, tekst i elementy podrzędne. */
public class XmlNode {

    private final String name;
    private final AttributesImpl attributes;
    private final StringBuilder text = new StringBuilder();
    private final List<XmlNode> children = new ArrayList<>();

    XmlNode(String name, Attributes attributes) {
        this.name = name;
        // The attributes are copied because a SAX parser may reuse its Attributes object after
        // startElement returns.
        this.attributes = new AttributesImpl(attributes);
    }

    /** Element główny dokumentu XML. */
    public static XmlNode parse(String xml) throws Exception {
        ArrayList<XmlNode> open = new ArrayList<>();
        // A one-slot array lets the anonymous handler set the root, since locals captured by an
        // inner class must be effectively final.
        XmlNode[] root = new XmlNode[1];
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With this feature set, the parser fails on any document that contains a DOCTYPE
        // declaration instead of processing it.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), new DefaultHandler() {
            public void startElement(String uri, String localName, String qName, Attributes attrs) {
                XmlNode node = new XmlNode(qName, attrs);
                if (open.isEmpty()) {
                    root[0] = node;
                } else {
                    open.get(open.size() - 1).children.add(node);
                }
                open.add(node);
            }

            public void endElement(String uri, String localName, String qName) {
                open.remove(open.size() - 1);
            }

            public void characters(char[] ch, int start, int length) {
                // The parser may deliver one element's text in several chunks, so the text is
                // appended. Text that sits between child tags also goes to the parent.
                open.get(open.size() - 1).text.append(ch, start, length);
            }
        });
        return root[0];
    }

    public String getName() {
        return name;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public List<XmlNode> getChildren() {
        return children;
    }

    public String getText() {
        // Trimmed on read, so an element that holds only indentation around its children returns
        // an empty string.
        return text.toString().trim();
    }

    /** Tekst pierwszego elementu podrzędnego o danej nazwie; null, gdy go nie ma. */
    public String getChildText(String childName) {
        for (XmlNode child : children) {
            if (child.name.equals(childName)) {
                return child.getText();
            }
        }
        return null;
    }
}
