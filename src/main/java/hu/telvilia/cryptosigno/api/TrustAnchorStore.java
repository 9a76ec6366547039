/*
 * Declares a set of PKIX trust anchors that can also be exposed as a CertStore. Anchors go in as
 * X509Certificate or TrustAnchor objects, singly or in arrays, optionally with a verification
 * time. They come out by certificate match, by subject plus serial number, or by subject name.
 * Unlike the certificate interfaces, its additions do not declare ApiException.
 */
package hu.telvilia.cryptosigno.api;

import java.math.BigInteger;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

public interface TrustAnchorStore extends CertStoreProvider {
	
	/**
	 * Each single addition returns a TrustAnchor, so certificate input yields an anchor object
	 * rather than the certificate.
	 */
	public abstract TrustAnchor addTrustAnchor(X509Certificate cert) throws CertificateException, SignatureException;
	public abstract TrustAnchor addTrustAnchor(X509Certificate cert, Date verificationTime) throws CertificateException, SignatureException;
	public abstract TrustAnchor addTrustAnchor(TrustAnchor ta) throws CertificateException, SignatureException;
	public abstract TrustAnchor addTrustAnchor(TrustAnchor ta,Date verificationTime) throws CertificateException, SignatureException;
    /**
     * Array additions return an int instead of the anchors they stored.
     */
    public abstract int addTrustAnchors(X509Certificate certs[]) throws CertificateException, SignatureException;
    public abstract int addTrustAnchors(X509Certificate certs[],Date verificationTime) throws CertificateException, SignatureException;
    public abstract int addTrustAnchors(TrustAnchor tas[]) throws CertificateException, SignatureException;
    public abstract int addTrustAnchors(TrustAnchor tas[],Date verificationTime) throws CertificateException, SignatureException;
    /**
     * Removal by certificate and removal by anchor both return a TrustAnchor.
     */
    public abstract TrustAnchor removeTrustAnchor(X509Certificate cert);
    public abstract TrustAnchor removeTrustAnchor(TrustAnchor ta);
    public abstract int removeTrustAnchors(X509Certificate certs[]);
    public abstract int removeTrustAnchors(TrustAnchor tas[]);
    public abstract void clearTrustAnchors();
    public abstract boolean containsTrustAnchor(TrustAnchor ta);
    public abstract boolean containsTrustAnchor(X509Certificate cert);
	/**
	 * findTrustAnchor maps a certificate to an anchor, while containsTrustAnchor only answers
	 * membership.
	 */
	public abstract TrustAnchor findTrustAnchor(X509Certificate cert);
	public abstract TrustAnchor getTrustAnchor(X500Principal subjectDN, BigInteger serialNumber);
	public abstract TrustAnchor getTrustAnchor(String subjectDNString, String serialNumber);
	/**
	 * Subject lookups return arrays because one subject name may belong to several anchor
	 * certificates.
	 */
	public abstract X509Certificate[] getCertificates(X500Principal certificateSubjectDN);
	public abstract X509Certificate[] getCertificates(String certificateSubjectDNString);
	/**
	 * The count has its own name here instead of the getCertificateCount used by the certificate
	 * interfaces.
	 */
	public abstract int getTrustAnchorCount();
	public abstract Collection getAll();

}
