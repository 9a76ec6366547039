package telvilia.tsa.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes base64 text (the alphabet of Base64OutputStream, '=' padding).
 * Line breaks, spaces and tabs are skipped. A character outside the alphabet,
 * or padding out of place, raises BASE64Decoder$CEFormatException; text that
 * ends inside a group of four characters raises BASE64Decoder$CEStreamExhausted.
 */
public class BASE64Decoder {
	private static final int[] decodeTable = new int[128];

	static {
		java.util.Arrays.fill(decodeTable, -1);
		for (int i = 0; i <= 64; i++)
			decodeTable[Base64OutputStream.alphabet[i]] = i;
	}

	public byte[] decodeBuffer(String s) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		decodeBuffer(new ByteArrayInputStream(s.getBytes("ISO-8859-1")), out);
		return out.toByteArray();
	}

	public void decodeBuffer(InputStream in, OutputStream out) throws IOException {
		int[] quad = new int[4];
		int n = 0, pad = 0;
		for (int c; (c = in.read()) != -1;) {
			if (c == ' ' || c == '\t' || c == '\r' || c == '\n')
				continue;
			int v = c < 128 ? decodeTable[c] : -1;
			// 64 is '=': only in the last two places of a group, and only padding after it
			if (v < 0 || (pad > 0 && v != 64) || (v == 64 && n < 2))
				throw new BASE64Decoder$CEFormatException(this, "character " + c + " at group position " + n);
			if (v == 64)
				pad++;
			quad[n++] = v;
			if (n == 4) {
				out.write(quad[0] << 2 | quad[1] >> 4);
				if (pad < 2)
					out.write(quad[1] << 4 | quad[2] >> 2);
				if (pad < 1)
					out.write(quad[2] << 6 | quad[3]);
				n = pad = 0;
			}
		}
		if (n != 0)
			throw new BASE64Decoder$CEStreamExhausted(this);
	}
}
