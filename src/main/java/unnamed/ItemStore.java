/*
 * Saves and loads Item objects as records of one RecordStore. Item.toBytes and the Item(int,
 * byte[]) constructor define the record format, and the record id becomes the item's id.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class ItemStore {
  private RecordStore store = null;

  public ItemStore() {}

  public ItemStore(RecordStore store, MIDlet midlet) {
    this.store = store;
  }

  /**
   * Returns false without a store or when writing throws. Id 0 adds a new record and stores its id
   * in the item; any other id overwrites that record.
   */
  public boolean saveItem(Item item) {
    if (store == null) {
      return false;
    }

    boolean b = false;
    try {
      byte[] data = item.toBytes();
      int id = item.getId();
      if (id == 0) {
        item.setId(store.addRecord(data, 0, data.length));
      } else {
        store.setRecord(id, data, 0, data.length);
      }
      b = true;
    } catch (Exception e) {
      System.out.println("Error: " + e.getMessage());
    }
    return b;
  }

  public Vector loadItems() {
    RecordEnumeration e = null;
    Vector v = new Vector();
    try {
      // Returns every readable record in no defined order; an exception ends the scan and returns
      // what was read so far.
      e = store.enumerateRecords(null, null, false);
      while (e.hasNextElement()) {
        int id = e.nextRecordId();
        v.addElement(new Item(id, store.getRecord(id)));
      }
    } catch (Exception ex) {
    } finally {
      if (e != null) {
        e.destroy();
      }
    }
    return v;
  }

}
