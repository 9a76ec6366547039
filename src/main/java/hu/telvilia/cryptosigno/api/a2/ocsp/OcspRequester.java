package hu.telvilia.cryptosigno.api.a2.ocsp;

import java.security.cert.X509Certificate;

import hu.telvilia.cryptosigno.api.a2.ocsp.objects.CertificateStatus;

/**
 * Asks an OCSP responder about a certificate and reads the status from its answer.
 */
public interface OcspRequester {

	/** The encoded OCSP response for subject, issued by issuer. */
	byte[] requestResponse(X509Certificate subject, X509Certificate issuer) throws Exception;

	/** The status of subject in the encoded response, or null when it has none. */
	CertificateStatus getCertificateStatus(X509Certificate subject, X509Certificate issuer, byte[] response) throws Exception;
}
