/*
 * Declares the same certificate-collection contract as CertificateManager, method for method, and
 * also extends CertStoreProvider. It is a separate type, though, so an implementation of one is
 * not usable where the other is expected.
 */
package hu.telvilia.cryptosigno.api;

import java.math.BigInteger;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

public interface CertificateRepository extends CertStoreProvider {
	public abstract X509Certificate addCertificate(X509Certificate cert) throws CertificateException, SignatureException, ApiException;
	/**
	 * Passing a Date picks the moment the added certificate is verified against. Additions may
	 * throw CertificateException, SignatureException or ApiException.
	 */
	public abstract X509Certificate addCertificate(X509Certificate cert, Date verificationTime) throws CertificateException, SignatureException, ApiException;
	/**
	 * Array forms report an int rather than returning the certificates they stored.
	 */
	public abstract int addCertificates(X509Certificate certs[]) throws CertificateException, SignatureException, ApiException;
	public abstract int addCertificates(X509Certificate certs[], Date verificationDate) throws CertificateException, SignatureException, ApiException;
	public abstract boolean containsCertificate(X509Certificate cert);
	public abstract int getCertificateCount();
	/**
	 * Returns an array because one subject name may match several stored certificates. The String
	 * overload takes the DN as text.
	 */
	public abstract X509Certificate[] getCertificates(X500Principal x500principal);
	public abstract X509Certificate[] getCertificates(String subjectDNString);
	public abstract Collection getAll();
	public abstract X509Certificate removeCertificate(X509Certificate cert);
	public abstract int removeCertificates(X509Certificate certs[]);
	public abstract void clearCertificates();
	/**
	 * Looking up by subject DN and serial number declares NullPointerException, and the String
	 * form takes both as text.
	 */
	public abstract X509Certificate getCertificate(X500Principal subjectDN, BigInteger serialNumber) throws NullPointerException;
	public abstract X509Certificate getCertificate(String subject, String serial) throws NullPointerException;
}
