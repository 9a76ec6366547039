/*
 * Computes HMAC-RIPEMD128 on the token through the shared MAC engine, with HmacRIPEMD128 as the
 * fallback name and a 16-byte MAC length.
 */
package telvilia.bale.pkcs11.crypto.macs;

import telvilia.bale.pkcs11.bridge.Mechanism;

public class RIPEMD128HMac extends Pkcs11Mac {
	protected static String algorithmName = "HmacRIPEMD128";

	public RIPEMD128HMac() {
		super();
	}

	@Override
	protected String getAlgorithmName() {
		return (algorithmName);
	}

	@Override
	protected Mechanism getMechanism() {
		return (Mechanism.RIPEMD128_HMAC);
	}

	@Override
	protected int getMacLength() {
		return (16);
	}
}
