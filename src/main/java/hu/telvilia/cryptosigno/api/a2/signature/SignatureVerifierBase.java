/*
 * Checks the first CMS signer and keeps its signer and issuer certificates for the getters, which
 * report the outcome of the last call. The candidate certificates are the caller's collection
 * followed by those embedded in the signed data. The signer certificate is matched by the signer
 * identifier. The issuer must have the signer's issuer name and a key that verifies the signer
 * certificate. The two fields are instance state shared between a call and the getters.
 */
package hu.telvilia.cryptosigno.api.a2.signature;

import hu.telvilia.cryptosigno.api.UnknownCertificateIssuerException;
import hu.telvilia.cryptosigno.api.a2.signature.data.SignedData;

import java.security.GeneralSecurityException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

/**
 * Verifies the first signer of a signed-data object: its certificate is found among
 * the object's and the given certificates, valid at the date, issued by a known
 * certificate and not revoked by a given CRL of that issuer, and the signature verifies.
 */
public abstract class SignatureVerifierBase {

    private X509Certificate signerCertificate;

    private X509Certificate issuerCertificate;

    protected void verifySignature(SignedData data, Date date, Collection certificates, Collection crls)
            throws CertificateException, SignatureException {
        // Cleared first, so a failed call leaves both getters returning null rather than an
        // earlier result.
        signerCertificate = null;
        issuerCertificate = null;
        // The caller's certificates come first, so when a certificate appears twice the caller's
        // copy is found first. Elements are cast to X509Certificate, so another type ends in
        // ClassCastException.
        List all = new ArrayList(certificates);
        JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
        // A null selector matches every certificate in the store.
        for (Iterator i = data.getCMSSignedData().getCertificates().getMatches(null).iterator(); i.hasNext();) {
            all.add(converter.getCertificate((X509CertificateHolder) i.next()));
        }
        Iterator signers = data.getCMSSignedData().getSignerInfos().getSigners().iterator();
        if (!signers.hasNext()) {
            throw new SignatureException("no signer");
        }
        // Only the first signer is examined; any further signers are ignored.
        SignerInformation signer = (SignerInformation) signers.next();
        X509Certificate cert = null;
        for (int i = 0; i < all.size() && cert == null; i++) {
            X509Certificate c = (X509Certificate) all.get(i);
            if (signer.getSID().match(new JcaX509CertificateHolder(c))) {
                cert = c;
            }
        }
        if (cert == null) {
            throw new CertificateException("no certificate of the signer");
        }
        // checkValidity throws CertificateExpiredException or CertificateNotYetValidException,
        // both CertificateExceptions, and this ends the call.
        cert.checkValidity(date);
        X509Certificate issuer = null;
        for (int i = 0; i < all.size() && issuer == null; i++) {
            X509Certificate c = (X509Certificate) all.get(i);
            // Several certificates may share the issuer name. The first one whose public key
            // verifies the signer certificate is taken, and failures with the others are
            // swallowed.
            if (c.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
                try {
                    cert.verify(c.getPublicKey());
                    issuer = c;
                } catch (GeneralSecurityException e) {
                    // another certificate of the same name
                }
            }
        }
        if (issuer == null) {
            throw new UnknownCertificateIssuerException(cert.getIssuerX500Principal().getName(), cert);
        }
        // Only CRLs issued under the chosen issuer's name are consulted. Any of them listing the
        // certificate rejects it, whatever date was passed in.
        for (Iterator i = crls.iterator(); i.hasNext();) {
            X509CRL crl = (X509CRL) i.next();
            if (crl.getIssuerX500Principal().equals(issuer.getSubjectX500Principal()) && crl.isRevoked(cert)) {
                throw new CertificateException("revoked: " + cert.getSerialNumber());
            }
        }
        try {
            // A false result and a failure to build the verifier both end as SignatureException.
            // The inner SignatureException is rethrown as is, and other exceptions are wrapped
            // with their cause.
            if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert))) {
                throw new SignatureException("signature does not verify");
            }
        } catch (SignatureException e) {
            throw e;
        } catch (Exception e) {
            throw new SignatureException(e.getMessage(), e);
        }
        // Stored only after every check passed.
        signerCertificate = cert;
        issuerCertificate = issuer;
    }

    public X509Certificate getSignerCertificate() {
        return signerCertificate;
    }

    public X509Certificate getIssuerCertificate() {
        return issuerCertificate;
    }
}
