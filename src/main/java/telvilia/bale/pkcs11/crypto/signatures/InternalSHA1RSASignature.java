/*
 * Maps the name SHA1withRSA to the SHA1_RSA_PKCS mechanism constant and adds no steps of its own
 * to Pkcs11Signature.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class InternalSHA1RSASignature extends Pkcs11Signature {

	protected static String algorithmName = "SHA1withRSA";

	@Override
	protected Mechanism getMechanism() {
		return Mechanism.SHA1_RSA_PKCS;
	}

	@Override
	protected String getAlgorithmName() {
		return algorithmName;
	}

}
