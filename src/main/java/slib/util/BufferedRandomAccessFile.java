/*
 * Opens the named file read-only through RandomAccessFile, with no other behavior added.
 */
package slib.util;

import java.io.IOException;
import java.io.RandomAccessFile;

public class BufferedRandomAccessFile extends RandomAccessFile {
	public BufferedRandomAccessFile(String name) throws IOException {
		super(name, "r");
	}
}
