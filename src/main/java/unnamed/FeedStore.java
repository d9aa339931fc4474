/*
 * Saves, loads and deletes Feed objects as records of one RecordStore. Feed.toBytes and the
 * Feed(int, byte[]) constructor define the record format, and the record id serves as the feed's
 * id. A feed with id 0 is added as a new record and receives the assigned id; any other id
 * overwrites that record.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class FeedStore {
	private RecordStore store = null;

	public FeedStore() {
	}

	public FeedStore(RecordStore store, MIDlet midlet) {
		this.store = store;
	}

	public boolean saveFeed(Feed feed) {
		if (store == null) {
			return false;
		}

		boolean b = false;
		try {
			byte[] data = feed.toBytes();
			int id = feed.getId();
			if (id == 0) {
				feed.setId(store.addRecord(data, 0, data.length));
			} else {
				store.setRecord(id, data, 0, data.length);
			}
			b = true;
		} catch (Exception e) {
			System.out.println("Error: " + e.getMessage());
		}
		return b;
	}

	public Vector loadFeeds() {
		RecordEnumeration e = null;
		Vector v = new Vector();
		try {
			// Null filter and comparator give every record in no defined order. Any exception,
			// including one from a missing store, ends the scan and returns the feeds read so far.
			e = store.enumerateRecords(null, null, false);
			while (e.hasNextElement()) {
				int id = e.nextRecordId();
				v.addElement(new Feed(id, store.getRecord(id)));
			}
		} catch (Exception ex) {
		} finally {
			if (e != null) {
				e.destroy();
			}
		}
		return v;
	}

	/**
	 * Returns false for an unsaved feed with id 0 or when deletion throws; after deletion the feed
	 * keeps its old id.
	 */
	public boolean deleteFeed(Feed feed) {
		boolean b = false;
		int id = feed.getId();
		if (id == 0) {
			return false;
		}
		try {
			store.deleteRecord(id);
			b = true;
		} catch (Exception e) {
		}
		return b;
	}

	public void close() {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}

}
