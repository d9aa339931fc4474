/*
 * Drives a feed reader on the device: a main menu opens online feeds, saved offline items,
 * settings and, once a key matching the install-notify attribute is stored, a fixed feed. Every
 * user action arrives in commandAction, which branches first on the screen that sent it and then
 * on the command. Each action opens a record store through the shared recordStoreHolder field and
 * reads or writes it through a store object built on it. Feed loading is handed to a task queue,
 * and results return through itemParsed, finished and exception, which fill or report on the item
 * canvas.
 */
package com.solrevia.midp;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.FeedForm;
import unnamed.Feed;
import unnamed.Item;
import unnamed.FeedParser;
import unnamed.FeedStore;
import unnamed.FeedLoader;
import unnamed.ItemListener;
import unnamed.RecordStoreHolder;
import unnamed.LoaderListener;
import unnamed.RegistrationForm;
import unnamed.TaskQueue;
import unnamed.RegistrationHost;
import unnamed.SplashScreen;
import unnamed.RegistrationData;
import unnamed.ItemStore;
import unnamed.FeedListCanvas;

/**
 * Acts as the MIDlet, the command listener for every screen it builds, and the listener that
 * receives parsed items and completion or failure of queued feed loads.
 */
public class tRSS extends MIDlet
    implements ItemListener, CommandListener, LoaderListener {
  
    /**
     * Static and shared across the class: settings commands switch it between "UTF-8" and
     * "TIS-620", and the settings screen reads it to choose which switch command to offer.
     */
    public static String encoding="UTF-8";
    private Display display;
    /**
     * Holds the MIDlet-Install-Notify attribute, which a stored registration key must equal to
     * count as registered. When the attribute is absent getAppProperty returns null, and every
     * equals check against it is then false.
     */
    private String installNotify = "";
    /**
     * The screen startApp shows. It starts as the main list and is replaced by the splash screen
     * that wraps it.
     */
    private Displayable currentScreen;
    private List mainList;
    /**
     * Rebuilt each time the online entry is chosen. Its rows are in the same order as the feeds
     * vector, so edit and delete use the selected row index directly as an index into feeds.
     */
    private List feedList;  
    private Command exitCommand;
    private Command backCommand;
    private Command saveCommand;
    private Command cancelCommand;
    private Command addFeedCommand;
    private Command deleteCommand;
    private Command editCommand;
    private Command registerCommand;
    private Command thaiCommand;
    private Command englishCommand;
    private Command readmeCommand;
    private Command urlCommand;  
    private Command moreCommand;
    private Feed defaultFeed;
    private RegistrationData settingsRecord;
    private Image errorImage;
    private Image infoImage;
    private Image selectionImage;
    private Image onlineImage;
    private Image offlineImage;
    private Image updateImage;
    private Image subscriptImage;
    private FeedForm feedEditor;
    private RegistrationForm settingsForm;  
    /**
     * Key of the last registration record read, or "" when none exists. It is compared with
     * installNotify to decide whether the extra menu entry and the filled-in settings form are
     * shown.
     */
    private String keyValue = "";
    /**
     * Shared by every action that touches storage and reassigned on each one, so whichever holder
     * was opened last is the one a later close() acts on.
     */
    private RecordStoreHolder recordStoreHolder;
    /**
     * Feeds as last loaded from the store, indexed in parallel with the rows of feedList.
     */
    private Vector feeds;
    /**
     * Maps a feed name to its URL so that selecting a row can find its address from the row text
     * alone. A later feed with the same name overwrites the earlier URL.
     */
    private Hashtable feedUrls;
    /**
     * Items read from the saved-item store when the offline entry is chosen; their count decides
     * between the empty alert and the offline canvas.
     */
    private Vector offlineItems;
    private FeedListCanvas feedItemCanvas;
    private FeedListCanvas offlineItemCanvas;    
    /**
     * Shared by every FeedLoader this class creates, so all parsed items reach this listener
     * whichever load produced them.
     */
    private FeedParser feedParser;
    private TaskQueue taskQueue;    

  /**
   * Every screen, command and image is built here, before startApp runs; the Display itself is
   * fetched only in startApp.
   */
  public tRSS() {
    this.initialize();
  }

  /**
   * Loads icons and commands, builds the two item canvases and the main list, then reads the
   * stored registration to decide whether the main list gains a fourth entry.
   */
  private void initialize() {
      
      // Resource keys for command captions. Each is read through its array index below, so
      // reordering this array changes which caption each command gets.
      String[] caption = {"command.exit","command.back","command.save","command.regis","command.add",
      "command.edit","command.delete","command.readme","command.cancel","command.th","command.en",
          "command.url","command.details"    
      };    
      // Resource keys for image paths, read by index in the same way as the captions.
      String[] image = {"image.info","image.error","image.selection","image.online","image.offline",
      "image.title","image.update","image.subscript","image.logo"   
      };           
      
    // If any image fails to load, the exception is printed and the images after it in this block
    // stay null. Lists and alerts then show those entries without an icon.
    try {
        this.infoImage = Image.createImage(Resources.getString(image[0]));
        this.errorImage = Image.createImage(Resources.getString(image[1]));
        this.selectionImage = Image.createImage(Resources.getString(image[2]));    
        this.onlineImage = Image.createImage(Resources.getString(image[3]));    
        this.offlineImage = Image.createImage(Resources.getString(image[4]));   
        Image.createImage(Resources.getString(image[5]));    
        this.updateImage = Image.createImage(Resources.getString(image[6]));    
        this.subscriptImage = Image.createImage(Resources.getString(image[7])); 
        Image.createImage(Resources.getString(image[8]));  
       
    } catch (IOException e1) {
        System.out.println(e1);          
    }
      
    this.exitCommand = new Command(Resources.getString(caption[0]), Command.EXIT, 1);      
    this.backCommand = new Command(Resources.getString(caption[1]), Command.BACK, 1); 
    this.saveCommand = new Command(Resources.getString(caption[2]), Command.SCREEN, 1);   
    // This caption is written directly in the code rather than read from Resources.
    this.moreCommand = new Command("Daha Fazlas\u0131", Command.SCREEN, 1);  
    this.registerCommand = new Command(Resources.getString(caption[3]), Command.SCREEN, 1);  
    
    this.urlCommand = new Command(Resources.getString(caption[11]), Command.SCREEN, 1); 
    this.englishCommand = new Command(Resources.getString(caption[10]), Command.SCREEN, 1); 
    this.thaiCommand = new Command(Resources.getString(caption[9]), Command.SCREEN, 1);      
    this.readmeCommand = new Command(Resources.getString(caption[7]), Command.SCREEN, 1); 
    // Cancel is built with priority 0, ahead of the priority-1 commands, so the device may place
    // it before them.
    this.cancelCommand = new Command(Resources.getString(caption[8]), Command.CANCEL, 0);

    this.addFeedCommand = new Command(Resources.getString(caption[4]), Command.SCREEN, 1);    
    this.editCommand = new Command(Resources.getString(caption[5]), Command.SCREEN, 1); 
    this.deleteCommand = new Command(Resources.getString(caption[6]), Command.SCREEN, 1); 
         
    // Reused as the seed feed when the feed store is empty; the same object is filled again on
    // each such visit.
    this.defaultFeed = new Feed();
    this.settingsRecord = new RegistrationData();   
    this.feedUrls = new Hashtable();
             
    // The item canvas is shared by online feeds, the fixed feed and the text files; each caller
    // adds or removes commands on it to fit that use.
    this.feedItemCanvas = new FeedListCanvas(this.display, this, "");
    this.feedItemCanvas.addCommand(exitCommand);
    this.feedItemCanvas.addCommand(moreCommand);
    this.feedItemCanvas.setCommandListener(this);

    // The offline canvas offers Delete, which the online canvas does not, and its items come only
    // from the saved-item store.
    this.offlineItemCanvas = new FeedListCanvas(this.display, this,
        Resources.getString("menu.offlistcanvas"));
    this.offlineItemCanvas.addCommand(exitCommand);
    this.offlineItemCanvas.addCommand(deleteCommand);
    this.offlineItemCanvas.addCommand(moreCommand);
    this.offlineItemCanvas.setCommandListener(this);
    
    // Read before the registration check below, which compares the stored key against this value.
    this.installNotify = getAppProperty("MIDlet-Install-Notify");     
    this.feedParser = new FeedParser();
    // Registers this MIDlet to receive itemParsed calls for everything the parser produces.
    this.feedParser.addListener(this);
    this.taskQueue = new TaskQueue();
    // The queue reports loader completion and failure back through finished and exception.
    this.taskQueue.setListener(this);
     
    // Implicit list, so selecting a row delivers List.SELECT_COMMAND to commandAction with the row
    // index available from getSelectedIndex.
    this.mainList = new List(Resources.getString("main.logo"), List.IMPLICIT);
        
    String[] mainListItems = {Resources.getString("main.menu.online"),
                            Resources.getString("main.menu.offline"),
                            Resources.getString("main.menu.settings") };
    
    // Icons line up with the item strings by index: online, offline, settings.
    Image[] mainListIcons = {this.onlineImage,this.offlineImage,this.infoImage };
       
    // Rows appended here get indices 0, 1 and 2, which are the switch cases 0 to 2 in
    // commandAction.
    for (int i = 0; i < mainListItems.length; i++)
        this.mainList.append(mainListItems[i], mainListIcons[i]);
      
      
    this.mainList.addCommand(exitCommand);
    this.mainList.addCommand(moreCommand);
    this.mainList.setCommandListener(this);
        
    // Opens the preference store that holds registration records.
    this.recordStoreHolder = new RecordStoreHolder("Pref46");
    RecordStore recordStore = this.recordStoreHolder.getStore();
    RegistrationHost registrationHost = new RegistrationHost(recordStore, this);
    Vector registrationData = new Vector();
    registrationData = registrationHost.loadData();      
             
    // Walks every stored record but keeps only the key of the last one, so with records keyed "A"
    // then "B", keyValue ends as "B".
    for (int j = 0; j < registrationData.size(); j++) {
        RegistrationData data = (RegistrationData)registrationData.elementAt(j);
          keyValue=data.getKey();
    }        
        
    // a registered key unlocks the extra menu entry
    if(keyValue.equals(installNotify))
    {
        // Appended fourth, this row takes index 3 and is handled by case 3 in commandAction.
        this.mainList.append(Resources.getString("main.menu.url"),this.updateImage);  
        this.recordStoreHolder.close();    
    }

    // Stored so startApp can wrap the main list in the splash screen.
    this.currentScreen = this.mainList; 
  }

  /**
   * Display is fetched on the first call only and reused on any later call.
   */
  public void startApp() {
    if (this.display == null)
        this.display = Display.getDisplay(this);
    Displayable d = this.currentScreen;
    try {
        // The splash screen receives the current screen as its next screen; if the splash image
        // cannot be read, the IOException is dropped and the main list is shown at once.
        d = new SplashScreen(Resources.getString("image.title"), this.display, d);
        this.currentScreen = d;
    } catch (IOException ignored) {}
    this.display.setCurrent(d);
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional){
  }

  /**
   * Dispatches on the source screen first, because the same command objects (cancel, save, delete,
   * more) are attached to several screens and mean different things on each.
   */
  public void commandAction(Command command, Displayable displayable) {
    if (displayable == this.mainList) {//mainlist
        // Calls destroyApp, which is empty, then notifyDestroyed to end the MIDlet.
        if (command == this.exitCommand){
            destroyApp(true);
            notifyDestroyed();             
        }

        else if(command == this.moreCommand){
            try {
                // Asks the platform to open an external web address; if no handler exists the
                // ConnectionNotFoundException is ignored and the menu stays shown.
                this.platformRequest("http://feedapp.example");
            }catch (ConnectionNotFoundException ex) {
            }                         
        }

        else {
            if (command == List.SELECT_COMMAND) {
                int selectedIndex = this.mainList.getSelectedIndex();
                 // Cases follow the main list row order: 0 online feeds, 1 offline items, 2
                 // settings, 3 the entry added only for a registered key.
                 switch (selectedIndex) {
                     case 0://online rss
                        // A fresh list is made on each visit, replacing the earlier one, so its
                        // rows always come from the current store contents.
                        this.feedList = new List(Resources.getString("main.menu.feedmenu"), List.IMPLICIT);
                        this.feedList.addCommand(this.backCommand);
                        this.feedList.addCommand(this.addFeedCommand);
                        this.feedList.addCommand(this.editCommand);
                        this.feedList.addCommand(this.deleteCommand);
                        this.feedList.addCommand(this.cancelCommand);
                        this.feedList.addCommand(this.moreCommand);
                        this.feedList.setCommandListener(this);
                        this.recordStoreHolder = new RecordStoreHolder("Feed46");
                        RecordStore recordStore = this.recordStoreHolder.getStore();
                        FeedStore feedStore = new FeedStore(recordStore, this);
                        this.feeds = feedStore.loadFeeds();

                    // An empty store is seeded with one named default feed stamped with the
                    // current time. The store is then read again so the list shows what was
                    // actually saved.
                    if (this.feeds.size()<=0) {
              
                        this.defaultFeed.setTime(new Date().getTime());
                        this.defaultFeed.setName("Haberler");
                        this.defaultFeed.setUrl("http://www.cnnturk.com/servisler/rss/anasayfa.rss");
                        this.defaultFeed.setTitle("");
                        if(feedStore.saveFeed(this.defaultFeed))System.out.println("OKdefaultFeed");
                    }

                        this.feeds = feedStore.loadFeeds();

                        // Each feed adds one row with the selection icon and one name-to-URL
                        // entry, keeping row index i paired with feeds element i.
                        for (int feedIndex = 0; feedIndex < this.feeds.size(); feedIndex++) {
                            Feed feed = (Feed)this.feeds.elementAt(feedIndex);
                            this.feedList.append(feed.getName(), this.selectionImage);
                            this.feedUrls.put(feed.getName(), feed.getUrl());
                        }

                        // The store is closed before the list is shown; later edit and delete
                        // actions open it again.
                        this.recordStoreHolder.close();
                        this.display.setCurrent(this.feedList);
                        break;
                     case 1://offline rss

                        this.display = Display.getDisplay(this);
                        this.recordStoreHolder = new RecordStoreHolder("Item46");
                        RecordStore allItemRecordStore = this.recordStoreHolder.getStore();
                        ItemStore allItemStore = new ItemStore(allItemRecordStore, this);
                        this.offlineItems  = allItemStore.loadItems();
                        System.out.println(this.offlineItems.size());
                        
                        // With no saved items, an alert that waits for dismissal is shown and the
                        // main list returns after it; the store is closed on this path as well.
                        if(offlineItems.size() == 0) {
                            Alert offlineItemMessage = new Alert(
                                Resources.getString("offListCanvas.alert.title"),
                                Resources.getString("offListCanvas.alert.content"),
                                this.errorImage, null);
                            offlineItemMessage.setTimeout(Alert.FOREVER);
                            this.recordStoreHolder.close();
                            this.display.setCurrent(offlineItemMessage, this.mainList);
                            break;    
                        }
                        
                        // Items are added to the canvas in store order, carrying title, link and
                        // description.
                        for (int offline = 0; offline < this.offlineItems.size(); offline++) {
                            Item offlineItem = (Item)this.offlineItems.elementAt(offline);
                            this.offlineItemCanvas.addItem(offlineItem.getTitle(), offlineItem.getLink(),
                                offlineItem.getDescription());
                        }

                        this.recordStoreHolder.close();
                        this.display.setCurrent(this.offlineItemCanvas);

                        break;
                     case 2://settings

                        this.display = Display.getDisplay(this);
                        this.recordStoreHolder = new RecordStoreHolder("Pref46");
                        RecordStore settingsRecordStore = this.recordStoreHolder.getStore();
                        RegistrationHost registrationHost = new RegistrationHost(settingsRecordStore, this);
                        this.settingsForm = new RegistrationForm(this.display, this.mainList, registrationHost);
                        this.settingsForm.addCommand(this.cancelCommand);

                        // Offers the command that switches to the other encoding: with "TIS-620"
                        // current the thai command is shown, otherwise the english one, and
                        // encoding is set to "UTF-8" in that case.
                        if(encoding.equals("TIS-620"))
                        {
                            encoding = "TIS-620";
                            this.settingsForm.addCommand(this.thaiCommand);          
                        }

                        else{
                            this.settingsForm.addCommand(this.englishCommand);        
                            encoding = "UTF-8";        
                        }

                        this.settingsForm.addCommand(this.readmeCommand);
                        this.settingsForm.setCommandListener(this);
                        // Reads the registration records again; as in initialize, only the last
                        // record's key, email and time are kept.
                        Vector registrationData = new Vector();
                        registrationData = registrationHost.loadData();  

                        String email = "";
                        long timesave = 0;             
                        
                        for (int j = 0; j < registrationData.size(); j++) {
                          RegistrationData data = (RegistrationData)registrationData.elementAt(j);
                          keyValue=data.getKey();
                          email=data.getEmail();
                          timesave=data.getTime();
                        }        

                        // A registered key fills the form with the stored record and leaves out
                        // the register command, so registration cannot be repeated from here.
                        if (keyValue.equals(installNotify)) {
                          System.out.println("valid");
                          RegistrationData listed = new RegistrationData();
                          listed.setTime(timesave);
                          listed.setEmail(email);
                          listed.setKey(keyValue);
                          this.settingsForm.setData(listed);
                          this.display.setCurrent(this.settingsForm);
                        }

                        else{
                            // For an unregistered user the form gets the register command and a
                            // blank record stamped with the current time.
                            this.settingsForm.addCommand(this.registerCommand);
                            this.settingsRecord.setTime(System.currentTimeMillis());
                            this.settingsRecord.setEmail("");
                            this.settingsRecord.setKey("");
                            this.settingsForm.setData(this.settingsRecord);
                            this.display.setCurrent(this.settingsForm);
                        }

                        break;             
                    
                    // Reached only through the fourth row, which exists only for a registered key.
                    // The canvas is cleared and a fixed feed is queued; the URL and readme
                    // commands are added here for this use.
                    case 3:
                    
                        this.display.setCurrent(this.feedItemCanvas);
                        this.feedItemCanvas.reset();
                        this.feedItemCanvas.removeCommand(this.saveCommand);
                        this.feedItemCanvas.removeCommand(this.cancelCommand);
                        this.feedItemCanvas.addCommand(this.urlCommand);
                        this.feedItemCanvas.addCommand(this.readmeCommand);
                        FeedLoader feedItemLoader= new FeedLoader(this.feedParser,
                            "http://www.cnnturk.com/servisler/rss/anasayfa.rss","");  
                        this.taskQueue.enqueue(feedItemLoader);        
                        
                    // Case 3 has no break and runs on into default, which only breaks.
                    default:
                        break;
                 }
              }          
          }
      }
        
    else if (displayable == this.feedList) {
        // The row text is used as the key into feedUrls, so two feeds sharing a name load the URL
        // stored last under that name.
        if (command == List.SELECT_COMMAND) {
            this.display.setCurrent(this.feedItemCanvas);
            this.feedItemCanvas.addCommand(this.saveCommand);
            this.feedItemCanvas.addCommand(this.cancelCommand); 
            this.feedItemCanvas.addCommand(this.moreCommand);
            String currentFeedUrl = (String)this.feedUrls.get(this.feedList.getString(this.feedList.getSelectedIndex()));
            FeedLoader feedItemLoader= new FeedLoader(this.feedParser, currentFeedUrl,"");  
            this.taskQueue.enqueue(feedItemLoader);
            System.out.println(this.feedUrls.get(this.feedList.getString(this.feedList.getSelectedIndex())));
        }

        else if (command == this.backCommand) {
            // Clearing the item canvas before leaving ensures the next feed starts with no
            // leftover items.
            this.feedItemCanvas.reset();
            this.display.setCurrent(this.mainList);
        }

        else if (command == this.cancelCommand) {
            this.feedItemCanvas.reset();
            this.display.setCurrent(this.feedList);
        } 
        
        else if (command == this.editCommand) {
            // Opens the feed store and passes it to the form; the form's save or cancel later
            // closes it through getFeedStore.
            this.recordStoreHolder = new RecordStoreHolder("Feed46");
            RecordStore feedRecordStore = this.recordStoreHolder.getStore();
            FeedStore feedStore = new FeedStore(feedRecordStore, this);
            this.feedEditor = new FeedForm(this.display, this.feedList, feedStore);
            // Picks the feed to edit by the selected row index, relying on feedList and feeds
            // being in the same order.
            this.feedEditor.setFeed((Feed)this.feeds.elementAt(this.feedList.getSelectedIndex()));
            this.feedEditor.addCommand(this.saveCommand);
            this.feedEditor.addCommand(this.cancelCommand);
            this.feedEditor.addCommand(this.moreCommand);             
            this.feedEditor.setCommandListener(this);
            this.display.setCurrent(this.feedEditor);
        }        
        
        else if (command == this.addFeedCommand) {
            this.recordStoreHolder = new RecordStoreHolder("Feed46");
            RecordStore feedRecordStore = this.recordStoreHolder.getStore();
            FeedStore feedStore = new FeedStore(feedRecordStore, this);
            this.feedEditor = new FeedForm(this.display, this.feedList, feedStore);
            // A new feed starts with only its creation date set; the form supplies the rest.
            this.feedEditor.setFeed(new Feed(new Date(System.currentTimeMillis())));
            this.feedEditor.addCommand(this.saveCommand);
            this.feedEditor.addCommand(this.cancelCommand);
            this.feedEditor.addCommand(this.moreCommand);
            this.feedEditor.setCommandListener(this);
            this.display.setCurrent(this.feedEditor);
        }        
        
        else if (command == this.deleteCommand) {
            // Deletes the feed at the selected index, then reloads the store to rebuild both the
            // feeds vector and the list rows.
            this.recordStoreHolder = new RecordStoreHolder("Feed46");
            RecordStore feedRecordStore = this.recordStoreHolder.getStore();
            FeedStore feedStore = new FeedStore(feedRecordStore, this);
            feedStore.deleteFeed((Feed)feeds.elementAt(this.feedList.getSelectedIndex()));

            this.feeds = feedStore.loadFeeds();
            feedList.deleteAll();
            // Loaded a second time for the rebuild; entries for the deleted name stay in feedUrls,
            // since rows are only added.
            Vector savedFeeds = feedStore.loadFeeds();    
          
            for (int savedIndex = 0; savedIndex < savedFeeds.size(); savedIndex++) {
                Feed savedFeed = (Feed)savedFeeds.elementAt(savedIndex);
                feedList.append(savedFeed.getName(), null);
                this.feedUrls.put(savedFeed.getName(), savedFeed.getUrl());
            }        
          
            this.recordStoreHolder.close();
            this.display.setCurrent(this.feedList);
        }    
        
      }
        
      else if (displayable == this.feedItemCanvas) {// only rss
          // On this canvas Exit returns to the main menu instead of ending the MIDlet.
          if (command == this.exitCommand) {
              this.feedItemCanvas.reset();
              this.display.setCurrent(this.mainList);
          }
            
          else if (command == this.cancelCommand) {
              this.feedItemCanvas.reset();
              this.display.setCurrent(this.feedList);
          }
                
          else if (command == this.saveCommand) {
              // Stores marked items as offline items and returns to the feed list.
              this.saveItem();
          }
            
          else if (command == this.urlCommand) {
              // Turns marked items into subscribed feeds and returns to the main menu.
              this.saveUrl();
          }     
                    
          else if (command == this.readmeCommand) {
              // Clears the canvas and queues a load of a bundled text file; the "file" argument
              // marks the path as a resource rather than a web address.
              this.display.setCurrent(this.feedItemCanvas);
              this.feedItemCanvas.removeCommand(this.urlCommand);
              this.feedItemCanvas.removeCommand(this.readmeCommand);
              this.feedItemCanvas.reset();
              FeedLoader feedItemLoader= new FeedLoader(this.feedParser, "/readme.txt","file");
               this.taskQueue.enqueue(feedItemLoader);
          }
      }
        
      else if (displayable == this.offlineItemCanvas) {// only offline item
          // As on the online canvas, Exit here clears the canvas and goes back to the main menu.
          if (command == this.exitCommand) {
              this.offlineItemCanvas.reset();
              this.display.setCurrent(this.mainList);
          }
          else if (command == this.deleteCommand)
              this.deleteItem();
      }

      else if (displayable == this.feedEditor) {
          
          // Saves the edited feed, rebuilds the list rows and URL map from the store, closes the
          // store and returns to the main menu rather than the feed list.
          if (command == this.saveCommand) {
             FeedStore feedStore = this.feedEditor.getFeedStore();
             feedStore.saveFeed(this.feedEditor.getFeed());
             this.feedList.deleteAll();
             Vector savedFeeds = feedStore.loadFeeds();            
             
             for (int savedIndex = 0; savedIndex < savedFeeds.size(); savedIndex++) {
                 Feed savedFeed = (Feed)savedFeeds.elementAt(savedIndex);
                 this.feedList.append(savedFeed.getName(), null);
                 this.feedUrls.put(savedFeed.getName(), savedFeed.getUrl());
             }

             feedStore.close();
             this.display.setCurrent(this.mainList);
          }
            
          else if (command == this.cancelCommand) {
                // Closes the store the form was opened with, so each edit or add session opens and
                // closes its own store.
                this.feedEditor.getFeedStore().close();
                this.display.setCurrent(this.feedList);
          }
      }
        
      else if (displayable == this.settingsForm) {
          // Registration needs a non-empty key equal to the install-notify attribute; any other
          // key, or a missing attribute, shows the key alert and keeps the form open.
          if (command == this.registerCommand) {
              RegistrationData dataSave = this.settingsForm.collectData();
              String savekey = dataSave.getKey();
              // The extra empty-key check rejects "" even when the attribute itself is "".
              if (savekey.equals(installNotify)&& !savekey.equals(""))
              {
                  String email = dataSave.getEmail();
                  boolean saveemail = true;
                  if (email == null)
                     saveemail = false;
                  else if(email.length() == 0)
                     saveemail = false;
                  else{  
                      // The email must contain '@' neither first nor last: "a@b" passes with at 1
                      // and length 3, while "@b" fails with at 0 and "a@" fails with at 1, which
                      // equals length minus one.
                      int at = email.indexOf('@');
                      if (at <= 0)saveemail = false;
                      else if(at >= email.length()-1)saveemail = false;      
                      
                  }
                  
                  if (!saveemail) {//fault
                      Alert emailalert = new Alert(Resources.getString("email.alert.content"),
                          Resources.getString("email.alert.content"),
                         this.subscriptImage, null);  
                      emailalert.setTimeout(Alert.FOREVER);
                      this.display.setCurrent(emailalert, this.settingsForm);
                      
                      return;
                  }

                  // Stores the data collected afresh from the form, closes both the registration
                  // host and the shared holder, then ends the MIDlet.
                  RegistrationHost registrationHost = this.settingsForm.getHost();
                  registrationHost.saveData(this.settingsForm.collectData());
                  registrationHost.close();
                  this.recordStoreHolder.close();
                  destroyApp(true);
                  notifyDestroyed();
              }
              
              else
              {     
                  Alert keyAlert = new Alert(Resources.getString("key.alert.content"),
                      Resources.getString("key.alert.content"),
                     this.subscriptImage, null); 
                  keyAlert.setTimeout(Alert.FOREVER);
                  this.display.setCurrent(keyAlert, this.settingsForm);                    
              }  
            } 
            
            else{ 
                // Every settings command other than register closes the shared holder before
                // acting, since each of them leaves the form.
                this.recordStoreHolder.close();
                if (command == this.readmeCommand) {
                     this.display.setCurrent(this.feedItemCanvas);
                     this.feedItemCanvas.removeCommand(this.urlCommand);
                     this.feedItemCanvas.removeCommand(this.readmeCommand);
                     this.feedItemCanvas.removeCommand(this.saveCommand);
                     this.feedItemCanvas.removeCommand(this.cancelCommand);
                     this.feedItemCanvas.reset();
                     // Same path as the readme command on the item canvas, but it loads the
                     // licence file and also strips save and cancel.
                     FeedLoader feedItemLoader= new FeedLoader(this.feedParser, "/licence.txt","file");
                     this.taskQueue.enqueue(feedItemLoader);
                     
                } else if (command == this.cancelCommand)
                     this.display.setCurrent(this.mainList);
                 
                else if (command == this.englishCommand) {
                     // Each switch command sets encoding to the value it stands for and returns to
                     // the main menu; the next settings visit then offers the other command.
                     encoding="TIS-620";
                     this.display.setCurrent(this.mainList);          
                } 
                
                else if (command == this.thaiCommand) {
                     encoding="UTF-8";
                     this.display.setCurrent(this.mainList);
                }
            }
      }      
    }

  /**
   * Called when a queued load fails; the alert waits for dismissal and then leaves the item canvas
   * showing, whatever source was loading.
   */
  public void exception(FeedLoader loader, Exception ex) {
      Alert errorMessage = new Alert(Resources.getString("error.main.defualt"),
          Resources.getString("error.main.defualt"), this.errorImage, null);
      errorMessage.setTimeout(Alert.FOREVER);
      this.display.setCurrent(errorMessage, this.feedItemCanvas);
    }

    /**
     * Completion from the queue is handled the same as the parser's own finished signal.
     */
    public void finished(FeedLoader loader) { finished(); }

    /**
     * The first parsed item needs no action here; items are added one by one in itemParsed.
     */
    public void firstItem() {}

    /**
     * An alert is shown only when the load ended with no items on the canvas.
     */
    public void finished() {
      if (this.feedItemCanvas.getItemCount() == 0) {
            Alert feedItemMessage = new Alert(Resources.getString("listCanvas.alert.title"),
                Resources.getString("listCanvas.alert.content"),
               this.errorImage, null);  
            feedItemMessage.setTimeout(Alert.FOREVER);
            this.display.setCurrent(feedItemMessage, this.feedItemCanvas);
        }
    }

    /**
     * Each parsed item goes straight onto the item canvas, so items appear as the load proceeds.
     */
    public void itemParsed(String title, String link, String description) {
        this.feedItemCanvas.addItem(title, link, description);
    }

    /**
     * Needs at least one marked item; otherwise an alert is shown over the canvas and nothing is
     * stored.
     */
    public void saveItem() {
      if (!this.feedItemCanvas.hasMarked()) {
        Alert copyErrorMessage = new Alert(Resources.getString("save.alert.title"),
            Resources.getString("save.alert.title"), this.errorImage,
            null);  
        copyErrorMessage.setTimeout(Alert.FOREVER);
        this.display.setCurrent(copyErrorMessage, this.feedItemCanvas);
      }
       
      else{
        this.recordStoreHolder = new RecordStoreHolder("Item46");
        RecordStore itemRecordStore = this.recordStoreHolder.getStore();
        ItemStore itemStore = new ItemStore(itemRecordStore, this);
        boolean saveNow = true;
        int number = this.feedItemCanvas.getItemCount();
        System.out.println(number);
           
         // For each marked item the whole store is reloaded, so items saved earlier in this loop
         // are counted too. With marked titles "X" and "X", the first is saved and the second is
         // skipped.
         for (int feedItemIndex = 0; feedItemIndex < number; feedItemIndex++) {
          if (this.feedItemCanvas.isMarked(feedItemIndex)) {
              Vector allItemRecord = itemStore.loadItems();
                    
              for (int offlineIndex = 0; offlineIndex < allItemRecord.size(); offlineIndex++) {//check database
                  Item offlineItem = (Item)allItemRecord.elementAt(offlineIndex);
                      
                  // Duplicates are judged by title alone; two items with the same title and
                  // different links are treated as one.
                  if (this.feedItemCanvas.getTitle(feedItemIndex).equals(offlineItem.getTitle()))//already saved
                      saveNow = false;   
              }
              
              if(saveNow)itemStore.saveItem(this.feedItemCanvas.getItem(feedItemIndex));
              // Reset after each marked item so that one duplicate does not block the next item.
              saveNow = true;
            
          }
            
       }
         
        // Closes the store, clears the canvas and returns to the feed list.
        this.recordStoreHolder.close();
        this.feedItemCanvas.reset();
        this.display.setCurrent(this.feedList);
      }
        
    }
    
    /**
     * Deletes stored items whose titles match the marked rows on the offline canvas, then returns
     * to the main menu.
     */
    public void deleteItem() {
      if (!this.offlineItemCanvas.hasMarked()) {
        Alert copyErrorMessage = new Alert(Resources.getString("save.alert.title"),
          Resources.getString("save.alert.title"), this.errorImage, null);
        copyErrorMessage.setTimeout(Alert.FOREVER);
        this.display.setCurrent(copyErrorMessage, this.offlineItemCanvas);
      }
       
      else{
          this.recordStoreHolder = new RecordStoreHolder("Item46");
          RecordStore itemRecordStore = this.recordStoreHolder.getStore();
          ItemStore itemStore = new ItemStore(itemRecordStore, this);
          boolean deleteNow = false;
          int number = this.offlineItemCanvas.getItemCount();
          System.out.println(number);
           
          for (int feedItemIndex = 0; feedItemIndex < number; feedItemIndex++) {
              if (this.offlineItemCanvas.isMarked(feedItemIndex)) {

                  Vector allItemRecord = itemStore.loadItems();
                    
                  // Every stored record whose title equals the marked title is deleted, so saved
                  // items sharing a title are all removed together.
                  for (int offlineIndex = 0; offlineIndex < allItemRecord.size(); offlineIndex++) {//check database
                      Item offlineItem = (Item)allItemRecord.elementAt(offlineIndex);
                      
                      if (this.offlineItemCanvas.getTitle(feedItemIndex).equals(offlineItem.getTitle()))
                          deleteNow = true;   

                      if(deleteNow)
                          try {
                                // Removes the record by its store id; a failure for any single
                                // record is swallowed and the loop goes on.
                                itemRecordStore.deleteRecord(offlineItem.getId());
                            } catch (Exception e) {}    
                      // Reset after every record so that only a title match triggers deletion.
                      deleteNow = false;
                  
                 }    
             } 
          }
         
          this.recordStoreHolder.close();
          this.offlineItemCanvas.reset();
          this.display.setCurrent(this.mainList);
       }
      
    }
    
    /**
     * Each marked item becomes a subscribed feed: its title is the feed name, its link the URL and
     * its description the feed title.
     */
    public void saveUrl() {
      if (!this.feedItemCanvas.hasMarked()) {
        Alert copyErrorMessage = new Alert(Resources.getString("save.alert.title"),
            Resources.getString("save.alert.title"), this.errorImage,
            null);
          copyErrorMessage.setTimeout(Alert.FOREVER);
          this.display.setCurrent(copyErrorMessage, this.feedItemCanvas);
      }
       
      else{
          this.recordStoreHolder = new RecordStoreHolder("Feed46");
          RecordStore feedRecordStore = this.recordStoreHolder.getStore();
          FeedStore feedStore = new FeedStore(feedRecordStore, this);
          boolean saveNow = true;
          int number = this.feedItemCanvas.getItemCount();
          System.out.println(number);
           
          for (int feedItemIndex = 0; feedItemIndex < number; feedItemIndex++) {
              if (this.feedItemCanvas.isMarked(feedItemIndex)) {
            
                  // Reloaded for each marked item, so a feed added earlier in the loop blocks a
                  // later item with the same name.
                  Vector allFeedRecord = feedStore.loadFeeds();
                    
                  for (int savedIndex = 0; savedIndex < allFeedRecord.size(); savedIndex++) {//check database
                      Feed feed = (Feed)allFeedRecord.elementAt(savedIndex);
                      
                      // The untrimmed item title is compared with stored names, while the name
                      // saved below is trimmed, so a title with surrounding spaces does not match
                      // its own saved feed.
                      if (this.feedItemCanvas.getTitle(feedItemIndex).equals(feed.getName()))//already saved
                          saveNow = false;   
                  }
                    
                  if(saveNow){
                      // Stamped with the current date like a feed made through the add form.
                      Feed newFeed = new Feed(new Date());
                      newFeed.setName(this.feedItemCanvas.getTitle(feedItemIndex).trim());
                      newFeed.setUrl(this.feedItemCanvas.getLink(feedItemIndex).trim());
                      newFeed.setTitle(this.feedItemCanvas.getDescription(feedItemIndex).trim());
                      System.out.println("url save");
                      feedStore.saveFeed(newFeed);
                  }
           
                  saveNow = true;
              
              }
          }
         
          // Closes the feed store, clears the canvas and returns to the main menu.
          this.recordStoreHolder.close();
          this.feedItemCanvas.reset();
          this.display.setCurrent(this.mainList);
      }
    }      
  }
