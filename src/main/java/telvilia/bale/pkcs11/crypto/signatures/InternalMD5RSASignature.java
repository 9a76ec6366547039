/*
 * Maps the name MD5withRSA to the MD5_RSA_PKCS mechanism constant and adds no steps of its own to
 * Pkcs11Signature.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class InternalMD5RSASignature extends Pkcs11Signature {

	protected static String algorithmName = "MD5withRSA";

	@Override
	protected Mechanism getMechanism() {
		return Mechanism.MD5_RSA_PKCS;
	}

	@Override
	protected String getAlgorithmName() {
		return algorithmName;
	}

}
