/*
 * Answers the ExternalDigestSignature hooks for SHA1withRSAX931: digest name "SHA", mechanism
 * RSA_X9_31, and an encodeDigest that appends a fixed trailer to the digest.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;

public class ExternalSHA1RSAX931Signature extends ExternalDigestSignature {

	protected static String digestName = "SHA";
	protected static String algorithmName = "SHA1withRSAX931";

	@Override
	protected String getAlgorithmName() {
		return algorithmName;
	}

	@Override
	protected Mechanism getMechanism() {
		return Mechanism.RSA_X9_31;
	}

	@Override
	protected String getDigestName() {
		return digestName;
	}

	@Override
	protected byte[] encodeDigest(byte[] digest) throws Pkcs11ProviderException {

		// For a 20-byte digest, the array is 22 bytes: the digest fills indices 0 to 19 and the
		// trailer sits at 20 and 21. A null digest throws NullPointerException here.
		int digestLength = digest.length;
		int encodedLength = digestLength + 2;

		// digest followed by the two-byte X9.31 trailer for SHA-1
		byte[] encodedDigest = new byte[encodedLength];
		System.arraycopy(digest, 0, encodedDigest, 0, digestLength);
		encodedDigest[digestLength] = (byte) 0x33;
		encodedDigest[digestLength + 1] = (byte) 0xCC;

		return encodedDigest;
	}

}
