package telvilia.bale.pkcs11.crypto.signatures;

import java.security.SignatureException;

import telvilia.bale.pkcs11.bridge.Mechanism;

/**
 * An external digest signature class.
 * The SHA-1 digest is calculated outside the token
 * and signed by the token with ECDSA.
 */
public class ExternalSHA1ECDSASignature
	extends
		ExternalDigestSignature
{
	protected static String digestName = "SHA-1";
	protected static String ecdsaName = "ECDSA";
	
	@Override
	protected String getAlgorithmName() {
		return ecdsaName;
	}
	
	@Override
	protected Mechanism getMechanism() {
		return Mechanism.ECDSA;
	}

	@Override
	protected String getDigestName() {
		return digestName;
	}
	
	/**
	 * The token signs the bare SHA-1 digest. Its raw r and s are ASN.1-encoded here, and ASN1toRS
	 * gets 0 where the DSA class passes 20.
	 */
	@Override
	protected byte[] signFinal() throws SignatureException {
		return DSAUtil.RStoASN1(super.signFinal());
	}
	
	@Override
	protected boolean verifyFinal(byte[] toBeVerified)
		throws SignatureException
	{
		return super.verifyFinal(
			DSAUtil.ASN1toRS(toBeVerified, 0)
		);
	}
}
