/*
 * Keeps X509 certificates in an in-memory list, free of duplicates by equals, and looks them up by
 * subject or by issuer and serial number. Every method that touches the list directly is
 * synchronized on the registry. The array-wide add and remove methods loop over the single-item
 * ones, so each item is locked on its own and other threads may interleave. Readers get copies:
 * getAll, getCertificates and getCertStore never hand out the live list.
 */
package hu.telvilia.cryptosigno.api.core;

import hu.telvilia.cryptosigno.api.CertificateManager;
import hu.telvilia.cryptosigno.api.CertificateRepository;
import hu.telvilia.cryptosigno.api.CertificateSource;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertStore;
import java.security.cert.CertificateException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * A registry of certificates in memory: the intermediate, other end-entity and
 * personal end-entity registries of the control.
 */
public class CertificateRegistry implements CertificateManager, CertificateSource, CertificateRepository {

    /**
     * Insertion order is kept and lookups scan from the start, so the earliest added match is
     * returned.
     */
    private final List certificates = new ArrayList();

    public synchronized X509Certificate addCertificate(X509Certificate cert) throws CertificateException {
        return addCertificate(cert, null);
    }

    public synchronized X509Certificate addCertificate(X509Certificate cert, Date verificationTime) throws CertificateException {
        // A null time skips the check; otherwise a certificate that is expired or not yet valid at
        // that time throws a CertificateException subclass and is not added.
        if (verificationTime != null) {
            cert.checkValidity(verificationTime);
        }
        // A duplicate by equals is ignored, yet the call still returns the certificate it was
        // given.
        if (!certificates.contains(cert)) {
            certificates.add(cert);
        }
        return cert;
    }

    public int addCertificates(X509Certificate[] certs) throws CertificateException {
        return addCertificates(certs, null);
    }

    /**
     * Stops at the first failing certificate, keeping those added before it; the count returned is
     * the array length, duplicates included, not the number newly stored.
     */
    public int addCertificates(X509Certificate[] certs, Date verificationDate) throws CertificateException {
        for (int i = 0; i < certs.length; i++) {
            addCertificate(certs[i], verificationDate);
        }
        return certs.length;
    }

    public synchronized boolean containsCertificate(X509Certificate cert) {
        return certificates.contains(cert);
    }

    public synchronized int getCertificateCount() {
        return certificates.size();
    }

    public X509Certificate[] getCertificates(String subjectDNString) {
        return getCertificates(new X500Principal(subjectDNString));
    }

    public synchronized X509Certificate[] getCertificates(X500Principal subject) {
        List found = new ArrayList();
        for (int i = 0; i < certificates.size(); i++) {
            X509Certificate cert = (X509Certificate) certificates.get(i);
            if (cert.getSubjectX500Principal().equals(subject)) {
                found.add(cert);
            }
        }
        return (X509Certificate[]) found.toArray(new X509Certificate[found.size()]);
    }

    public synchronized Collection getAll() {
        return new ArrayList(certificates);
    }

    public synchronized X509Certificate removeCertificate(X509Certificate cert) {
        // Null when the certificate was not held.
        return certificates.remove(cert) ? cert : null;
    }

    public int removeCertificates(X509Certificate[] certs) {
        int removed = 0;
        for (int i = 0; i < certs.length; i++) {
            if (removeCertificate(certs[i]) != null) {
                removed++;
            }
        }
        return removed;
    }

    public synchronized void clearCertificates() {
        certificates.clear();
    }

    // callers hand in the issuer of an X509IssuerSerial: the certificate is found by issuer and serial
    public synchronized X509Certificate getCertificate(X500Principal issuer, BigInteger serialNumber) {
        return Find(certificates, issuer, serialNumber);
    }

    public X509Certificate getCertificate(String issuer, String serial) {
        // The serial is parsed as a decimal number; a malformed name or serial throws
        // IllegalArgumentException or NumberFormatException.
        return getCertificate(new X500Principal(issuer), new BigInteger(serial));
    }

    public CertStore getCertStore() throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        return CertStore.getInstance("Collection", new CollectionCertStoreParameters(getAll()));
    }

    /**
     * Returns the first certificate whose issuer and serial both match, or null; no lock is taken
     * here, since getCertificate calls it under the registry's lock and TrustAnchorRegistry passes
     * a private copy.
     */
    static X509Certificate Find(List certs, X500Principal issuer, BigInteger serialNumber) {
        for (int i = 0; i < certs.size(); i++) {
            X509Certificate cert = (X509Certificate) certs.get(i);
            if (cert.getIssuerX500Principal().equals(issuer) && cert.getSerialNumber().equals(serialNumber)) {
                return cert;
            }
        }
        return null;
    }
}
