/*
 * Maps the name SHA1withRSAX931 to the SHA1_RSA_X9_31 mechanism constant and adds no steps of its
 * own to Pkcs11Signature.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class InternalSHA1RSAX931Signature extends Pkcs11Signature {

	protected static String algorithmName = "SHA1withRSAX931";

	@Override
	protected Mechanism getMechanism() {
		return Mechanism.SHA1_RSA_X9_31;
	}

	@Override
	protected String getAlgorithmName() {
		return algorithmName;
	}

}
