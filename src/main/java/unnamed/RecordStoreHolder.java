/*
 * Opens the named record store, creating it if absent, and keeps it for others to fetch through
 * getStore and to close later. If opening fails, the error is printed and getStore returns null,
 * which FeedStore.saveFeed and ItemStore.saveItem answer with false.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreHolder {
	private RecordStore store = null;

	public RecordStoreHolder() {
	}

	public RecordStoreHolder(String storeName) {
		try {
			store = RecordStore.openRecordStore(storeName, true);
		} catch (RecordStoreException e) {
			System.out.println("Error: " + e.getMessage());
		}
	}

	public RecordStore getStore() {
		return store;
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
