/*
 * Wraps a Bouncy Castle basic OCSP response and turns its entry for one certificate into this
 * package's status classes. The constructor is package-private, so instances are made only inside
 * this package.
 */
package hu.telvilia.cryptosigno.api.a2.ocsp.objects;

import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.SingleResp;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * The signed data of a basic OCSP response (RFC 6960 ResponseData).
 */
public class ResponseData {

	private final BasicOCSPResp basic;

	ResponseData(BasicOCSPResp basic) {
		this.basic = basic;
	}

	public Date getProducedAt() {
		return basic.getProducedAt();
	}

	/**
	 * Status of the subject certificate issued by issuer, or null when the response has no entry
	 * for it.
	 */
	public CertificateStatus getCertificateStatus(X509Certificate subject, X509Certificate issuer) throws Exception {
		// Entries are scanned in response order, and the first entry whose serial number and
		// issuer both match decides the result. An empty response list skips the loop.
		SingleResp[] responses = basic.getResponses();
		for (int i = 0; i < responses.length; i++) {
			CertificateID id = responses[i].getCertID();
			// The issuer match hashes the issuer certificate again with the algorithm recorded in
			// the CertificateID. A certificate with the same serial number from another issuer is
			// therefore skipped.
			if (!id.getSerialNumber().equals(subject.getSerialNumber())
					|| !id.matchesIssuer(new JcaX509CertificateHolder(issuer), new JcaDigestCalculatorProviderBuilder().build()))
				continue;
			Object status = responses[i].getCertStatus();
			if (status == org.bouncycastle.cert.ocsp.CertificateStatus.GOOD)
				return new GoodCertificateStatus();
			if (status instanceof RevokedStatus)
				return new RevokedCertificateStatus(((RevokedStatus) status).getRevocationTime());
			// Any status that is neither good nor revoked, such as Bouncy Castle's UnknownStatus,
			// is reported as unknown.
			return new UnknownCertificateStatus();
		}
		// Reached only when no entry matched.
		return null;
	}
}
