/*
 * Drives tRSS from start to finish through Phone, against a local JDK HTTP server that serves a
 * feed with two items and one with none. Each test gets a fresh server and a newly started app.
 * Feeds are added, edited, deleted, read, marked and saved, and the results are checked on screen
 * and by counting records in the Feed46 and Item46 stores.
 */
package com.solrevia.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import unnamed.Feed;
import unnamed.FeedForm;
import unnamed.FeedListCanvas;
import unnamed.FeedStore;
import unnamed.Item;
import unnamed.ItemStore;

public class FeedJobsTest {
  /**
   * The text is long enough to wrap over several lines in the item view. The right-key test joins
   * the wrapped lines with single spaces and expects exactly this text back.
   */
  private static final String LONG = "Bu haberin metni bir telefon ekran\u0131na s\u0131\u011fmayacak kadar uzun"
      + " oldu\u011fu i\u00e7in birka\u00e7 sat\u0131ra b\u00f6l\u00fcnerek g\u00f6sterilir.";

  private HttpServer server;
  private Phone phone;

  @Before
  public void serveFeeds() throws Exception {
    // Port 0 lets the system pick a free port, which url reads back, so no fixed port has to be
    // free.
    this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // The second item has an empty description, and the item view must show it with no body lines.
    serve("/rss", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>Yerel</title>"
        + "<item><title>Birinci</title><link>http://example.org/1</link><description>" + LONG + "</description></item>"
        + "<item><title>\u0130kinci</title><link>http://example.org/2</link><description></description></item>"
        + "</channel></rss>");
    // A channel with no items makes the list canvas show its alert.
    serve("/empty", "<rss version=\"2.0\"><channel><title>Bo\u015f</title></channel></rss>");
    this.server.start();
    this.phone = Phone.atMainMenu();
  }

  private void serve(String path, final String body) {
    // The length sent is the UTF-8 byte count, not the character count. For example, 10 characters
    // that include 3 two-byte letters take 13 bytes, so the character count would cut the body
    // short.
    this.server.createContext(path, (HttpExchange exchange) -> {
      byte[] bytes = body.getBytes("UTF-8");
      exchange.getResponseHeaders().set("Content-Type", "application/rss+xml");
      exchange.sendResponseHeaders(200, bytes.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(bytes);
      }
    });
  }

  @After
  public void stopServer() {
    this.server.stop(0);
  }

  private String url(String path) {
    return "http://127.0.0.1:" + this.server.getAddress().getPort() + path;
  }

  private List openFeedList() throws Exception {
    // Index 0 of the main menu is the online entry, which opens the feed list.
    this.phone.choose(this.phone.waitFor(List.class, "main.logo"), 0);
    return this.phone.waitFor(List.class, "main.menu.feedmenu");
  }

  /**
   * Copies the entries into a Vector so that a test can compare its toString, such as [Yerel,
   * Haberler], with a single literal.
   */
  private static Vector names(List list) {
    Vector names = new Vector();
    for (int i = 0; i < list.size(); i++)
      names.addElement(list.getString(i));
    return names;
  }

  /** Add on the feed list, fill the form, Save: back on the main menu. */
  private void addFeed(String name, String path) throws Exception {
    openFeedList();
    this.phone.press("command.add");
    // The test fills item 1 of the form with the feed name and item 2 with the URL.
    FeedForm form = this.phone.waitFor(FeedForm.class);
    ((TextField) form.get(1)).setString(name);
    ((TextField) form.get(2)).setString(url(path));
    this.phone.press("command.save");
    // Saving returns to the main menu, not to the feed list, so callers reopen the list.
    this.phone.waitFor(List.class, "main.logo");
  }

  /** Adds the feed and selects it on the feed list: the item canvas once it has loaded. */
  private FeedListCanvas readFeed(String path) throws Exception {
    addFeed("Yerel", path);
    chooseLocalFeed(openFeedList());
    FeedListCanvas canvas = this.phone.waitFor(FeedListCanvas.class);
    // Items load in the background. waitUntil gives up silently after five seconds, so a feed that
    // never loads shows up as a failed assertion in the caller.
    Phone.waitUntil(() -> canvas.getItemCount() == 2);
    return canvas;
  }

  /** Selects the added feed: never the default one, whose host can't be reached here. */
  private void chooseLocalFeed(List feeds) {
    // The added feed is found by its name, because new feeds are listed ahead of the default one.
    this.phone.choose(feeds, names(feeds).indexOf("Yerel"));
  }

  @Test
  public void onlineListsTheDefaultFeedOnce() throws Exception {
    List feeds = openFeedList();
    assertEquals("[Haberler]", names(feeds).toString());
    this.phone.press("command.back");
    // Opening the list a second time must not add the default feed again: both the list and the
    // store still hold one entry.
    assertEquals("[Haberler]", names(openFeedList()).toString());
    assertEquals(1, Phone.records("Feed46"));
  }

  @Test
  public void feedsAreAddedEditedAndDeleted() throws Exception {
    addFeed("Yerel", "/rss");
    List feeds = openFeedList();
    assertEquals("[Yerel, Haberler]", names(feeds).toString());

    feeds.setSelectedIndex(0, true);
    this.phone.press("command.edit");
    FeedForm form = this.phone.waitFor(FeedForm.class);
    assertEquals(url("/rss"), ((TextField) form.get(2)).getString());
    ((TextField) form.get(1)).setString("Bo\u015f");
    ((TextField) form.get(2)).setString(url("/empty"));
    this.phone.press("command.save");
    this.phone.waitFor(List.class, "main.logo");
    List edited = openFeedList();
    assertEquals("[Bo\u015f, Haberler]", names(edited).toString());
    // Reading the store directly checks the edited URL where it is kept, not only on the form.
    Feed stored = (Feed) new FeedStore(RecordStore.openRecordStore("Feed46", true), this.phone.midlet).loadFeeds().elementAt(0);
    assertEquals(url("/empty"), stored.getUrl());

    // Index 1 is the default feed. Deleting it updates the shown list in place, which is why the
    // same List object is polled.
    edited.setSelectedIndex(1, true);
    this.phone.press("command.delete");
    Phone.waitUntil(() -> edited.size() == 1);
    assertEquals("[Bo\u015f]", names(edited).toString());
    assertEquals(1, Phone.records("Feed46"));
  }

  @Test
  public void selectingAFeedListsItsItems() throws Exception {
    FeedListCanvas canvas = readFeed("/rss");
    assertEquals(2, canvas.getItemCount());
    assertEquals("Birinci", canvas.getTitle(0));
    assertEquals("http://example.org/1", canvas.getLink(0));
    assertEquals(LONG, canvas.getDescription(0));
    assertEquals("\u0130kinci", canvas.getTitle(1));
  }

  @Test
  public void aFeedWithoutItemsShowsTheAlert() throws Exception {
    addFeed("Yerel", "/empty");
    chooseLocalFeed(openFeedList());
    Alert alert = this.phone.waitFor(Alert.class);
    assertEquals(Resources.getString("listCanvas.alert.content"), alert.getString());
    this.phone.dismiss();
    FeedListCanvas canvas = this.phone.waitFor(FeedListCanvas.class);
    // RIGHT and FIRE on a canvas with no items must leave the Exit command in place to return to
    // the main menu.
    this.phone.key(canvas, Canvas.RIGHT);
    this.phone.key(canvas, Canvas.FIRE);
    this.phone.press("command.exit");
    this.phone.waitFor(List.class, "main.logo");
  }

  @Test
  public void rightOpensTheItemAndBackOrLeftReturns() throws Exception {
    FeedListCanvas canvas = readFeed("/rss");
    this.phone.key(canvas, Canvas.RIGHT);
    // PagedTextView is loaded by name, and the lines helper reads its private headerLines and
    // bodyLines vectors through reflection.
    Canvas view = (Canvas) this.phone.waitFor(Class.forName("unnamed.PagedTextView"));
    assertEquals("[Birinci]", lines(view, "headerLines").toString());
    Vector body = lines(view, "bodyLines");
    assertTrue(body.size() > 1);
    String joined = "";
    for (int i = 0; i < body.size(); i++)
      joined += (i == 0 ? "" : " ") + body.elementAt(i);
    assertEquals(LONG, joined);

    this.phone.press("command.back");
    this.phone.waitFor(FeedListCanvas.class);
    this.phone.key(canvas, Canvas.RIGHT);
    this.phone.key(this.phone.waitFor(view.getClass()), Canvas.LEFT);
    assertEquals(canvas, this.phone.waitFor(FeedListCanvas.class));

    // DOWN moves to the second item, whose empty description gives one header line and no body
    // lines.
    this.phone.key(canvas, Canvas.DOWN);
    this.phone.key(canvas, Canvas.RIGHT);
    Canvas empty = this.phone.waitFor(view.getClass());
    assertEquals("[\u0130kinci]", lines(empty, "headerLines").toString());
    assertEquals(0, lines(empty, "bodyLines").size());
  }

  private static Vector lines(Canvas view, String name) throws Exception {
    // getDeclaredField finds only fields declared on the view's own class, so it throws
    // NoSuchFieldException for a field inherited from a superclass.
    Field field = view.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return (Vector) field.get(view);
  }

  @Test
  public void markedItemsAreSavedOnce() throws Exception {
    FeedListCanvas canvas = readFeed("/rss");
    // Saving with nothing marked shows an alert and writes no record.
    this.phone.press("command.save");
    assertEquals(Resources.getString("save.alert.title"), this.phone.waitFor(Alert.class).getString());
    assertEquals(0, Phone.records("Item46"));
    this.phone.dismiss();

    // Two rounds of marking and saving the first item still leave one record, so saving an item
    // that is already stored adds no copy.
    for (int round = 0; round < 2; round++) {
      this.phone.waitFor(FeedListCanvas.class);
      this.phone.key(canvas, Canvas.FIRE);
      // isMarked and getItemCount are read on the first canvas object, so each round expects the
      // app to show that same object again after the feed is reopened.
      Phone.waitUntil(() -> canvas.isMarked(0));
      assertTrue(canvas.isMarked(0));
      assertFalse(canvas.isMarked(1));
      this.phone.press("command.save");
      assertEquals(1, Phone.records("Item46"));
      chooseLocalFeed(this.phone.waitFor(List.class, "main.menu.feedmenu"));
      Phone.waitUntil(() -> canvas.getItemCount() == 2);
    }
  }

  @Test
  public void offlineListsSavedItemsAndDeletesMarkedOnes() throws Exception {
    // Index 1 of the main menu is the offline entry. With an empty item store, it shows an alert
    // first.
    this.phone.choose(this.phone.waitFor(List.class, "main.logo"), 1);
    assertEquals(Resources.getString("offListCanvas.alert.content"), this.phone.waitFor(Alert.class).getString());
    this.phone.dismiss();

    ItemStore store = new ItemStore(RecordStore.openRecordStore("Item46", true), this.phone.midlet);
    String[] titles = {"Birinci", "\u0130kinci"};
    for (int i = 0; i < titles.length; i++) {
      Item item = new Item();
      item.setTitle(titles[i]);
      item.setDescription(LONG);
      store.saveItem(item);
    }
    this.phone.choose(this.phone.waitFor(List.class, "main.logo"), 1);
    FeedListCanvas canvas = this.phone.waitFor(FeedListCanvas.class);
    // The item saved last is listed first.
    assertEquals("\u0130kinci", canvas.getTitle(0));
    assertEquals(2, canvas.getItemCount());
    // DOWN then FIRE marks the item saved first, at index 1. Delete removes it and returns to the
    // main menu, leaving only the other item.
    this.phone.key(canvas, Canvas.DOWN);
    this.phone.key(canvas, Canvas.FIRE);
    Phone.waitUntil(() -> canvas.isMarked(1));
    this.phone.press("command.delete");
    this.phone.waitFor(List.class, "main.logo");
    Vector left = new ItemStore(RecordStore.openRecordStore("Item46", true), this.phone.midlet).loadItems();
    assertEquals(1, left.size());
    assertEquals("\u0130kinci", ((Item) left.elementAt(0)).getTitle());
  }
}
