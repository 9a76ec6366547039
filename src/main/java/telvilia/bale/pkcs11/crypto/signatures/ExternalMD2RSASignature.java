package telvilia.bale.pkcs11.crypto.signatures;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;

/**
 * An external digest signature class.
 * The MD2 digest is calculated outside the token,
 * encoded as a DigestInfo and signed by the token
 * with RSA PKCS#1.
 */
public class ExternalMD2RSASignature
	extends
		ExternalDigestSignature
{
	protected static String digestName = "MD2";
	protected static String md2WithRsaName = "MD2withRSA";
	
	protected static String md2Oid = "1.2.840.113549.2.2";
	
	@Override
	protected String getAlgorithmName() {
		return md2WithRsaName;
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
	 * RSA_PKCS only pads what it is given, so the DigestInfo with the MD2 OID is built here to
	 * form an MD2withRSA signature.
	 */
	@Override
	protected byte[] encodeDigest(byte[] digest)
		throws Pkcs11ProviderException
	{
		return encodeDigestInfo(md2Oid, digest);
	}
}
