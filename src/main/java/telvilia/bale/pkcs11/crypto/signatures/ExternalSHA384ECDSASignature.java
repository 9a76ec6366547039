/*
 * Provides SHA384withECDSA over ExternalDigestSignature, with digest "SHA-384" and mechanism
 * ECDSA. Signatures are converted in both directions: RStoASN1 on the raw output after signing,
 * and ASN1toRS before verifying.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import java.security.SignatureException;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class ExternalSHA384ECDSASignature extends ExternalDigestSignature {

	protected static String digestName = "SHA-384";
	protected static String algorithmName = "SHA384withECDSA";

	@Override
	protected String getAlgorithmName() {
		return algorithmName;
	}

	@Override
	protected Mechanism getMechanism() {
		return Mechanism.ECDSA;
	}

	@Override
	protected String getDigestName() {
		return digestName;
	}

	@Override
	protected byte[] signFinal() throws SignatureException {

		byte[] signature = super.signFinal();
		return DSAUtil.RStoASN1(signature);
	}

	@Override
	protected boolean verifyFinal(byte[] signature) throws SignatureException {
		// The conversion has to come before super.verifyFinal, which only ever receives the
		// converted bytes and never the caller's encoding.
		return super.verifyFinal(DSAUtil.ASN1toRS(signature, 0));
	}

}
