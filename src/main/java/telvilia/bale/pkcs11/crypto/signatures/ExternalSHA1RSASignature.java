package telvilia.bale.pkcs11.crypto.signatures;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;

/**
 * An external digest signature class.
 * The SHA-1 digest is calculated outside the token,
 * encoded as a DigestInfo and signed by the token
 * with RSA PKCS#1.
 */
public class ExternalSHA1RSASignature
	extends
		ExternalDigestSignature
{
	protected static String digestName = "SHA";
	protected static String sha1WithRsaName = "SHA1withRSA";
	
	protected static String sha1Oid = "1.3.14.3.2.26";
	
	@Override
	protected String getAlgorithmName() {
		return sha1WithRsaName;
	}
	
	@Override
	protected Mechanism getMechanism() {
		return Mechanism.RSA_PKCS;
	}

	@Override
	protected String getDigestName() {
		return digestName;
	}
	
	/**
	 * RSA_PKCS only pads what it is given, so the DigestInfo with the SHA-1 OID is built here for
	 * SHA1withRSA.
	 */
	@Override
	protected byte[] encodeDigest(byte[] digest)
		throws Pkcs11ProviderException
	{
		return encodeDigestInfo(sha1Oid, digest);
	}
}
