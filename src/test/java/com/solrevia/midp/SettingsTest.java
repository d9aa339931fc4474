/*
 * Checks the settings form, reached through the third main-menu entry. The tests cover its
 * Register and Readme commands, the alert for an entered key, the licence text shown by Readme,
 * and the language commands that switch tRSS.encoding.
 */
package com.solrevia.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.InputStream;
import java.util.Scanner;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

import unnamed.FeedListCanvas;
import unnamed.RegistrationForm;

public class SettingsTest {
  private Phone phone;

  @Before
  public void openSettings() throws Exception {
    // tRSS.encoding is static, and the language test leaves it at TIS-620, so each test resets it
    // before the app starts.
    tRSS.encoding = "UTF-8";
    this.phone = Phone.atMainMenu();
    this.phone.choose(this.phone.waitFor(List.class, "main.logo"), 2);
    this.phone.waitFor(RegistrationForm.class);
  }

  @Test
  public void settingsShowsTheFormWithRegisterAndCancelReturns() throws Exception {
    assertNotNull(this.phone.command(Resources.getString("command.regis")));
    assertNotNull(this.phone.command(Resources.getString("command.readme")));
    this.phone.press("command.cancel");
    this.phone.waitFor(List.class, "main.logo");
  }

  @Test
  public void registerWithAKeyShowsTheKeyAlertAndSavesNothing() throws Exception {
    RegistrationForm form = this.phone.waitFor(RegistrationForm.class);
    ((TextField) form.get(1)).setString("okur@example.org");
    ((TextField) form.get(2)).setString("ABCD-1234");
    this.phone.press("command.regis");
    assertEquals(Resources.getString("key.alert.content"), this.phone.waitFor(Alert.class).getString());
    // A rejected key leaves the Pref46 store empty, and dismissing the alert returns to the form.
    assertEquals(0, Phone.records("Pref46"));
    this.phone.dismiss();
    assertNotNull(this.phone.waitFor(RegistrationForm.class));
  }

  @Test
  public void readmeShowsTheLicence() throws Exception {
    this.phone.press("command.readme");
    FeedListCanvas canvas = this.phone.waitFor(FeedListCanvas.class);
    Phone.waitUntil(() -> canvas.getItemCount() > 0);
    assertEquals("licence.txt", canvas.getTitle(0));
    InputStream in = getClass().getResourceAsStream("/licence.txt");
    // The \A delimiter makes the scanner read the whole resource as one token, so the canvas must
    // hold the file's full text.
    assertEquals(new Scanner(in, "US-ASCII").useDelimiter("\\A").next(), canvas.getDescription(0));
  }

  @Test
  public void languageCommandsSwitchTheEncoding() throws Exception {
    // With UTF-8 set, the form offers no th command. The en command switches to TIS-620 and
    // returns to the main menu, and th then restores UTF-8.
    assertNull(this.phone.command(Resources.getString("command.th")));
    this.phone.press("command.en");
    this.phone.waitFor(List.class, "main.logo");
    assertEquals("TIS-620", tRSS.encoding);

    this.phone.choose(this.phone.waitFor(List.class, "main.logo"), 2);
    this.phone.waitFor(RegistrationForm.class);
    this.phone.press("command.th");
    this.phone.waitFor(List.class, "main.logo");
    assertEquals("UTF-8", tRSS.encoding);
  }
}
