/*
 * Provides raw ECDSA signing on the token's ECDSA mechanism through the buffered base class.
 * signFinal wraps the token's output as ASN.1 with DSAUtil.RStoASN1, and verifyFinal converts an
 * incoming ASN.1 signature with DSAUtil.ASN1toRS before the base verifies it.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import java.security.SignatureException;

import telvilia.bale.pkcs11.bridge.Mechanism;

/**
 * Implements raw ECDSA signatures (no hashing).
 */
public class ECDSASignature
	extends
		Pkcs11BufferedSignature
{
	protected static String algorithmName = "RawECDSA";
	
	@Override
	protected String getAlgorithmName() {
		return algorithmName;
	}
	
	@Override
	protected Mechanism getMechanism() {
		return Mechanism.ECDSA;
	}
	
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
