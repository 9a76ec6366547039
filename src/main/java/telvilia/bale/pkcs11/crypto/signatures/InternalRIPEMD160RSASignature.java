/*
 * Maps the name RIPEMD160withRSA to the RIPEMD160_RSA_PKCS mechanism constant and adds no steps of
 * its own to Pkcs11Signature.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class InternalRIPEMD160RSASignature extends Pkcs11Signature {

	protected static String algorithmName = "RIPEMD160withRSA";

	@Override
	protected Mechanism getMechanism() {
		return Mechanism.RIPEMD160_RSA_PKCS;
	}

	@Override
	protected String getAlgorithmName() {
		return algorithmName;
	}

}
