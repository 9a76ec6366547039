/*
 * Turns base64 text from the wrapped stream into bytes, one four-character group at a time.
 * read(byte[],int,int) fills decodedQuad with table indices from decodeTable and sets bufferLength
 * to the 1 to 3 bytes the group yields. It then hands those bytes out through getDecodedByte as
 * bufferPos advances, so one group's bytes can be split across calls. The single-byte read uses
 * the same path through singleByte. Once the wrapped stream ends on a group boundary, eof is set
 * and every later read returns -1.
 */
package telvilia.tsa.io;

import java.io.InputStream;

/**
 * Decodes base64 data read from the underlying stream. Carriage returns and
 * line feeds are skipped; any other character outside the alphabet causes a
 * BASE64Exception unless the stream is lenient.
 */
public class Base64InputStream extends java.io.FilterInputStream {
	private boolean lenient, eof;

	private int bufferLength, bufferPos;

	private byte[] singleByte = new byte[1], decodedQuad = new byte[4],
			rawBuffer = new byte[4];

	/**
	 * Maps a byte value to its alphabet index 0 to 64, with '=' at 64; CR and LF map to -2 and are
	 * skipped even when not lenient, and every other byte maps to -1.
	 */
	protected int decodeTable[];

	public Base64InputStream(InputStream in) {
		super(in);
		decodeTable = new int[256];
		initDecodeTable(decodeTable);
	}

	public void setLenient(boolean trueFalse) {
		lenient = trueFalse;
	}

	public Base64InputStream(InputStream in, boolean lenient) {
		super(in);
		decodeTable = new int[256];
		this.lenient = lenient;
		initDecodeTable(decodeTable);
	}

	public int read() throws java.io.IOException, BASE64Exception {
		int i = read(singleByte, 0, 1);
		if (i < 0)
			return -1;
		return singleByte[0] & 0xff;
	}

	public int read(byte b[], int off, int len) throws java.io.IOException,
			BASE64Exception {
		int quadPos = 0;
		int i;
		if (eof)
			return -1;

		int found = 0;
		while (true) {
			// copy out data before reading more of input
			if (bufferPos < bufferLength) {
				// bufferPos is pre-incremented because getDecodedByte numbers the bytes of a group
				// from 1 to 3.
				b[off + found++] = (byte) getDecodedByte(decodedQuad, ++bufferPos);
				if (found >= len)
					return found;
				continue;
			}

			// read the next quad
			bufferPos = 0;
			while (quadPos < 4) {

				// Asks only for the characters still missing from the current group, so raw input
				// past the group is never consumed.
				int nread = in.read(rawBuffer, 0, 4 - quadPos);
				if (nread == -1) {
					// Input that ends part-way through a group is an error; input that ends on a
					// boundary returns the bytes already copied, and -1 only if there were none.
					if (quadPos != 0)
						throw new BASE64Exception(errorMessages[0]);
					eof = true;
					if (found == 0)
						return -1;
					return found;
				}

				// decode the data
				for (i = 0; i < nread; i++) {
					int ch = rawBuffer[i] & 0xff;
					int b64 = decodeTable[ch];
					if (b64 >= 0) {
						decodedQuad[quadPos++] = (byte) b64;
						continue;
					}
					// Outside lenient mode an unknown character throws; in lenient mode it falls
					// through like CR and LF and is skipped without filling a slot.
					if (b64 == -1 && !lenient) {
						throw new BASE64Exception(errorMessages[1] + ch + "");
					}
					if (b64 == -3) {
						if (quadPos != 0)
							throw new BASE64Exception(errorMessages[1] + ch + "");
						onPaddingSeen(rawBuffer);
						break;
					}
				}
			}

			// 64 is the table index of the padding character
			if (decodedQuad[2] == 64) {
				if (decodedQuad[3] != 64)
					throw new BASE64Exception(errorMessages[2]);
				bufferLength = 1;
			} else if (decodedQuad[3] == 64)
				bufferLength = 2;
			else
				bufferLength = 3;

			quadPos = 0;
		}
	}

	/**
	 * Hook for subclasses, called with the raw characters when decodeTable marks a byte as -3;
	 * initDecodeTable sets no such entry.
	 */
	protected void onPaddingSeen(byte[] rawBuf) throws java.io.IOException {
	}

	/**
	 * Rebuilds output byte pos from the four 6-bit indices; for "TWFu" (19, 22, 5, 46), positions
	 * 1 to 3 give 77, 97, 110, which is "Man".
	 */
	private static final int getDecodedByte(byte[] quad, int pos) {
		int back;
		switch (pos) {
		case 1:
			back = ((quad[0] & 0x3f) << 2) | ((quad[1] & 0x30) >>> 4);
			break;
		case 2:
			back = ((quad[1] & 0x0F) << 4) | ((quad[2] & 0x3C) >>> 2);
			break;
		case 3:
			back = ((quad[2] & 0x3) << 6) | (quad[3] & 0x3f);
			break;
		default:
			return 0;
		}
		return back;
	}

	private static void initDecodeTable(int[] table) {
		for (int i = 0; i < table.length; i++) {
			table[i] = -1;
		}
		for (int i = 0; i < Base64OutputStream.alphabet.length; i++) {
			table[Base64OutputStream.alphabet[i]] = i;
		}
		table[13] = -2;
		table[10] = -2;
	}

	private static final String[] errorMessages = {
			getObfuscatedMessage(""),
			getObfuscatedMessage(""),
			getObfuscatedMessage(""),
	};

	private static String getObfuscatedMessage(String initialMessage){
		char[] buffer = initialMessage.toCharArray();
		if (buffer.length == 0)
			return "";
		int i = 0;
		do {
			char mask;
			switch(i%5){
			case 0:
				mask = 'D';
				break;
			case 1:
				mask = 'p';
				break;
			case 2:
				mask = '_';
				break;
			case 3:
				mask = 'f';
				break;
			default:
				mask = 'e';
				break;
			}
			buffer[i] = (char) (buffer[i]^mask);
			i++;
		} while (buffer.length > i);
		return new String(buffer).intern();
		
	}
}
