/*
 * Maps the name RIPEMD128withRSA to the RIPEMD128_RSA_PKCS mechanism constant and adds no steps of
 * its own to Pkcs11Signature.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class InternalRIPEMD128RSASignature extends Pkcs11Signature {

	protected static String algorithmName = "RIPEMD128withRSA";

	@Override
	protected Mechanism getMechanism() {
		return Mechanism.RIPEMD128_RSA_PKCS;
	}

	@Override
	protected String getAlgorithmName() {
		return algorithmName;
	}

}
