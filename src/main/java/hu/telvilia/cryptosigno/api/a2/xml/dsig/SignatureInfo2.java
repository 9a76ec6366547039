package hu.telvilia.cryptosigno.api.a2.xml.dsig;

/**
 * Parameters of a signature verification.
 */
public class SignatureInfo2 {

	private final boolean ocspEnabled;

	public SignatureInfo2(boolean ocspEnabled) {
		this.ocspEnabled = ocspEnabled;
	}

	public boolean isOcspEnabled() {
		return ocspEnabled;
	}
}
