package hu.telvilia.cryptosigno.app.common.certificates;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * The certificates that one configuration of the program brings: trusted roots, intermediate CA
 * certificates and others (end-entity certificates).
 */
public class AppConfig {

    /** Switch of ZipEntryInputStream.reset (0: a reset to the start only reopens the entry); stays 0. */
    public static int reopenOnly = 0;

    private final List<X509Certificate> trusted = new ArrayList<X509Certificate>();
    private final List<X509Certificate> intermediate = new ArrayList<X509Certificate>();
    private final List<X509Certificate> other = new ArrayList<X509Certificate>();

    public List<X509Certificate> getTrustedCertificates() {
        return trusted;
    }

    public List<X509Certificate> getIntermediateCertificates() {
        return intermediate;
    }

    public List<X509Certificate> getOtherCertificates() {
        return other;
    }
}
