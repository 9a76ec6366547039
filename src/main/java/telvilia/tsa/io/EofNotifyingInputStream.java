/*
 * Passes each read to the wrapped stream and, the first time that stream returns -1, sets eof and
 * calls onEndOfStream on every registered listener in the order they were added. After that, both
 * read methods return -1 at once without touching the wrapped stream, so listeners are told only
 * once.
 */
package telvilia.tsa.io;

import java.io.InputStream;
import java.util.Enumeration;
import telvilia.tsa.util.EndOfStreamListener;

/**
 * Simply passes through the reads of a standard InputStream and notifies all
 * listeners when the stream is exhausted.
 * 
 */
public class EofNotifyingInputStream extends java.io.FilterInputStream {
	boolean eof = false;

	java.util.Vector listeners = new java.util.Vector();

	public EofNotifyingInputStream(InputStream in) {
		super(in);
	}

	public int read(byte[] b, int off, int len) throws java.io.IOException {
		if (eof)
			return -1;
		int length = in.read(b, off, len);
		if (length == -1) {
			eof = true;
			notifyEof();
		}
		return length;
	}

	public int read() throws java.io.IOException {
		if (eof)
			return -1;
		int length = in.read();
		if (length == -1) {
			eof = true;
			notifyEof();
		}
		return length;
	}

	private void notifyEof() throws java.io.IOException {
		// The call sits in the loop's update clause; if a listener throws, the listeners after it
		// are skipped and the exception leaves read with eof already set.
		for (Enumeration e = listeners.elements(); e.hasMoreElements(); ((EndOfStreamListener) e
				.nextElement()).onEndOfStream()) {
			;
		}

	}

	public void addEofListener(EndOfStreamListener eofListener) {
		listeners.addElement(eofListener);
	}
}
