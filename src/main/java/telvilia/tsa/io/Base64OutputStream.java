/*
 * Encodes written bytes as base64 into the wrapped stream, turning each three-byte group into four
 * characters and inserting CRLF so that no output line is longer than 64 characters. Both write
 * methods feed encodeBytes, which stages input in a 1024-byte buffer and keeps the 0 to 2 bytes
 * that do not complete a group at its front, counted by pendingCount. flush writes those leftover
 * bytes with '=' padding and clears them, so any bytes written afterwards start a new group. The
 * write methods and flush are synchronized because they share buffer, singleByte and the counters.
 */
package telvilia.tsa.io;

import java.io.OutputStream;

/**
 * A class used to move data to another stream in base64 format.
 * 
 */
public class Base64OutputStream extends java.io.FilterOutputStream {
	/**
	 * Between calls pendingCount is the number of leftover bytes at the front of buffer; inside
	 * encodeBytes bufferLimit is the number of valid bytes in buffer.
	 */
	private int bufferLimit, pendingCount;

	/**
	 * Number of characters on the current output line, which decides where encodeBytes places the
	 * next CRLF.
	 */
	private int lineState;

	private static final byte[] lineSeparator = { '\r', '\n' };

	private byte[] singleByte = new byte[1];

	private byte buffer[];

	public Base64OutputStream(OutputStream out) {
		super(out);
		this.buffer = new byte[1024];
		bufferLimit = -1;
		pendingCount = 0;
		lineState = 0;
	}

	public synchronized void write(byte[] b, int off, int len)
			throws java.io.IOException {
		encodeBytes(b, off, len);
	}

	public synchronized void write(int b) throws java.io.IOException {
		singleByte[0] = (byte) b;
		encodeBytes(singleByte, 0, 1);
	}

	void encodeBytes(byte rawBytes[], int nextByte, int len)
			throws java.io.IOException {
		while (len > 0) {
			// First the number of new bytes that fit after the leftover, then the total valid
			// count. Example: 2 leftover and 5000 new bytes take 1022, giving 1024, which is 341
			// groups with 1 byte left over.
			bufferLimit = Math.min(1024 - pendingCount, len);
			System.arraycopy(rawBytes, nextByte, buffer, pendingCount,
					bufferLimit);
			len -= bufferLimit;
			nextByte += bufferLimit;
			bufferLimit += pendingCount;
			pendingCount = 0;

			// Only complete groups are encoded here; a partial group waits for more input or for
			// flush.
			while (pendingCount + 3 <= bufferLimit) {
				int sextet1 = getFirstSextet(buffer, pendingCount);
				int sextet2 = getSecondSextet(buffer, pendingCount);
				int sextet3 = getThirdSextet(buffer, pendingCount);
				int sextet4 = getFourthSextet(buffer, pendingCount);
				// Starting from 0, lineState grows by 4 per group, so case 64 fires after 16
				// groups and writes CRLF before the group; cases 61 to 63 put the break inside the
				// group so the line still ends after its 64th character.
				switch (lineState) {
				case 64:
					out.write(lineSeparator);
					out.write(alphabet[sextet1]);
					out.write(alphabet[sextet2]);
					out.write(alphabet[sextet3]);
					out.write(alphabet[sextet4]);
					lineState = 4;
					break;
				case 63:
					out.write(alphabet[sextet1]);
					out.write(lineSeparator);
					out.write(alphabet[sextet2]);
					out.write(alphabet[sextet3]);
					out.write(alphabet[sextet4]);
					lineState = 3;
					break;
				case 62:
					out.write(alphabet[sextet1]);
					out.write(alphabet[sextet2]);
					out.write(lineSeparator);
					out.write(alphabet[sextet3]);
					out.write(alphabet[sextet4]);
					lineState = 2;
					break;
				case 61:
					out.write(alphabet[sextet1]);
					out.write(alphabet[sextet2]);
					out.write(alphabet[sextet3]);
					out.write(lineSeparator);
					out.write(alphabet[sextet4]);
					lineState = 1;
					break;
				default:
					out.write(alphabet[sextet1]);
					out.write(alphabet[sextet2]);
					out.write(alphabet[sextet3]);
					out.write(alphabet[sextet4]);
					lineState += 4;
					break;
				}
				pendingCount += 3;
				if (CapturingInputStream.loopBreakFlag)
					break;
			}
			// Moves the 0 to 2 leftover bytes to the front and zeros the rest, so the sextet reads
			// in flush see zeros past the real data.
			for (int i = 0; i < 3; i++) {
				buffer[i] = i >= bufferLimit - pendingCount ? (byte) 0
						: buffer[pendingCount + i];
				if (CapturingInputStream.loopBreakFlag)
					break;
			}

			pendingCount = bufferLimit - pendingCount;
			if (CapturingInputStream.loopBreakFlag)
				break;
		}
	}

	/**
	 * Example: bytes 77, 97, 110 ("Man") split into sextets 19, 22, 5, 46, written as "TWFu".
	 */
	private static final int getFourthSextet(byte buffer[], int offset) {
		return buffer[offset + 2] & 0x3f;
	}

	private final int getThirdSextet(byte buffer[], int offset) {
		return ((buffer[offset + 1] & 0x0f) << 2)
				| ((buffer[offset + 2] & 0xc0) >>> 6);
	}

	private final int getSecondSextet(byte buffer[], int offset) {
		return ((buffer[offset] & 0x03) << 4)
				| ((buffer[offset + 1] & 0xf0) >>> 4);
	}

	private final int getFirstSextet(byte buffer[], int offset) {
		return (buffer[offset] & 0xfc) >> 2;
	}

	/**
	 * Index 64 is '=', which Base64InputStream's decode table uses to mark padding; encodeBytes
	 * only indexes 0 to 63.
	 */
	static final byte[] alphabet = new byte[] {

	'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
			'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b',
			'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o',
			'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1',
			'2', '3', '4', '5', '6', '7', '8', '9', '+', '/', '=' };

	public synchronized void flush() throws java.io.IOException {
		// Example: one pending byte 77 followed by a zeroed byte gives sextets 19 and 16, so
		// "TQ==" is written; with no pending bytes nothing is written.
		switch (pendingCount) {
		default:
			break;

		case 1: // '\001'
			out.write(alphabet[getFirstSextet(buffer, 0)]);
			out.write(alphabet[getSecondSextet(buffer, 0)]);
			out.write('=');// 61
			out.write('=');// 61
			if (!CapturingInputStream.loopBreakFlag)
				break;

		case 2: // '\002'
			out.write(alphabet[getFirstSextet(buffer, 0)]);
			out.write(alphabet[getSecondSextet(buffer, 0)]);
			out.write(alphabet[getThirdSextet(buffer, 0)]);
			out.write('=');// 61
			break;
		}
		pendingCount = 0;
		return;
	}

}
