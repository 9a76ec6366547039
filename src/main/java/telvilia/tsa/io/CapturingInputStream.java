package telvilia.tsa.io;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Copies all bytes read through this stream into a buffer. After an arbitrary
 * number of reads, the bytes captured so far can be retrieved.
 * 
 */
public class CapturingInputStream extends java.io.FilterInputStream {
	ByteArrayOutputStream captured;

	public CapturingInputStream(InputStream in) {
		this(in, -1);
	}

	public CapturingInputStream(InputStream in, int sizeOfBuffer) {
		super(in);
		if (sizeOfBuffer <= 0)
			sizeOfBuffer = 8192;
		captured = new SharedBufferOutputStream(sizeOfBuffer);
	}

	public int read() throws java.io.IOException {
		int nbyte = in.read();
		if (nbyte != -1)
			captured.write(nbyte);
		return nbyte;
	}

	public int read(byte[] b, int off, int len) throws java.io.IOException {
		int nbytes = in.read(b, off, len);
		if (nbytes > 0)
			captured.write(b, off, nbytes);
		return nbytes;
	}

	public byte[] getCapturedBytes() {
		return captured.toByteArray();
	}

	// when set, the encoding loops in this package stop after one pass
	public static boolean loopBreakFlag = false;
}
