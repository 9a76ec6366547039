package telvilia.bale.pkcs11.crypto.signatures;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;

/**
 * An external digest signature class.
 * The RIPEMD-160 digest is calculated outside the token,
 * encoded as a DigestInfo and signed by the token
 * with RSA PKCS#1.
 */
public class ExternalRIPEMD160RSASignature
	extends
		ExternalDigestSignature
{
	/**
	 * The delegate digest is looked up by exactly this name.
	 */
	protected static String digestName = "RipeMd160";
	protected static String ripemd160WithRsaName = "RIPEMD160withRSA";
	
	protected static String ripemd160Oid = "1.3.36.3.2.1";
	
	@Override
	protected String getAlgorithmName() {
		return ripemd160WithRsaName;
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
	 * RSA_PKCS only pads its input, so the token signs this DigestInfo carrying the RIPEMD-160
	 * OID.
	 */
	@Override
	protected byte[] encodeDigest(byte[] digest)
		throws Pkcs11ProviderException
	{
		return encodeDigestInfo(ripemd160Oid, digest);
	}
}
