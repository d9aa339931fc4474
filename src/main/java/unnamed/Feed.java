/*
 * Holds one saved feed subscription (a time in milliseconds, a title, a name and a URL) together
 * with the record id it is stored under, and converts it to and from a byte array for record
 * storage. toBytes writes the time as a long and then the three strings as modified UTF-8. The
 * (int, byte[]) constructor reads them back in that same order. An id of 0 marks a feed that
 * FeedStore has not yet added.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

public final class Feed {
	private int id;
	private long time;
	private String title;
	private String name;
	private String url;

	public Feed() {
		id = 0;
		time = 0;
		title = "";
		name = "";
		url = "";
	}

	public Feed(Date date) {
		this();
		this.time = date.getTime();
	}

	/**
	 * If a read fails, for example on truncated data, any fields not yet read keep their Java
	 * defaults: zero time and null strings, since this() is not called here.
	 */
	public Feed(int id, byte[] data) {
		this.id = id;

		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		try {
			time = dis.readLong();
			title = dis.readUTF();
			name = dis.readUTF();
			url = dis.readUTF();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null if writing fails; writeUTF throws on a null string or on one whose encoding
	 * exceeds 65535 bytes.
	 */
	public byte[] toBytes() {
		byte[] result = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeLong(time);
			dos.writeUTF(title);
			dos.writeUTF(name);
			dos.writeUTF(url);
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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
