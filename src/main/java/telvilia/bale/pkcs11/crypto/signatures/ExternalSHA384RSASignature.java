/*
 * Provides SHA384withRSA over ExternalDigestSignature: digest "SHA-384", mechanism RSA_PKCS, and
 * an encodeDigest that passes the digest with digestOid, the SHA-384 object identifier, to
 * encodeDigestInfo and returns that output unchanged.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;

public class ExternalSHA384RSASignature extends ExternalDigestSignature {

	protected static String digestName = "SHA-384";
	protected static String digestOid = "2.16.840.1.101.3.4.2.2";
	protected static String algorithmName = "SHA384withRSA";

	@Override
	protected String getAlgorithmName() {
		return algorithmName;
	}

	@Override
	protected Mechanism getMechanism() {
		return Mechanism.RSA_PKCS;
	}

	@Override
	protected String getDigestName() {
		return digestName;
	}

	@Override
	protected byte[] encodeDigest(byte[] digest) throws Pkcs11ProviderException {
		return encodeDigestInfo(digestOid, digest);
	}

}
