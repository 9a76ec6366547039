/*
 * Provides raw DSA signing on the token's DSA mechanism through the buffered base class. signFinal
 * turns the token's output into ASN.1 with DSAUtil.RStoASN1, and verifyFinal turns an incoming
 * ASN.1 signature back with DSAUtil.ASN1toRS before the base verifies it.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import java.security.SignatureException;

import telvilia.bale.pkcs11.bridge.Mechanism;

/**
 * Implements raw DSA signatures (no hashing).
 */
public class DSASignature
	extends
		Pkcs11BufferedSignature
{
	protected static String algorithmName = "RawDSA";
	
	@Override
	protected String getAlgorithmName() {
		return algorithmName;
	}
	
	@Override
	protected Mechanism getMechanism() {
		return Mechanism.DSA;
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
			DSAUtil.ASN1toRS(toBeVerified, 20)
		);
	}
}
