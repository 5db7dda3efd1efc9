/*
 * Verifies a file whose last four bytes hold a checksum of everything before them. CRC32 or
 * Adler32 is chosen by the caller.
 */
package slib.util;

import java.io.IOException;
import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public final class FileKit {
	public static boolean checkFileCrc(BufferedRandomAccessFile file) throws IOException {
		return checkFile(file, new CRC32());
	}

	public static boolean checkFileAdler32(BufferedRandomAccessFile file) throws IOException {
		return checkFile(file, new Adler32());
	}

	/* the last 4 bytes, big-endian, are the checksum of all before them */
	private static boolean checkFile(BufferedRandomAccessFile file, Checksum checksum) throws IOException {
		long left = file.length() - 4;
		// A file shorter than four bytes cannot hold a checksum, so it fails.
		if (left < 0)
			return false;
		file.seek(0);
		byte[] block = new byte[8192];
		while (left > 0) {
			// Reads at most 8192 bytes at a time and never reads into the trailing four checksum
			// bytes.
			int n = file.read(block, 0, (int) Math.min(block.length, left));
			checksum.update(block, 0, n);
			left -= n;
		}
		// The loop leaves the pointer at length minus 4, so readInt gets the stored sum; the int
		// cast compares only the low 32 bits.
		return file.readInt() == (int) checksum.getValue();
	}
}
