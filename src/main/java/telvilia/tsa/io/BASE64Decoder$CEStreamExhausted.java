/*
 * Exception type with no message that keeps a reference to the BASE64Decoder passed to its
 * constructor.
 */
package telvilia.tsa.io;

import java.io.IOException;

public class BASE64Decoder$CEStreamExhausted extends IOException {

	// decoder that raised this exception
	private final BASE64Decoder source;

	public BASE64Decoder$CEStreamExhausted(BASE64Decoder decoder) {
		super();
		this.source = decoder;
	}
}
