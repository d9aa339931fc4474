package com.solrevia.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.SplashScreen;

public class StartTest {

  @Test
  public void splashThenMainMenuThenExit() throws Exception {
    Phone phone = new Phone();
    phone.key(phone.waitFor(SplashScreen.class), Canvas.FIRE);

    List menu = phone.waitFor(List.class, "main.logo");
    assertEquals(3, menu.size());
    assertEquals(Resources.getString("main.menu.online"), menu.getString(0));
    assertEquals(Resources.getString("main.menu.offline"), menu.getString(1));
    assertEquals(Resources.getString("main.menu.settings"), menu.getString(2));

    phone.press("command.exit");
    for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == phone.midlet; i++)
      Thread.sleep(50);
    assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
  }
}
