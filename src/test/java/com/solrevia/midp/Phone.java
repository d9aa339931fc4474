package com.solrevia.midp;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts tRSS in MicroEmulator's headless mode, with fresh in-memory record
 * stores, and drives it as a user does: keys, commands and list choices.
 */
final class Phone {
  /**
   * The running tRSS instance, used by tests that open its record stores directly.
   */
  final tRSS midlet;
  private final DisplayAccess access;

  Phone() {
    // Loads tRSS through the system class loader. The casts here and the instanceof checks in
    // waitFor need the MIDlet's classes to be the ones the tests see.
    Headless.main(new String[] {"--usesystemclassloader", "com.solrevia.midp.tRSS"});
    this.midlet = (tRSS) MIDletBridge.getCurrentMIDlet();
    this.access = MIDletBridge.getMIDletAccess(this.midlet).getDisplayAccess();
  }

  /** Starts tRSS and presses a key on the splash screen: the main menu. */
  static Phone atMainMenu() throws InterruptedException {
    Phone phone = new Phone();
    // A key press skips the three-second wait on the splash screen.
    phone.key(phone.waitFor(unnamed.SplashScreen.class), Canvas.FIRE);
    phone.waitFor(List.class, "main.logo");
    return phone;
  }

  Displayable current() {
    return this.access.getCurrent();
  }

  <T> T waitFor(Class<T> type) throws InterruptedException {
    return waitFor(type, null);
  }

  /** Waits up to five seconds for a screen of this type, titled with this Resources key unless null. */
  <T> T waitFor(Class<T> type, String titleKey) throws InterruptedException {
    String title = titleKey == null ? null : Resources.getString(titleKey);
    // 100 tries of 50 ms give five seconds. A null title accepts a screen of any title.
    for (int i = 0; i < 100; i++) {
      Displayable screen = current();
      if (type.isInstance(screen) && (title == null || title.equals(screen.getTitle())))
        return type.cast(screen);
      Thread.sleep(50);
    }
    // Names the expected screen and the actual one, so a failure shows where the app went instead.
    throw new AssertionError("expected a " + type.getName() + " titled " + title + ", not " + current());
  }

  /** Waits up to five seconds for the condition to hold. */
  static void waitUntil(BooleanSupplier condition) throws InterruptedException {
    // Unlike waitFor, this returns quietly after five seconds even if the condition is still
    // false. Callers assert afterwards.
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
      Thread.sleep(50);
  }

  void key(Canvas canvas, int gameAction) {
    // keyPressed takes a key code, so the game action is mapped to this device's code first.
    this.access.keyPressed(canvas.getKeyCode(gameAction));
  }

  /** The command with this label on the current screen, or null. */
  Command command(String label) {
    Vector commands = this.access.getCurrentUI().getCommandsUI();
    for (int i = 0; i < commands.size(); i++) {
      Command command = ((CommandUI) commands.elementAt(i)).getCommand();
      // The first command with matching text wins. Two commands with the same label can't be told
      // apart.
      if (command.getLabel().equals(label))
        return command;
    }
    return null;
  }

  /** Presses the command with the text of this Resources key. */
  void press(String key) {
    Command command = command(Resources.getString(key));
    if (command == null)
      throw new AssertionError("no " + key + " command on " + current());
    // Sent to the current screen, as a soft key press would be.
    this.access.commandAction(command, current());
  }

  /** Dismisses the alert on the screen, as its Done key does. */
  void dismiss() throws InterruptedException {
    this.access.commandAction(Alert.DISMISS_COMMAND, waitFor(Alert.class));
  }

  /** How many records the store of this name holds. */
  static int records(String name) throws Exception {
    // Creates the store if it is absent, so a store never written counts as 0 records. Closing
    // again keeps the store's open count balanced.
    RecordStore store = RecordStore.openRecordStore(name, true);
    int count = store.getNumRecords();
    store.closeRecordStore();
    return count;
  }

  /** Chooses the entry at this index of the list. */
  void choose(List list, int index) {
    // Selecting and then sending SELECT_COMMAND is what pressing select on an implicit list does.
    // The index must be within the list.
    list.setSelectedIndex(index, true);
    this.access.commandAction(List.SELECT_COMMAND, list);
  }
}
