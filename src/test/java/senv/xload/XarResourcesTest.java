/*
 * Writes small archives into a temporary folder in the layout the readers parse. It checks that
 * XarResources and ZarResources return the entries, data and version, and that a changed byte, a
 * bad type or an oversize read is refused.
 */
package senv.xload;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import slib.util.CodeKit;

public class XarResourcesTest {
	static final String[] NAMES = { "a.txt", "img", "bin.dat", "current.ver" };
	static final byte[][] DATAS = { "hello".getBytes(), null, { 0, -1, 7 }, "1.2".getBytes() };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/* writes an archive of NAMES, coded for ZarResources when zar, with byte changed after its checksum unless changed < 0 */
	String write(int type, boolean zar, int changed) throws IOException {
		File file = File.createTempFile("archive", zar ? ".zar" : ".xar", folder.getRoot());
		ByteArrayOutputStream index = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(index);
		// Index: entry count, then for each entry a UTF name, a long size, a directory flag and,
		// for files only, an int length; here that is 4+20+14+22+26 = 86 bytes.
		out.writeInt(NAMES.length);
		for (int i = 0; i < NAMES.length; i++) {
			out.writeUTF(NAMES[i]);
			out.writeLong(DATAS[i] == null ? 0 : DATAS[i].length);
			out.writeBoolean(DATAS[i] == null);
			if (DATAS[i] != null)
				out.writeInt(DATAS[i].length);
		}
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		out = new DataOutputStream(all);
		// The header holds the type and the index length, so data starts at 8 + 86 = 94 and the
		// body ends at 105.
		out.writeInt(type);
		out.writeInt(index.size());
		index.writeTo(out);
		for (byte[] data : DATAS)
			if (data != null)
				out.write(data);
		byte[] bytes = all.toByteArray();
		if (zar) {
			byte[] code = "slib.util.CodeKit@v1.00".getBytes();
			byte[] name = file.getPath().getBytes();
			for (int i = 0; i < name.length; i++)
				code[i % code.length] ^= name[i];
			// The 8-byte header stays plain, and coding starts at key byte 8 so the key position
			// matches the file offset.
			byte[] body = Arrays.copyOfRange(bytes, 8, bytes.length);
			CodeKit.coding(body, code, 8);
			System.arraycopy(body, 0, bytes, 8, body.length);
		}
		// A low type byte of 'A' picks Adler32 and anything else picks CRC32. The sum covers the
		// coded bytes.
		Checksum checksum = (type & 0xFF) == 'A' ? new Adler32() : new CRC32();
		checksum.update(bytes, 0, bytes.length);
		// Changing a byte after summing makes the stored checksum disagree with the content.
		if (changed >= 0)
			bytes[changed]++;
		out = new DataOutputStream(new FileOutputStream(file));
		out.write(bytes);
		out.writeInt((int) checksum.getValue());
		out.close();
		return file.getPath();
	}

	void assertReads(int type, boolean zar) throws IOException {
		XarResources resources = zar ? new ZarResources() : new XarResources();
		resources.resolve(write(type, zar, -1), "r");
		assertEquals("hello", new String(resources.getEntry("a.txt").getData()));
		assertArrayEquals(new byte[] { 0, -1, 7 }, resources.getEntry("bin.dat").getData());
		assertEquals(0, resources.getEntry("img").getData().length);
		assertEquals("1.2", resources.getVersion());
		assertNull(resources.getEntry("none"));
		resources.close();
	}

	void assertRefused(int type, int changed, String error) throws IOException {
		try {
			new XarResources().resolve(write(type, false, changed), "r");
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(error));
		}
	}

	@Test
	public void readsXarArchives() throws IOException {
		assertReads(0x58415200, false);
		assertReads(0x58415241, false);
	}

	@Test
	public void readsZarArchives() throws IOException {
		assertReads(0x5A415200, true);
		assertReads(0x5A415241, true);
	}

	@Test
	public void refusesBadArchives() throws IOException {
		// Byte 20 falls in the index and byte 95 in a.txt's data. Changing byte 0 alters the type,
		// which is expected to be reported instead of the checksum.
		assertRefused(0x58415200, 20, "crc error");
		assertRefused(0x58415241, 95, "crc error");
		assertRefused(0x58415200, 0, "invalid type");
		try {
			new XarResources().getData(0, XarResources.LIMIT + 1);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("length overflow"));
		}
	}
}
