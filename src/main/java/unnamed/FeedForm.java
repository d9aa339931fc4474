/*
 * Edits a Feed through a form whose three items sit in a fixed order: a date field at index 0, a
 * name text field at index 1 and a URL text field at index 2. setFeed copies a feed into those
 * fields, and getFeed writes them back into the same object. setFeed must therefore run before
 * getFeed.
 */
package unnamed;

import java.util.Date;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import com.solrevia.midp.Resources;

public final class FeedForm extends Form {
  private Feed feed;
  private FeedStore feedStore;

  public FeedForm(Display display, Displayable caller, FeedStore feedStore) {
		super("Feed");

		this.feedStore = feedStore;
		
    // Starts at the current date; setFeed replaces it with the feed's own time.
    DateField dateField = new DateField(Resources.getString("form.time"), DateField.DATE);
    dateField.setDate(new Date(System.currentTimeMillis()));
    append(dateField);

    // The name holds at most 50 characters and the URL at most 200.
    append(new TextField(Resources.getString("form.feedname"), "", 50, TextField.ANY));
    append(new TextField(Resources.getString("form.url"), "", 200, TextField.ANY));
  }

  public void setFeed(Feed feed) {
    this.feed = feed;

    ((DateField) get(0)).setDate(new Date(this.feed.getTime()));
    ((TextField) get(1)).setString(this.feed.getName());
    ((TextField) get(2)).setString(this.feed.getUrl());
  }

  public Feed getFeed() {
    feed.setTime(((DateField) get(0)).getDate().getTime());
    feed.setName(((TextField) get(1)).getString());
    feed.setUrl(((TextField) get(2)).getString());

    return feed;
  }

  public FeedStore getFeedStore() {
    return (feedStore);
  }

}
