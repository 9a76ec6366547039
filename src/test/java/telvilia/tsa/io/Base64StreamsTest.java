/*
 * Tests the Base64 streams and BASE64Decoder against each other and against java.util.Base64's
 * MIME decoder, which skips any line breaks the encoder adds.
 */
package telvilia.tsa.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import org.junit.Test;

public class Base64StreamsTest {

	private static byte[] encode(byte[] data) throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		Base64OutputStream out = new Base64OutputStream(buffer);
		out.write(data, 0, data.length);
		out.close();
		return buffer.toByteArray();
	}

	private static byte[] decode(byte[] encoded) throws Exception {
		Base64InputStream in = new Base64InputStream(new ByteArrayInputStream(encoded));
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;)
			buffer.write(b);
		return buffer.toByteArray();
	}

	@Test
	public void encodesAndDecodesBack() throws Exception {
		byte[][] samples = { {}, { 0 }, { 1, 2 }, "any carnal pleasure".getBytes("US-ASCII"), new byte[300] };
		// Only the first 256 of the 300 bytes get the values 0 to 255; the last 44 stay zero.
		for (int i = 0; i < 256; i++)
			samples[4][i] = (byte) i;
		for (byte[] data : samples) {
			byte[] encoded = encode(data);
			assertArrayEquals(data, Base64.getMimeDecoder().decode(encoded));
			assertArrayEquals(data, decode(encoded));
		}
	}

	@Test
	public void decoderReadsWhatTheStreamWrites() throws Exception {
		byte[] data = new byte[100];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 7);
		// Lengths 0 to 3 cover every remainder modulo 3, and 100 leaves remainder 1, so both
		// padded endings and the unpadded one get decoded.
		for (int n : new int[] { 0, 1, 2, 3, 100 }) {
			byte[] part = java.util.Arrays.copyOf(data, n);
			assertArrayEquals(part, new BASE64Decoder().decodeBuffer(new String(encode(part), "US-ASCII")));
		}
		// Each string must be rejected: one has a character outside the alphabet, one has data
		// after padding, and one has a single character followed by three pads.
		for (String bad : new String[] { "QU*D", "QQ=A", "Q===" })
			try {
				new BASE64Decoder().decodeBuffer(bad);
				fail(bad);
			} catch (BASE64Decoder$CEFormatException expected) {
			}
	}
}
