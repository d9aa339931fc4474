package unnamed;

import org.kxml2.io.KXmlParser;

/**
 * The XmlPull parser that FeedParser reads feeds with: kXML 2's parser
 * under the name FeedParser uses.
 */
public class XmlReader extends KXmlParser {
}
