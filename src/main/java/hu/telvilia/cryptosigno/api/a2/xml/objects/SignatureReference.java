package hu.telvilia.cryptosigno.api.a2.xml.objects;

/**
 * One ds:Reference: its URI and the digest value recorded for it.
 */
public class SignatureReference {

	private final String uri;

	private final byte[] digestValue;

	public SignatureReference(String uri, byte[] digestValue) {
		this.uri = uri;
		this.digestValue = digestValue;
	}

	public String getUri() {
		return uri;
	}

	public byte[] getDigestValue() {
		return digestValue;
	}
}
