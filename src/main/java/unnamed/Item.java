/*
 * Holds one parsed feed item's title, link and description plus a record id, and converts it to
 * and from bytes for record storage. The byte form is three modified-UTF-8 strings in the order
 * description, title, link. toBytes writes them in that order, and the (int, byte[]) constructor
 * reads them back the same way.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Item {
  private int id;
  private String description;
  private String title;
  private String link;

  /**
   * Id 0 marks an item not yet saved; ItemStore then adds it as a new record.
   */
  public Item() {
    id = 0;
    description = "";
    title = "";
    link = "";
  }

  /**
   * If reading fails, any fields not yet read stay null, since the default constructor is not run.
   */
  public Item(int id, byte[] data) {
    this.id = id;

    ByteArrayInputStream bais = new ByteArrayInputStream(data);
    DataInputStream dis = new DataInputStream(bais);
    try {
      description = dis.readUTF();
      title = dis.readUTF();
      link = dis.readUTF();
    } catch (Exception e) {
    }
  }

  /**
   * Returns null if writing fails, for example on a null field or on a string over 65535 encoded
   * bytes.
   */
  public byte[] toBytes() {
    byte[] result = null;
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      dos.writeUTF(description);
      dos.writeUTF(title);
      dos.writeUTF(link);
      result = baos.toByteArray();
      baos.close();
      dos.close();
    } catch (Exception e) {
    }
    return result;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getLink() {
    return link;
  }

  public void setLink(String link) {
    this.link = link;
  }

}
