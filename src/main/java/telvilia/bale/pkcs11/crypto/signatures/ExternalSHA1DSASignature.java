package telvilia.bale.pkcs11.crypto.signatures;

import java.security.SignatureException;

import telvilia.bale.pkcs11.bridge.Mechanism;

/**
 * An external digest signature class.
 * The SHA-1 digest is calculated outside the token
 * and signed by the token with DSA.
 */
public class ExternalSHA1DSASignature
	extends
		ExternalDigestSignature
{
	protected static String digestName = "SHA";
	protected static String dsaName = "DSA";
	
	@Override
	protected String getAlgorithmName() {
		return dsaName;
	}
	
	@Override
	protected Mechanism getMechanism() {
		return Mechanism.DSA;
	}

	@Override
	protected String getDigestName() {
		return digestName;
	}
	
	/**
	 * The token signs the bare 20-byte SHA-1 digest with no DigestInfo. Its raw r and s are
	 * ASN.1-encoded here and decoded before verifying.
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
			DSAUtil.ASN1toRS(toBeVerified, 20)
		);
	}
}
