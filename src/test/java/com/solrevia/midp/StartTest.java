/*
 * Starts tRSS past the splash screen and checks the three main-menu entries in order. It then
 * presses Exit and waits until the emulator no longer reports this app as the current MIDlet.
 */
package com.solrevia.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

  @Test
  public void splashThenMainMenuThenExit() throws Exception {
    Phone phone = Phone.atMainMenu();
    List menu = (List) phone.current();
    assertEquals(3, menu.size());
    assertEquals(Resources.getString("main.menu.online"), menu.getString(0));
    assertEquals(Resources.getString("main.menu.offline"), menu.getString(1));
    assertEquals(Resources.getString("main.menu.settings"), menu.getString(2));

    phone.press("command.exit");
    // waitUntil can time out silently, and assertNotSame then reports the failure.
    Phone.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
    assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
  }
}
