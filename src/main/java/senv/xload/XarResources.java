/*
 * Reads a packed archive file in three parts: an 8-byte head holding a type code and an index
 * size, then the index, then the entries' data laid end to end. resolve checks the type and a
 * whole-file checksum, parses the index into ResourceEntry objects and a name map, and reads the
 * optional version entry. It then closes the file in its finally block. Each Entry keeps its data
 * offset and later fetches its bytes through the parent's synchronized seek-and-read methods,
 * reopening the file if it is closed.
 */
package senv.xload;

import java.io.IOException;
import java.util.HashMap;

import slib.util.BufferedRandomAccessFile;
import slib.util.ByteBuffer;
import slib.util.FileKit;

public class XarResources extends AbstractResources implements Xarable {
	/**
	 * Name lookup used by getEntry; it is only filled by resolve, so getEntry throws a
	 * NullPointerException before resolve has run.
	 */
	protected HashMap<String, ResourceEntry> entryList = null;
	/**
	 * Shared handle for all reads and null whenever the archive is closed; the read methods are
	 * synchronized so that one seek and its read are never interleaved across threads.
	 */
	BufferedRandomAccessFile accessFile = null;

	/**
	 * Largest byte count any single read may allocate (64 MiB).
	 */
	public static final int LIMIT = 64 * 1024 * 1024;
	public static String VERSION = "current.ver";

	public XarResources() {
	}

	public void open() throws IOException {
		openFile();
		super.open();
	}

	/**
	 * Opens only when no handle exists, so the calls from resolve and from open() share one
	 * handle.
	 */
	public synchronized void openFile() throws IOException {
		if (accessFile == null)
			accessFile = new BufferedRandomAccessFile(getFileName());
	}

	public void resolve(String name, String mode) throws IOException {
		try {
			super.resolve(name, mode);
			openFile();

			/*
			 * 1.access file head; 2.access entryIndex; 3.new Entry;
			 */
			byte[] head = getXarHead(8);
			ByteBuffer buffer = new ByteBuffer(head);

			int type = buffer.readInt();
			checkType(type);

			int indexSize = buffer.readInt();

			byte[] indexBytes = getXarIndex(8, indexSize);

			ByteBuffer indexBuffer = new ByteBuffer(indexBytes);
			// The data area starts after the head and the index; e.g. indexSize 100 puts the first
			// entry at 108, and entries of 10 and 20 bytes land at 108 and 118.
			int dataOffset = indexSize + 8;
			int entryCount = indexBuffer.readInt();
			entrys = new ResourceEntry[entryCount];
			for (int i = 0; i < entrys.length; i++) {
				String entryName = indexBuffer.readString();
				long size = indexBuffer.readLong();
				boolean isDirectory = (indexBuffer.readUnsignedByte() == 1);
				int dataLength = 0;
				// Directories have no length field in the index and take no space in the data
				// area.
				if (!isDirectory)
					dataLength = indexBuffer.readInt();
				entrys[i] = createXarEntry(entryName, size, isDirectory, dataLength, dataOffset);

				dataOffset += dataLength;
			}

			// Sized at 1.5 times the entry count; with a duplicate name, the map keeps only the
			// last entry while the array holds both.
			entryList = new HashMap<>(entrys.length + entrys.length / 2);
			for (int i = 0; i < entrys.length; i++) {
				entryList.put(entrys[i].getName(), entrys[i]);
			}

			ResourceEntry verEntry = getEntry(VERSION);
			if (verEntry != null) {
				setVersion(new String(verEntry.getData()));
			}
			open();
		} finally {
			// Runs on success as well as failure; entries reopen the file on demand.
			close();
		}
	}

	/**
	 * The type code picks the whole-file check: one value uses a CRC, the other Adler-32, and any
	 * other value is rejected.
	 */
	public void checkType(int type) throws IOException {
		if (type == 0x58415200) {
			if (!FileKit.checkFileCrc(accessFile)) {
				throw new IOException(this + " resolve, type=" + type + ", crc error!");
			}
		} else if (type == 0x58415241) {
			if (!FileKit.checkFileAdler32(accessFile)) {
				throw new IOException(this + " resolve, type=" + type + ", crc error!");
			}
		} else {
			throw new IOException(this + " resolve, invalid type:" + type);
		}
	}

	public synchronized long getSize() throws IOException {
		return accessFile.length();
	}

	public synchronized byte[] getData(int start, int length) throws IOException {
		if (length > LIMIT)
			throw new IOException(this + " getData, length overflow, len=" + length);
		accessFile.seek(start);
		byte[] data = new byte[length];
		accessFile.read(data);
		return data;
	}

	public synchronized byte[] getXarHead(int length) throws IOException {
		if (length > LIMIT)
			throw new IOException(this + " getXarHead, length overflow, len=" + length);
		accessFile.seek(0);
		byte[] datas = new byte[length];
		accessFile.read(datas);
		return datas;
	}

	public synchronized byte[] getXarIndex(int start, int length) throws IOException {
		if (length > LIMIT)
			throw new IOException(this + " getXarIndex, length overflow, len=" + length);
		accessFile.seek(start);
		byte[] datas = new byte[length];
		accessFile.read(datas);
		return datas;
	}

	public synchronized byte[] getXarData(int start, int length) throws IOException {
		if (length > LIMIT)
			throw new IOException(this + " getXarData, length overflow, len=" + length);
		accessFile.seek(start);
		byte[] datas = new byte[length];
		accessFile.read(datas);
		return datas;
	}

	public ResourceEntry createXarEntry(String name, long size, boolean isDirectory, int dataLength, int dataStart) {
		return new Entry(this, name, size, isDirectory, dataLength, dataStart);
	}

	public ResourceEntry getEntry(String name) {
		return entryList.get(name);
	}

	static class Entry extends ResourceEntry {
		int offset = 0;
		private final XarResources parent;

		public Entry(XarResources parent, String name, long size, boolean isDirectory, long dataLength, int dataStart) {
			super(name, size, isDirectory, dataLength);
			this.parent = parent;
			this.offset = dataStart;
		}

		public byte[] getData() throws IOException {
			// Returns the shared ZERO constant without touching the file.
			if (isDirectory() || getSize() == 0)
				return ZERO;

			if (this.parent.accessFile == null) {
				this.parent.open();
			}
			try {
				// Reads getSize() bytes, not the index data length, starting at the stored offset.
				return this.parent.getXarData(offset, (int) getSize());
			} catch (IOException e) {
				throw e;
			} catch (Throwable e) {
				// Wraps non-IO failures, such as an allocation error, so callers only ever see
				// IOException.
				throw new IOException(this + " getData, " + e.toString());
			}
		}
	}

	public synchronized void close() {
		if (accessFile != null) {
			try {
				accessFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Cleared even if close failed, so the next openFile creates a fresh handle.
			accessFile = null;
		}
		super.close();
	}
}
