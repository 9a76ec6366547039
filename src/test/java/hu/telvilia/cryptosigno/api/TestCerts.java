/*
 * Builds test material with the JDK key generator and Bouncy Castle builders: 2048-bit RSA key
 * pairs, X.509 v3 certificates and v2 CRLs, all signed with SHA256withRSA and converted to JCA
 * objects. selfSigned and crl sign with the given pair's own private key. issue signs with the
 * issuer's key and takes the issuer's encoded subject as its issuer name, so a chain is built by
 * passing an earlier certificate and its key.
 */
package hu.telvilia.cryptosigno.api;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CRLConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Test helper: RSA keys, self-signed certificates and CRLs made with Bouncy Castle.
 */
public class TestCerts {

    /**
     * Milliseconds in a day: 24 × 3600 × 1000 = 86,400,000.
     */
    public static final long DAY = 24L * 3600 * 1000;

    public static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /** A self-signed certificate valid from notBefore for days days, with digitalSignature usage when signing. */
    public static X509Certificate selfSigned(KeyPair keys, String dn, long serial, Date notBefore, int days, boolean signing) throws Exception {
        // days * DAY is computed in long because DAY is long; 30 days gives 2,592,000,000 ms,
        // which would overflow an int.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(dn), BigInteger.valueOf(serial),
                notBefore, new Date(notBefore.getTime() + days * DAY), new X500Name(dn), keys.getPublic());
        // Non-critical key usage: digitalSignature when signing, else keyEncipherment; no basic
        // constraints are added.
        builder.addExtension(Extension.keyUsage, false, new KeyUsage(signing ? KeyUsage.digitalSignature : KeyUsage.keyEncipherment));
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    }

    /** A certificate valid for a day, issued by issuer (self-signed when null); a CA may sign certificates. */
    public static X509Certificate issue(KeyPair keys, String dn, long serial, X509Certificate issuer, PrivateKey issuerKey, boolean ca) throws Exception {
        Date now = new Date();
        // Reusing the issuer's encoded subject makes the issuer field the same encoding as that
        // subject, which path building compares.
        X500Name issuerName = issuer == null ? new X500Name(dn) : X500Name.getInstance(issuer.getSubjectX500Principal().getEncoded());
        // Validity runs from a day before now to a day after, so the certificate is valid as soon
        // as it is made.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuerName, BigInteger.valueOf(serial),
                new Date(now.getTime() - DAY), new Date(now.getTime() + DAY), new X500Name(dn), keys.getPublic());
        // Both extensions are critical; a CA gets keyCertSign and cRLSign, other certificates get
        // digitalSignature.
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        builder.addExtension(Extension.keyUsage, true, new KeyUsage(ca ? KeyUsage.keyCertSign | KeyUsage.cRLSign : KeyUsage.digitalSignature));
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)));
    }

    /**
     * Signed with the pair's private key, so it verifies against a certificate of the same pair;
     * nextUpdate is one day ahead.
     */
    public static X509CRL crl(KeyPair keys, String issuer, long revokedSerial) throws Exception {
        X509v2CRLBuilder builder = new X509v2CRLBuilder(new X500Name(issuer), new Date());
        builder.setNextUpdate(new Date(System.currentTimeMillis() + DAY));
        // Revokes the given serial as of now with reason code 0, which X.509 defines as
        // unspecified.
        builder.addCRLEntry(BigInteger.valueOf(revokedSerial), new Date(), 0);
        return new JcaX509CRLConverter().getCRL(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    }
}
