/*
 * Provides SHA512withRSA over ExternalDigestSignature: digest "SHA-512", mechanism RSA_PKCS, and
 * an encodeDigest that passes the digest with digestOid, the SHA-512 object identifier, to
 * encodeDigestInfo and returns that output unchanged.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;

public class ExternalSHA512RSASignature extends ExternalDigestSignature {

	protected static String digestName = "SHA-512";
	protected static String digestOid = "2.16.840.1.101.3.4.2.3";
	protected static String algorithmName = "SHA512withRSA";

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
