/*
 * Builds a CMS signature over "hello" with BouncyCastle, signed by a certificate that a separate
 * CA issued. SignatureVerifier then checks it against the control's registries. It fails with
 * UnknownCertificateIssuerException while the CA is unknown and passes once the CA is a trust
 * anchor, reporting signer and issuer. It fails with SignatureException after the content bytes
 * are altered.
 */
package hu.telvilia.cryptosigno.api.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import hu.telvilia.cryptosigno.api.TestCerts;
import hu.telvilia.cryptosigno.api.UnknownCertificateIssuerException;
import hu.telvilia.cryptosigno.api.a2.signature.data.SignedData;

import java.security.KeyPair;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.Collections;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.Test;

public class SignatureVerifierTest {

    @Test
    public void verifiesAgainstTheRegistries() throws Exception {
        KeyPair caKeys = TestCerts.keyPair(), keys = TestCerts.keyPair();
        // A null issuer certificate makes the CA self-issued with its own key.
        X509Certificate ca = TestCerts.issue(caKeys, "CN=CA", 1, null, caKeys.getPrivate(), true);
        X509Certificate signer = TestCerts.issue(keys, "CN=Signer", 2, ca, caKeys.getPrivate(), false);
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate()), signer));
        // Only the signer certificate is embedded, so the CA can come only from the registries.
        generator.addCertificates(new JcaCertStore(Collections.singletonList(signer)));
        // true encapsulates the content, so "hello" is inside the encoded bytes.
        byte[] encoded = generator.generate(new CMSProcessableByteArray("hello".getBytes("US-ASCII")), true).getEncoded();

        A2ApiControlImpl control = new A2ApiControlImpl();
        SignatureVerifier verifier = new SignatureVerifier(control);
        try {
            verifier.verify(new SignedData(encoded));
            fail();
        } catch (UnknownCertificateIssuerException expected) {
        }
        control.serviceGetTrustAnchorRegistry().addTrustAnchor(ca);
        verifier.verify(new SignedData(encoded));
        assertEquals(signer, verifier.getSignerCertificate());
        assertEquals(ca, verifier.getIssuerCertificate());

        // ISO-8859-1 maps each byte to one char, so the index of the first "hello" is also its
        // byte offset, and 'j' replaces its 'h'.
        String der = new String(encoded, "ISO-8859-1");
        encoded[der.indexOf("hello")] = 'j';
        try {
            verifier.verify(new SignedData(encoded));
            fail();
        } catch (SignatureException expected) {
        }
    }
}
