/*
 * Lets an archive parser read the head, index and data ranges and build entries without knowing
 * the source.
 */
package senv.xload;

import java.io.IOException;

public interface Xarable {
	byte[] getXarHead(int length) throws IOException;

	byte[] getXarIndex(int start, int length) throws IOException;

	byte[] getXarData(int start, int length) throws IOException;

	ResourceEntry createXarEntry(String name, long size, boolean isDirectory, int dataLength, int dataStart);
}
