/*
 * Archive reader with its own two type codes; its index and data bytes pass through CodeKit.coding
 * with a key built from a fixed string and the archive name, while the 8-byte head is read as is.
 */
package senv.xload;

import java.io.IOException;

import slib.util.CodeKit;
import slib.util.FileKit;

public final class ZarResources extends XarResources {
    protected byte[] code = null;

    public ZarResources() {
    }

    public void resolve(String name, String mode) throws IOException {
        // The key must exist before super.resolve, which reads the index through the override
        // below.
        code = "slib.util.CodeKit@v1.00".getBytes();
        CodeKit.coding(code, name);
        super.resolve(name, mode);
    }

    public void checkType(int type) throws IOException {
        if (type == 0x5A415200) {
            if (!FileKit.checkFileCrc(accessFile))
                throw new IOException(this + " resolve, type=" + type + ", crc error!");
        } else if (type == 0x5A415241) {
            if (!FileKit.checkFileAdler32(accessFile))
                throw new IOException(this + " resolve, type=" + type + ", crc error!");
        } else
            throw new IOException(this + " resolve, invalid type:" + type);
    }

    public byte[] getXarIndex(int start, int length)
            throws IOException {
        byte[] bs = super.getXarIndex(start, length);
        // The key position follows the file offset, so a byte gets the same transform whichever
        // read fetches it; with a 10-byte key, a read at offset 108 starts at key index 8.
        int used = start % code.length;
        CodeKit.coding(bs, code, used);
        return bs;
    }

    public byte[] getXarData(int start, int length)
            throws IOException {
        byte[] bs = super.getXarData(start, length);
        int used = start % code.length;
        CodeKit.coding(bs, code, used);
        return bs;
    }
}
