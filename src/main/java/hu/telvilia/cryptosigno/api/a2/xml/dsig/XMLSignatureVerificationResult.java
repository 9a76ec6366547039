package hu.telvilia.cryptosigno.api.a2.xml.dsig;

import java.util.Date;

import telvilia.tsa.asn.tsp.TimeStampResp;

/**
 * Outcome of verifying one XML signature: a status code, the signing time and the time stamps
 * found, by what they cover (XAdES signature, SigAndRefs, certificate, CRL, OCSP and archive
 * time stamps).
 */
public class XMLSignatureVerificationResult {

	private final int status;

	private final Date signingTime;

	private final TimeStampResp[][] timeStamps;

	/** timeStamps: signature, reference, certificate, CRL, OCSP and archive time stamps. */
	public XMLSignatureVerificationResult(int status, Date signingTime, TimeStampResp[][] timeStamps) {
		this.status = status;
		this.signingTime = signingTime;
		this.timeStamps = timeStamps;
	}

	public int getStatus() {
		return status;
	}

	public Date getSigningTime() {
		return signingTime;
	}

	public TimeStampResp[] getSignatureTimeStamps() {
		return timeStamps[0];
	}

	public TimeStampResp[] getRefTimeStamps() {
		return timeStamps[1];
	}

	public TimeStampResp[] getCertTimeStamps() {
		return timeStamps[2];
	}

	public TimeStampResp[] getCrlTimeStamps() {
		return timeStamps[3];
	}

	public TimeStampResp[] getOcspTimeStamps() {
		return timeStamps[4];
	}

	public TimeStampResp[] getArchiveTimeStamps() {
		return timeStamps[5];
	}
}
