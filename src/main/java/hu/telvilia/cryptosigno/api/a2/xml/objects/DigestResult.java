package hu.telvilia.cryptosigno.api.a2.xml.objects;

import java.util.Base64;

/**
 * A computed digest, with the signature value that belongs to it when there is one.
 */
public class DigestResult {

	private final byte[] bytes;

	private final byte[] signatureValue;

	private int algorithm;

	public DigestResult(byte[] bytes, byte[] signatureValue) {
		this.bytes = bytes;
		this.signatureValue = signatureValue;
	}

	public byte[] getBytes() {
		return bytes;
	}

	/** The digest in Base64. */
	public String toString() {
		return bytes == null ? "" : Base64.getEncoder().encodeToString(bytes);
	}

	/** A digest of the digest type algorithm (see XMLSignatureFactory.DIGEST_TYPE_URIS). */
	public DigestResult(int algorithm, byte[] digest) {
		this(digest, null);
		this.algorithm = algorithm;
	}

	public int getAlgorithm() {
		return algorithm;
	}

	public byte[] getDigest() {
		return bytes;
	}
}
