/*
 * Builds a lookup of screen texts and image paths once, when the class loads. The static block
 * copies each row of the table into a Hashtable, and getString then answers with one hash lookup
 * instead of a scan of the rows.
 */
package com.solrevia.midp;

import java.util.Hashtable;

/**
 * The texts of tRSS's screens and the paths of its images, by key.
 */
public final class Resources {
  /**
   * Each row is {key, value}. Keys that start with image. hold classpath paths with a leading
   * slash, and the other keys hold display text. If a key appeared in a later row, its value would
   * replace the earlier one, because put overwrites.
   */
  private static final String[][] table = {
    {"command.exit", "\u00c7\u0131k\u0131\u015f"},
    {"command.back", "Geri"},
    {"command.save", "Kaydet"},
    {"command.regis", "Kay\u0131t Ol"},
    {"command.add", "Ekle"},
    {"command.edit", "D\u00fczenle"},
    {"command.delete", "Sil"},
    {"command.readme", "Beni Oku"},
    {"command.cancel", "\u0130ptal"},
    {"command.th", "Tayca"},
    {"command.en", "\u0130ngilizce"},
    {"command.url", "URL Kaydet"},
    {"command.details", "Ayr\u0131nt\u0131lar"},
    {"image.info", "/info.png"},
    {"image.error", "/error.png"},
    {"image.selection", "/selection.png"},
    {"image.online", "/online.png"},
    {"image.offline", "/offline.png"},
    {"image.title", "/title.png"},
    {"image.update", "/update.png"},
    {"image.subscript", "/subscript.png"},
    {"image.logo", "/logo.png"},
    {"image.up", "/up.png"},
    {"image.down", "/down.png"},
    {"image.left", "/left.png"},
    {"image.right", "/right.png"},
    {"image.mark", "/mark.png"},
    {"main.logo", "tRSS"},
    {"main.menu.online", "\u00c7evrimi\u00e7i"},
    {"main.menu.offline", "\u00c7evrimd\u0131\u015f\u0131"},
    {"main.menu.settings", "Ayarlar"},
    {"main.menu.url", "Besleme Listesi"},
    {"main.menu.feedmenu", "Beslemeler"},
    {"menu.offlistcanvas", "offListCanvas"},
    {"listCanvas.alert.title", "Haber Yok"},
    {"listCanvas.alert.content", "Bu beslemede haber bulunamad\u0131."},
    {"offListCanvas.alert.title", "Kay\u0131tl\u0131 Haber Yok"},
    {"offListCanvas.alert.content", "Hen\u00fcz kaydedilmi\u015f haber yok."},
    {"save.alert.title", "\u0130\u015faretli haber yok."},
    {"email.alert.content", "Ge\u00e7ersiz e-posta adresi."},
    {"key.alert.content", "Ge\u00e7ersiz anahtar."},
    {"error.main.defualt", "Bir hata olu\u015ftu."},
    {"form.time", "Tarih"},
    {"form.feedname", "Besleme Ad\u0131"},
    {"form.url", "URL"},
    {"form.email", "E-posta"},
    {"form.key", "Anahtar"}
  };

  private static final Hashtable strings = new Hashtable();

  static {
    for (int i = 0; i < table.length; i++)
      strings.put(table[i][0], table[i][1]);
  }

  /**
   * Returns null for a key that is not in the table. The tests find command labels and screen
   * titles through this method, so they follow any change made to a value here.
   */
  public static String getString(String key) {
    return (String) strings.get(key);
  }
}
