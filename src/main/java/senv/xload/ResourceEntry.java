/*
 * Describes one archive entry by its name, size, directory flag and stored data length, and leaves
 * fetching its bytes to subclasses through getData.
 */
package senv.xload;

import java.io.IOException;

public abstract class ResourceEntry {
	/**
	 * A shared empty array that subclasses can return for entries without data.
	 */
	public static final byte[] ZERO = new byte[0];

	String name = null;
	long size = 0;
	boolean isDirectory = false;
	/**
	 * Package-private with no getter, so only code in senv.xload reads it.
	 */
	long dataLength = 0;

	public ResourceEntry(String name, long size, boolean isDirectory, long dataLength) {
		this.name = name;
		this.size = size;
		this.isDirectory = isDirectory;
		this.dataLength = dataLength;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}

	public boolean isDirectory() {
		return isDirectory;
	}

	public abstract byte[] getData() throws IOException;
}
