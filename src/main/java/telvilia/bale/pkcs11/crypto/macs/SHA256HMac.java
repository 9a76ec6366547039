/*
 * Computes HMAC-SHA256 on the token through the shared MAC engine, with HmacSHA256 as the fallback
 * name and a 32-byte MAC length.
 */
package telvilia.bale.pkcs11.crypto.macs;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class SHA256HMac extends Pkcs11Mac {
	protected static String algorithmName = "HmacSHA256";

	public SHA256HMac() {
		super();
	}

	@Override
	protected String getAlgorithmName() {
		return (algorithmName);
	}

	@Override
	protected Mechanism getMechanism() {
		return (Mechanism.SHA256_HMAC);
	}

	@Override
	protected int getMacLength() {
		return (32);
	}
}
