package hu.telvilia.cryptosigno.api.a2.ocsp.objects;

import java.util.Date;

/**
 * The certificate is revoked since the given time.
 */
public class RevokedCertificateStatus extends CertificateStatus {

	private final Date revocationDate;

	public RevokedCertificateStatus(Date revocationDate) {
		this.revocationDate = revocationDate;
	}

	public Date getRevocationDate() {
		return revocationDate;
	}
}
