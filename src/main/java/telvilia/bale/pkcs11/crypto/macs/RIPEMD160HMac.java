/*
 * Computes HMAC-RIPEMD160 on the token through the shared MAC engine, with HmacRIPEMD160 as the
 * fallback name and a 20-byte MAC length.
 */
package telvilia.bale.pkcs11.crypto.macs;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class RIPEMD160HMac extends Pkcs11Mac {
	protected static String algorithmName = "HmacRIPEMD160";

	public RIPEMD160HMac() {
		super();
	}

	@Override
	protected String getAlgorithmName() {
		return (algorithmName);
	}

	@Override
	protected Mechanism getMechanism() {
		return (Mechanism.RIPEMD160_HMAC);
	}

	@Override
	protected int getMacLength() {
		return (20);
	}
}
