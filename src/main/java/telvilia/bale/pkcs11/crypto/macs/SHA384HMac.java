/*
 * Computes HMAC-SHA384 on the token through the shared MAC engine, with HmacSHA384 as the fallback
 * name and a 48-byte MAC length.
 */
package telvilia.bale.pkcs11.crypto.macs;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class SHA384HMac extends Pkcs11Mac {
	protected static String algorithmName = "HmacSHA384";

	public SHA384HMac() {
		super();
	}

	@Override
	protected String getAlgorithmName() {
		return (algorithmName);
	}

	@Override
	protected Mechanism getMechanism() {
		return (Mechanism.SHA384_HMAC);
	}

	@Override
	protected int getMacLength() {
		return (48);
	}
}
