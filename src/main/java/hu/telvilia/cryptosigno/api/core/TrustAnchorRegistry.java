/*
 * Holds TrustAnchor objects in an in-memory list, deduplicated by their trusted certificate, and
 * serves them as anchors, as certificates or as a Collection CertStore. Adding first checks the
 * optional validity time. Then, for a certificate whose subject equals its issuer, it checks the
 * signature against the certificate's own public key, and only then does it look for an existing
 * anchor with an equal certificate. Lookups by subject or by issuer and serial work on a snapshot
 * of the trusted certificates taken under the registry's lock, then map a found certificate back
 * to its anchor. The array forms call the single-item forms one by one, so each item is locked
 * separately.
 */
package hu.telvilia.cryptosigno.api.core;

import hu.telvilia.cryptosigno.api.TrustAnchorStore;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertStore;
import java.security.cert.CertificateException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * The trust anchor registry of the control, in memory. A self-signed certificate
 * is added only when its signature verifies.
 */
public class TrustAnchorRegistry implements TrustAnchorStore {

    /**
     * Every stored anchor carries a trusted certificate: adding reads it at once, so an anchor
     * made from a name and key alone fails there with a NullPointerException and is never stored.
     */
    private final List anchors = new ArrayList();

    public TrustAnchor addTrustAnchor(X509Certificate cert) throws CertificateException, SignatureException {
        // The certificate is wrapped with no name constraints.
        return addTrustAnchor(new TrustAnchor(cert, null), null);
    }

    public TrustAnchor addTrustAnchor(X509Certificate cert, Date verificationTime) throws CertificateException, SignatureException {
        return addTrustAnchor(new TrustAnchor(cert, null), verificationTime);
    }

    public TrustAnchor addTrustAnchor(TrustAnchor ta) throws CertificateException, SignatureException {
        return addTrustAnchor(ta, null);
    }

    public synchronized TrustAnchor addTrustAnchor(TrustAnchor ta, Date verificationTime) throws CertificateException, SignatureException {
        X509Certificate cert = ta.getTrustedCert();
        if (verificationTime != null) {
            cert.checkValidity(verificationTime);
        }
        // A self-issued certificate must verify with its own key; a certificate with a different
        // issuer is added without any signature check.
        if (cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
            try {
                cert.verify(cert.getPublicKey());
            } catch (SignatureException e) {
                throw e;
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
        }
        // When an anchor with an equal certificate is already stored, that one is returned and the
        // given anchor, with any name constraints it carries, is dropped; the checks above have
        // still run.
        TrustAnchor known = findTrustAnchor(cert);
        if (known != null) {
            return known;
        }
        anchors.add(ta);
        return ta;
    }

    public int addTrustAnchors(X509Certificate[] certs) throws CertificateException, SignatureException {
        return addTrustAnchors(certs, null);
    }

    /**
     * Stops at the first failure, keeping the anchors added before it; returns the array length,
     * counting duplicates and already-known anchors.
     */
    public int addTrustAnchors(X509Certificate[] certs, Date verificationTime) throws CertificateException, SignatureException {
        for (int i = 0; i < certs.length; i++) {
            addTrustAnchor(certs[i], verificationTime);
        }
        return certs.length;
    }

    public int addTrustAnchors(TrustAnchor[] tas) throws CertificateException, SignatureException {
        return addTrustAnchors(tas, null);
    }

    public int addTrustAnchors(TrustAnchor[] tas, Date verificationTime) throws CertificateException, SignatureException {
        for (int i = 0; i < tas.length; i++) {
            addTrustAnchor(tas[i], verificationTime);
        }
        return tas.length;
    }

    /**
     * When nothing matches, ta is null; removing null finds nothing, because no stored element is
     * null, and null is returned.
     */
    public synchronized TrustAnchor removeTrustAnchor(X509Certificate cert) {
        TrustAnchor ta = findTrustAnchor(cert);
        anchors.remove(ta);
        return ta;
    }

    /**
     * Matches by trusted certificate only, so a stored anchor with that certificate is removed
     * even if its name constraints differ.
     */
    public TrustAnchor removeTrustAnchor(TrustAnchor ta) {
        return removeTrustAnchor(ta.getTrustedCert());
    }

    public int removeTrustAnchors(X509Certificate[] certs) {
        int removed = 0;
        for (int i = 0; i < certs.length; i++) {
            if (removeTrustAnchor(certs[i]) != null) {
                removed++;
            }
        }
        return removed;
    }

    public int removeTrustAnchors(TrustAnchor[] tas) {
        int removed = 0;
        for (int i = 0; i < tas.length; i++) {
            if (removeTrustAnchor(tas[i]) != null) {
                removed++;
            }
        }
        return removed;
    }

    public synchronized void clearTrustAnchors() {
        anchors.clear();
    }

    public boolean containsTrustAnchor(TrustAnchor ta) {
        return findTrustAnchor(ta.getTrustedCert()) != null;
    }

    public boolean containsTrustAnchor(X509Certificate cert) {
        return findTrustAnchor(cert) != null;
    }

    public synchronized TrustAnchor findTrustAnchor(X509Certificate cert) {
        for (int i = 0; i < anchors.size(); i++) {
            TrustAnchor ta = (TrustAnchor) anchors.get(i);
            if (ta.getTrustedCert().equals(cert)) {
                return ta;
            }
        }
        return null;
    }

    // callers hand in the issuer of an X509IssuerSerial: the anchor is found by issuer and serial
    public TrustAnchor getTrustAnchor(X500Principal issuer, BigInteger serialNumber) {
        // Finds the certificate by issuer and serial in a snapshot, then looks up its anchor under
        // the lock again; an anchor removed in between yields null.
        X509Certificate cert = CertificateRegistry.Find(getCertificateList(), issuer, serialNumber);
        return cert == null ? null : findTrustAnchor(cert);
    }

    public TrustAnchor getTrustAnchor(String issuer, String serialNumber) {
        return getTrustAnchor(new X500Principal(issuer), new BigInteger(serialNumber));
    }

    public X509Certificate[] getCertificates(X500Principal subject) {
        List found = new ArrayList();
        List certs = getCertificateList();
        for (int i = 0; i < certs.size(); i++) {
            X509Certificate cert = (X509Certificate) certs.get(i);
            if (cert.getSubjectX500Principal().equals(subject)) {
                found.add(cert);
            }
        }
        return (X509Certificate[]) found.toArray(new X509Certificate[found.size()]);
    }

    public X509Certificate[] getCertificates(String subject) {
        return getCertificates(new X500Principal(subject));
    }

    public synchronized int getTrustAnchorCount() {
        return anchors.size();
    }

    public synchronized Collection getAll() {
        return new ArrayList(anchors);
    }

    public CertStore getCertStore() throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        return CertStore.getInstance("Collection", new CollectionCertStoreParameters(getCertificateList()));
    }

    /**
     * A fresh list of the trusted certificates in insertion order, built under the lock so callers
     * can scan it without holding it.
     */
    private synchronized List getCertificateList() {
        List certs = new ArrayList();
        for (int i = 0; i < anchors.size(); i++) {
            certs.add(((TrustAnchor) anchors.get(i)).getTrustedCert());
        }
        return certs;
    }
}
