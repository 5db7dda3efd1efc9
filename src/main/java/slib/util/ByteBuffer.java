/*
 * Reads big-endian ints, longs, unsigned bytes and modified-UTF-8 strings in order from a byte
 * array. Each call moves past what it consumed, and reading beyond the end throws EOFException.
 */
package slib.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ByteBuffer {
	DataInputStream in = null;

	public ByteBuffer(byte[] data) {
		in = new DataInputStream(new ByteArrayInputStream(data));
	}

	public int readInt() throws IOException {
		return in.readInt();
	}

	public long readLong() throws IOException {
		return in.readLong();
	}

	public int readUnsignedByte() throws IOException {
		return in.readUnsignedByte();
	}

	public String readString() throws IOException {
		return in.readUTF();
	}
}
