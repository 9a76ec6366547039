/*
 * Computes HMAC-SHA1 on the token through the shared MAC engine, with HmacSHA1 as the fallback
 * name and a 20-byte MAC length.
 */
package telvilia.bale.pkcs11.crypto.macs;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class SHA1HMac extends Pkcs11Mac {
	protected static String algorithmName = "HmacSHA1";

	public SHA1HMac() {
		super();
	}

	@Override
	protected String getAlgorithmName() {
		return (algorithmName);
	}

	@Override
	protected Mechanism getMechanism() {
		return (Mechanism.SHA_1_HMAC);
	}

	@Override
	protected int getMacLength() {
		return (20);
	}
}
