package hu.telvilia.cryptosigno.api.a2.xml.dsig;

import hu.telvilia.cryptosigno.api.a2.policy.SignaturePolicy;

/**
 * Parameters of a signature verification.
 */
public class SignatureInfo2 {

	private final boolean ocspEnabled;

	private final SignaturePolicy verificationPolicy;

	public SignatureInfo2(boolean ocspEnabled, SignaturePolicy verificationPolicy) {
		this.ocspEnabled = ocspEnabled;
		this.verificationPolicy = verificationPolicy;
	}

	public boolean isOcspEnabled() {
		return ocspEnabled;
	}

	/** The policy whose grace periods replace the defaults, or null. */
	public SignaturePolicy getVerificationPolicy() {
		return verificationPolicy;
	}
}
