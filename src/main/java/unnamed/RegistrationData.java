/*
 * Holds one registration (a time, an email and a key) and converts it to and from bytes for a
 * record store. The layout is a long followed by two modified-UTF-8 strings, and it is read back
 * in the same order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class RegistrationData {
	private long time;
	private String email;
	private String key;

	public RegistrationData() {
		time = 0;
		email = "";
		key = "";
	}

	/**
	 * If the data ends early or is malformed, the exception is swallowed, and any field not yet
	 * read keeps its default: 0 for the time and null for a string.
	 */
	public RegistrationData(byte[] data) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		try {
			time = dis.readLong();
			email = dis.readUTF();
			key = dis.readUTF();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null if writing fails.
	 */
	public byte[] toBytes() {
		byte[] result = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeLong(time);
			dos.writeUTF(email);
			dos.writeUTF(key);
			result = baos.toByteArray();
			baos.close();
			dos.close();
		} catch (Exception e) {
		}
		return result;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
