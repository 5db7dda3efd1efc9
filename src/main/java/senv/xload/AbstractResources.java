/*
 * Holds what every archive reader shares: resolve only records the file name and mode, while
 * subclasses fill the entry array and version that the getters return and supply the name lookup.
 */
package senv.xload;

import java.io.IOException;

public abstract class AbstractResources {
	/**
	 * Null until a subclass fills it, so getEntrys can return null.
	 */
	protected ResourceEntry[] entrys = null;
	String fileName = null;
	String mode = null;
	String version = null;

	public void resolve(String name, String mode) throws IOException {
		this.fileName = name;
		this.mode = mode;
	}

	public String getFileName() {
		return fileName;
	}

	public void open() throws IOException {
	}

	public void close() {
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public ResourceEntry[] getEntrys() {
		return entrys;
	}

	public abstract ResourceEntry getEntry(String name);
}
