package hu.telvilia.cryptosigno.api.a2.xml.dsig;

import java.util.Date;

/**
 * Outcome of verifying one XML signature: a status code and the signing time.
 */
public class XMLSignatureVerificationResult {

	private final int status;

	private final Date signingTime;

	public XMLSignatureVerificationResult(int status, Date signingTime) {
		this.status = status;
		this.signingTime = signingTime;
	}

	public int getStatus() {
		return status;
	}

	public Date getSigningTime() {
		return signingTime;
	}
}
