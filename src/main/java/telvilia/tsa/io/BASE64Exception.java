/*
 * IOException subtype that Base64InputStream throws for malformed base64 input.
 */
package telvilia.tsa.io;

public class BASE64Exception extends java.io.IOException {
	public BASE64Exception(String s) {
		super(s);
	}
}
