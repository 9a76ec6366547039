package telvilia.tsa.io;

/**
 * A ByteArrayOutputStream whose toByteArray returns the internal buffer
 * without copying it when the buffer is exactly full.
 */
public class SharedBufferOutputStream extends java.io.ByteArrayOutputStream {
	public SharedBufferOutputStream() {
		super();
	}

	/**
	 * Specify the initial size of the buffer
	 */
	public SharedBufferOutputStream(int initSize) {
		super(initSize);
	}

	public byte[] toByteArray() {
		if (buf.length == count)
			return buf;
		else
			return super.toByteArray();
	}

	/**
	 * create an inputstream that reads from the current buffer.
	 */
	public java.io.InputStream toInputStream() {
		return new java.io.ByteArrayInputStream(buf, 0, count);
	}
}
