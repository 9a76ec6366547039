/*
 * Declares checking of an X.509 CRL, optionally at a given time, and lookup of the certificate
 * that issued it.
 */
package hu.telvilia.cryptosigno.api;

import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

public interface CrlVerifier {
	/**
	 * Returns nothing; a failed check is reported by throwing one of the declared CRL, signature
	 * or certificate exceptions.
	 */
	public abstract void verifyCrl(X509CRL crl) throws CRLException, SignatureException, CertificateException;
	public abstract void verifyCrl(X509CRL crl, Date verificationTime) throws CRLException, SignatureException, CertificateException;
	public abstract X509Certificate getCrlIssuer(X509CRL crl);

}
