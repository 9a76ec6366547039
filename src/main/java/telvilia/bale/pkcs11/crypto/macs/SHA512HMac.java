/*
 * Computes HMAC-SHA512 on the token through the shared MAC engine, with HmacSHA512 as the fallback
 * name and a 64-byte MAC length.
 */
package telvilia.bale.pkcs11.crypto.macs;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class SHA512HMac extends Pkcs11Mac {
	protected static String algorithmName = "HmacSHA512";

	public SHA512HMac() {
		super();
	}

	@Override
	protected String getAlgorithmName() {
		return (algorithmName);
	}

	@Override
	protected Mechanism getMechanism() {
		return (Mechanism.SHA512_HMAC);
	}

	@Override
	protected int getMacLength() {
		return (64);
	}
}
