/*
 * Passes XML strings to FeedParser, with the test class itself as the listener, and records every
 * item reported so each test can compare the items as strings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.Test;

public class FeedParserTest implements ItemListener {
  private final Vector items = new Vector();

  public void itemParsed(String title, String link, String desc) {
    // Joins the three values with a bar. An item without a link reads as two adjacent bars, which
    // needs an empty string, because a null would appear as the text null.
    items.addElement(title + "|" + link + "|" + desc);
  }

  private void parse(String xml) throws Exception {
    FeedParser parser = new FeedParser();
    parser.addListener(this);
    parser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
  }

  @Test
  public void rssItemsTakeTitleLinkAndDescription() throws Exception {
    // The channel's own title and link, guid and nested media elements must not turn into items or
    // fields. CDATA is kept as raw markup, and the second item shows that element order inside an
    // item does not matter.
    parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>Kanal</title>"
        + "<link>http://example.org/</link>"
        + "<item><title>Bir</title><link>http://example.org/1</link><guid>1</guid>"
        + "<media:content url=\"http://example.org/1.jpg\"><media:title>resim</media:title></media:content>"
        + "<description><![CDATA[<b>birinci</b>]]></description></item>"
        + "<item><description>ikinci</description><title>\u0130ki</title></item></channel></rss>");
    assertEquals(2, items.size());
    assertEquals("Bir|http://example.org/1|<b>birinci</b>", items.elementAt(0));
    assertEquals("\u0130ki||ikinci", items.elementAt(1));
  }

  @Test
  public void atomEntriesTakeTitleLinkAndContent() throws Exception {
    // A link is taken from element text or from an href attribute. Neither the rel=replies link
    // nor the author's name may replace the item's link or title.
    parse("<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Kanal</title>"
        + "<entry><title>Bir</title><link>http://example.org/1</link><content>birinci</content></entry>"
        + "<entry><title>\u0130ki</title><content>ikinci</content></entry>"
        + "<entry><author><name>Yazar</name></author><link href=\"http://example.org/3\"/>"
        + "<link rel=\"replies\" href=\"http://example.org/3/yorum\"/><title>\u00dc\u00e7</title><content>\u00fc\u00e7\u00fcnc\u00fc</content></entry></feed>");
    assertEquals(3, items.size());
    assertEquals("Bir|http://example.org/1|birinci", items.elementAt(0));
    assertEquals("\u0130ki||ikinci", items.elementAt(1));
    assertEquals("\u00dc\u00e7|http://example.org/3|\u00fc\u00e7\u00fcnc\u00fc", items.elementAt(2));
  }

  @Test
  public void otherDocumentsAndFeedsWithoutItemsGiveNothing() throws Exception {
    parse("<html><body><item><title>x</title></item></body></html>");
    parse("<rss version=\"2.0\"><channel><title>Bo\u015f</title></channel></rss>");
    parse("<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Bo\u015f</title></feed>");
    // items collects across all three parse calls, so a count of zero means that each document
    // gave none.
    assertEquals(0, items.size());
  }
}
