/*
 * Exception type carrying a message and a reference to the BASE64Decoder passed to its
 * constructor.
 */
package telvilia.tsa.io;

import java.io.IOException;

public class BASE64Decoder$CEFormatException extends IOException {

	// decoder that raised this exception
	private final BASE64Decoder source;

	public BASE64Decoder$CEFormatException(BASE64Decoder decoder, String s) {
		super(s);
		this.source = decoder;
	}
}
