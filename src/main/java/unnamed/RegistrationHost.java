/*
 * Keeps registrations in the record store given to it. saveData appends one record per call,
 * loadData decodes every record through RegistrationData, and close releases the store.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class RegistrationHost {
	private RecordStore store = null;

	public RegistrationHost(RecordStore store, MIDlet midlet) {
		this.store = store;
	}

	public void saveData(RegistrationData data) {
		try {
			byte[] bytes = data.toBytes();
			store.addRecord(bytes, 0, bytes.length);
		} catch (Exception e) {
			System.out.println("Error: " + e.getMessage());
		}
	}

	public Vector loadData() {
		RecordEnumeration e = null;
		Vector v = new Vector();
		try {
			// Passing no filter and no comparator lets the store choose the order. If a read
			// fails, the records decoded up to that point are still returned.
			e = store.enumerateRecords(null, null, false);
			while (e.hasNextElement()) {
				v.addElement(new RegistrationData(e.nextRecord()));
			}
		} catch (Exception ex) {
		} finally {
			if (e != null) {
				e.destroy();
			}
		}
		return v;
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
