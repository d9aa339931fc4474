/*
 * Callback that receives each item a FeedParser reports, as title, link and description.
 */
package unnamed;

public interface ItemListener {
	void itemParsed(String title, String link, String desc);
}
