/*
 * Pulls items out of an RSS or Atom document with kXML and reports each one as a title, link and
 * description to every registered ItemListener, in the order they were added. parse picks the
 * format from the root tag, skips forward to the first item or entry start tag, and then reads
 * sibling items until the next tag is something else. An unknown root ends parsing silently. Any
 * exception, including a feed with no items, ends parsing after printing its stack trace, and
 * items already reported stay reported.
 */
package unnamed;

import com.solrevia.midp.tRSS;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public final class FeedParser {
	private Vector listeners = new Vector();
	private KXmlParser xmlReader;

	public FeedParser() {
	}

	public void addListener(ItemListener listener) {
		listeners.addElement(listener);
	}

	public void parse(final InputStream in) {
		try {
			xmlReader = new KXmlParser();
			// tRSS.encoding sets the character set used to decode the stream.
			xmlReader.setInput(new InputStreamReader(in, tRSS.encoding));
		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean isRss = true;
		try {
			int result = xmlReader.nextTag();
			xmlReader.require(XmlPullParser.START_TAG, null, null);
			if ("rss".equals(xmlReader.getName())) {
				System.out.println(xmlReader.getName());
				isRss = true;
			} else if ("feed".equals(xmlReader.getName())) {
				System.out.println(xmlReader.getName());
				isRss = false;
			} else {
				return;
			}

			if (isRss) {
				// next walks every event, so this finds the first item start tag at any depth, for
				// example inside channel.
				while (!"item".equals(xmlReader.getName())) {
					if (xmlReader.next() == XmlPullParser.END_DOCUMENT) {
						throw new IOException("No items in feed!");
					}
				}
				do {
					xmlReader.require(XmlPullParser.START_TAG, null, null);

					String description = "", title = "", link = "";
					String name, text;
					// Reads each child of the item up to the item's end tag. nextText and
					// skipSubTree leave the parser on the child's end tag, which the final require
					// checks.
					while (true) {
						result = xmlReader.nextTag();
						if (result == XmlPullParser.END_TAG) {
							break;
						}
						xmlReader.require(XmlPullParser.START_TAG, null, null);
						name = xmlReader.getName();
						// nextText throws if one of these elements contains child elements, and
						// that ends the whole parse.
						if (name.equals("title") || name.equals("description") || name.equals("link")) {
							text = xmlReader.nextText();
						} else {
							// Other elements may hold elements: skip them whole
							xmlReader.skipSubTree();
							text = "";
						}
						if (name.equals("title")) {
							title = text;
						} else if (name.equals("description")) {
							description = text;
						} else if (name.equals("link")) {
							link = text;
						}
						xmlReader.require(XmlPullParser.END_TAG, null, name);
					}

					notifyItem(title, link, description);
					// Moves to the next sibling's start tag or to the parent's end tag. Another
					// item continues the loop; anything else, such as the channel end tag, stops
					// it.
					result = xmlReader.nextTag();
				} while ("item".equals(xmlReader.getName()));

			} else {
				while (!"entry".equals(xmlReader.getName())) {
					if (xmlReader.next() == XmlPullParser.END_DOCUMENT) {
						throw new IOException("No items in feed!");
					}
				}
				do {
					xmlReader.require(XmlPullParser.START_TAG, null, null);

					String title = "", description = "", link = "";
					String name, text;
					while (true) {
						result = xmlReader.nextTag();
						if (result == XmlPullParser.END_TAG) {
							break;
						}
						xmlReader.require(XmlPullParser.START_TAG, null, null);
						name = xmlReader.getName();
						// Atom gives the link in href; rel is absent or "alternate" for the entry's page
						String href = xmlReader.getAttributeValue(null, "href");
						String rel = xmlReader.getAttributeValue(null, "rel");
						if (name.equals("title") || name.equals("content") || name.equals("link")) {
							text = xmlReader.nextText();
						} else {
							// Other elements, such as author, may hold elements: skip them whole
							xmlReader.skipSubTree();
							text = "";
						}
						if (name.equals("title")) {
							title = text;
						} else if (name.equals("content")) {
							// Only content fills the description; summary is skipped like any
							// other element.
							description = text;
						} else if (name.equals("link") && (rel == null || rel.equals("alternate"))) {
							// A link without href falls back to its text, and a later matching
							// link overwrites an earlier one.
							link = href != null ? href : text;
						}
						xmlReader.require(XmlPullParser.END_TAG, null, name);
					}

					notifyItem(title, link, description);
					result = xmlReader.nextTag();
				} while ("entry".equals(xmlReader.getName()));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * FeedLoader also calls this directly for file resources, which bypass parse.
	 */
	public void notifyItem(String title, String link, String desc) {
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			ItemListener listener = (ItemListener) listeners.elementAt(i);
			listener.itemParsed(title, link, desc);
		}
	}

}
