/*
 * Declares storage for X.509 CRLs. CRLs are added singly or in arrays, optionally with a
 * verification date and, for one form, a login. They are then found by issuer name, by a
 * certificate or by a certificate's issuer, removed, or exported as a CertStore. A callback and a
 * mapping of download result codes are also set here.
 */
package hu.telvilia.cryptosigno.api;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertStore;
import java.security.cert.CertificateException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

public interface CrlManager {
	
	/**
	 * Single additions return a boolean and may throw CRLException, SignatureException or
	 * CertificateException.
	 */
	public abstract boolean addCrl(X509CRL crl) throws CRLException, SignatureException, CertificateException;
	public abstract boolean addCrl(X509CRL crl, Date verificationDate) throws CRLException, SignatureException, CertificateException;
	/**
	 * Only this single-CRL form accepts an AbstractLogin; the array forms take at most a date.
	 */
	public abstract boolean addCrl(X509CRL crl, Date verificationDate, AbstractLogin login) throws CRLException, SignatureException, CertificateException;
	public abstract int addCrls(X509CRL crls[]) throws CRLException, SignatureException, CertificateException;
	public abstract int addCrls(X509CRL crls[], Date verificationDate) throws CRLException, SignatureException, CertificateException;
	public abstract boolean containsCrl(X509CRL crl);
	public abstract int getCrlCount();
	public abstract X509CRL[] getCrls(X500Principal x500principal);
	public abstract X509CRL[] getCrls(String subjectDNString);
	public abstract X509CRL[] getCrlsForCertificate(X509Certificate cert);
	/**
	 * Unlike getCrlsForCertificate, this issuer-based lookup declares
	 * UnknownCertificateIssuerException for a certificate whose issuer it cannot place.
	 */
	public abstract X509CRL[] getCrlsForCertificateIssuer(X509Certificate cert) throws UnknownCertificateIssuerException;
	/**
	 * The interface does not extend CertStoreProvider. getAllCrls and getCrlStore fill the same
	 * roles under their own names.
	 */
	public abstract Collection getAllCrls();
	public abstract boolean removeCrl(X509CRL crl);
	public abstract int removeCrls(X509CRL crls[]);
	public abstract void clearCrls();
	public abstract CertStore getCrlStore() throws NoSuchAlgorithmException, InvalidAlgorithmParameterException;
	public abstract void setCallback(Callback callback);
	/**
	 * Converts an implementation-specific CRL download result code to another int, and declares
	 * IllegalArgumentException for an input it rejects.
	 */
	public abstract int convertDownloadingResult(int concreteCrlDownloadingResult) throws IllegalArgumentException;
}
