package hu.telvilia.cryptosigno.api.a2.ocsp;

import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import hu.telvilia.cryptosigno.api.a2.ocsp.objects.CertificateStatus;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.OcspResponse;

/**
 * Static helpers over stored OCSP responses.
 */
public final class OCSPUtils {

	private OCSPUtils() {
	}

	/**
	 * The status of subject in the first response of the list that has one and was not produced
	 * before date; that response is added to found. Null when none has.
	 */
	public static CertificateStatus findCertificateStatus(List responses, X509Certificate subject, X509Certificate issuer, Date date, Vector found) {
		for (int i = 0; responses != null && i < responses.size(); i++) {
			OcspResponse response = (OcspResponse) responses.get(i);
			if (response == null || (date != null && response.getResponseData().getProducedAt().before(date)))
				continue;
			try {
				CertificateStatus status = response.getResponseData().getCertificateStatus(subject, issuer);
				if (status != null) {
					found.addElement(response);
					return status;
				}
			} catch (Exception e) {
				// not readable for this pair: try the next one
			}
		}
		return null;
	}

	/** One line about a response: when it was produced. */
	public static String describe(OcspResponse response) {
		if (response == null)
			return "";
		return "OCSP response produced at " + response.getResponseData().getProducedAt();
	}
}
