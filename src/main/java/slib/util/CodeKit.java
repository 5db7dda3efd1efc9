package slib.util;

public final class CodeKit {
	/* mixes the name into the key, in place */
	public static void coding(byte[] code, String name) {
		// Uses the platform charset; an empty key throws ArithmeticException from the modulo.
		byte[] bytes = name.getBytes();
		for (int i = 0; i < bytes.length; i++)
			code[i % code.length] ^= bytes[i];
	}

	/* codes data in place from the key's byte at used; coding twice gives the bytes back */
	public static void coding(byte[] data, byte[] code, int used) {
		// When used is a file offset, byte p uses key byte p % key length.
		for (int i = 0; i < data.length; i++)
			data[i] ^= code[(used + i) % code.length];
	}
}
