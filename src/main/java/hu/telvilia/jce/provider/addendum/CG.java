package hu.telvilia.jce.provider.addendum;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.SortedMap;

import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Cross-certificate generator: issues, under a cross CA, a certificate for a CA certificate's
 * subject and public key, so that PKIX can anchor that CA at the cross CA's root. The
 * configuration holds, under any keys, the CA certificate (an X509Certificate), the cross CA's
 * PKCS#12 key store (a byte[]) and the key store's password (a String).
 */
public class CG {

    private final SortedMap config;

    public CG(SortedMap config) {
        this.config = config;
    }

    /**
     * Generates the cross certificate: same subject, key and validity as the configured CA
     * certificate, issued and signed by the key store's first key entry.
     *
     * @return the cross certificate, or null when the configuration lacks a part or signing
     *         fails; the reason is appended to errors.
     */
    public X509Certificate gcc(StringBuffer errors) {
        X509Certificate ca = null;
        byte[] store = null;
        String password = null;
        for (Object value : config.values()) {
            if (value instanceof X509Certificate) {
                ca = (X509Certificate) value;
            } else if (value instanceof byte[]) {
                store = (byte[]) value;
            } else if (value instanceof String) {
                password = (String) value;
            }
        }
        if (ca == null || store == null || password == null) {
            errors.append("cross certificate: the configuration lacks the CA certificate, the key store or its password");
            return null;
        }
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(new ByteArrayInputStream(store), password.toCharArray());
            for (Enumeration<String> aliases = ks.aliases(); aliases.hasMoreElements();) {
                String alias = aliases.nextElement();
                if (ks.isKeyEntry(alias)) {
                    PrivateKey key = (PrivateKey) ks.getKey(alias, password.toCharArray());
                    X509Certificate issuer = (X509Certificate) ks.getCertificate(alias);
                    JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer.getSubjectX500Principal(),
                            BigInteger.valueOf(System.currentTimeMillis()), ca.getNotBefore(), ca.getNotAfter(),
                            ca.getSubjectX500Principal(), ca.getPublicKey());
                    builder.addExtension(org.bouncycastle.asn1.x509.Extension.basicConstraints, true,
                            new org.bouncycastle.asn1.x509.BasicConstraints(true));
                    return new JcaX509CertificateConverter().getCertificate(
                            builder.build(new JcaContentSignerBuilder("SHA256with" + ("EC".equals(key.getAlgorithm()) ? "ECDSA" : key.getAlgorithm())).build(key)));
                }
            }
            errors.append("cross certificate: the key store holds no key");
        } catch (Exception e) {
            errors.append("cross certificate: ").append(e);
        }
        return null;
    }

    /** Subject, issuer, serial number and validity of the certificate on one line; "null" for null. */
    public static String CertificateDescription(X509Certificate cert) {
        return cert == null ? "null" : hu.telvilia.cryptosigno.api.Util.CertificateDescription(cert);
    }
}
