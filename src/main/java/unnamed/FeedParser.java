package unnamed;

import com.solrevia.midp.tRSS;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public final class FeedParser {
	private Vector listeners = new Vector();
	private XmlReader xmlReader;

	public FeedParser() {
	}

	public void addListener(ItemListener listener) {
		listeners.addElement(listener);
	}

	public void parse(final InputStream in) {
		try {
			xmlReader = new XmlReader();
			xmlReader.setInput(new InputStreamReader(in, tRSS.encoding));
		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean isRss = true;
		try {
			int result = xmlReader.nextTag();
			// event type 2 is a start tag, 3 an end tag
			xmlReader.require(2, null, null);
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
				while (!"item".equals(xmlReader.getName())) {
					if (xmlReader.next() == 1) {
						throw new IOException("No items in feed!");
					}
				}
				do {
					xmlReader.require(2, null, null);

					String description = "", title = "", link = "";
					String name, text;
					while (true) {
						result = xmlReader.nextTag();
						if (result == 3) {
							break;
						}
						xmlReader.require(2, null, null);
						name = xmlReader.getName();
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
						xmlReader.require(3, null, name);
					}

					notifyItem(title, link, description);
					result = xmlReader.nextTag();
				} while ("item".equals(xmlReader.getName()));

			} else {
				while (!"entry".equals(xmlReader.getName())) {
					if (xmlReader.next() == 1) {
						throw new IOException("No items in feed!");
					}
				}
				do {
					xmlReader.require(2, null, null);

					String title = "", description = "", link = "";
					String name, text;
					while (true) {
						result = xmlReader.nextTag();
						if (result == 3) {
							break;
						}
						xmlReader.require(2, null, null);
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
							description = text;
						} else if (name.equals("link") && (rel == null || rel.equals("alternate"))) {
							link = href != null ? href : text;
						}
						xmlReader.require(3, null, name);
					}

					notifyItem(title, link, description);
					result = xmlReader.nextTag();
				} while ("entry".equals(xmlReader.getName()));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void notifyItem(String title, String link, String desc) {
		int size = listeners.size();
		for (int i = 0; i < size; i++) {
			ItemListener loader = (ItemListener) listeners.elementAt(i);
			loader.itemParsed(title, link, desc);
		}
	}

}
