package hu.telvilia.cryptosigno.api;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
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

    public static final long DAY = 24L * 3600 * 1000;

    public static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /** A self-signed certificate valid from notBefore for days days, with digitalSignature usage when signing. */
    public static X509Certificate selfSigned(KeyPair keys, String dn, long serial, Date notBefore, int days, boolean signing) throws Exception {
        X500Name name = new X500Name(dn);
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(serial),
                notBefore, new Date(notBefore.getTime() + days * DAY), name, keys.getPublic());
        builder.addExtension(Extension.keyUsage, false, new KeyUsage(signing ? KeyUsage.digitalSignature : KeyUsage.keyEncipherment));
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    }

    public static X509CRL crl(KeyPair keys, String issuer, long revokedSerial) throws Exception {
        X509v2CRLBuilder builder = new X509v2CRLBuilder(new X500Name(issuer), new Date());
        builder.setNextUpdate(new Date(System.currentTimeMillis() + DAY));
        builder.addCRLEntry(BigInteger.valueOf(revokedSerial), new Date(), 0);
        return new JcaX509CRLConverter().getCRL(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    }
}
