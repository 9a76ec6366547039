package hu.telvilia.cryptosigno.app.common.ades;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of one signature of a verified document: its kind (XML or CMS), whether it is valid,
 * the error that made it invalid, its signer and the certificates of its path.
 */
public class VerificationResult {

    private final String kind;
    private final X509Certificate signer;
    private final List<X509Certificate> certificates = new ArrayList<X509Certificate>();
    private final Throwable error;

    /** A result of the kind; valid when error is null. */
    public VerificationResult(String kind, X509Certificate signer, List<X509Certificate> path, Throwable error) {
        this.kind = kind;
        this.signer = signer;
        if (path != null) {
            certificates.addAll(path);
        }
        this.error = error;
    }

    public boolean isValid() {
        return error == null;
    }

    public Throwable getError() {
        return error;
    }

    public X509Certificate getSignerCertificate() {
        return signer;
    }

    /** The signer and the certificates of its path (as far as they are known). */
    public List<X509Certificate> getCertificates() {
        return certificates;
    }

    public String toString() {
        return kind + (signer == null ? "" : ": " + signer.getSubjectX500Principal().getName());
    }
}
