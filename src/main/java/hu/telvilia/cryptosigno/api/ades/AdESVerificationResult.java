package hu.telvilia.cryptosigno.api.ades;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of a CAdES signature verification: the signer's certificate and its issuer's, as far
 * as they were found, and the error that made the signature invalid (null when it is valid).
 */
public class AdESVerificationResult
{

	private final X509Certificate signerCertificate;

	private final X509Certificate issuerCertificate;

	private final Exception error;

	public AdESVerificationResult(X509Certificate signerCertificate, X509Certificate issuerCertificate, Exception error)
	{
		this.signerCertificate = signerCertificate;
		this.issuerCertificate = issuerCertificate;
		this.error = error;
	}

	public X509Certificate getSignerCertificate()
	{
		return signerCertificate;
	}

	/** The signer's and its issuer's certificates that were found. */
	public List<X509Certificate> getCertificates()
	{
		List<X509Certificate> certificates = new ArrayList<X509Certificate>();
		if (signerCertificate != null)
		{
			certificates.add(signerCertificate);
		}
		if (issuerCertificate != null)
		{
			certificates.add(issuerCertificate);
		}
		return certificates;
	}

	public Exception getError()
	{
		return error;
	}
}
