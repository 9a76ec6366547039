/*
 * Maps the bare name "ECDSA" to the ECDSA_SHA1 mechanism on Pkcs11Signature. It converts
 * signatures in both directions: RStoASN1 on the output of super.signFinal, and ASN1toRS with
 * argument 0 before super.verifyFinal.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import java.security.SignatureException;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class InternalSHA1ECDSASignature extends Pkcs11Signature {

	protected static String algorithmName = "ECDSA";

	@Override
	protected String getAlgorithmName() {
		return algorithmName;
	}

	@Override
	protected Mechanism getMechanism() {
		return Mechanism.ECDSA_SHA1;
	}

	@Override
	protected byte[] signFinal() throws SignatureException {

		byte[] signature = super.signFinal();
		return DSAUtil.RStoASN1(signature);
	}

	@Override
	protected boolean verifyFinal(byte[] signature) throws SignatureException {
		return super.verifyFinal(DSAUtil.ASN1toRS(signature, 0));
	}
}
