/*
 * Builds an ApiErrorDesc with code 42, a certificate as detail "a" and a CRL as detail "b", then
 * checks its text at two detail levels and in coded form.
 */
package hu.telvilia.cryptosigno.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.junit.Test;

public class ApiErrorDescTest {

    @Test
    public void describesCertificateAndCrlDetails() throws Exception {
        KeyPair keys = TestCerts.keyPair();
        X509Certificate cert = TestCerts.selfSigned(keys, "CN=Signer", 5, new Date(), 1, true);
        X509CRL crl = TestCerts.crl(keys, "CN=Signer", 9);
        ApiErrorDesc desc = new ApiErrorDesc(42, "failed");
        desc.putDetail("a", cert);
        desc.putDetail("b", crl);

        // At the minimum level only the message appears. At the fine level each detail follows on
        // a new line after a tab and its key, shown through Util's certificate and CRL
        // descriptions.
        assertEquals("failed", desc.describeAtLevel(ApiErrorDesc.DETAIL_MIN));
        String fine = desc.describeAtLevel(ApiErrorDesc.DETAIL_FINE);
        assertTrue(fine, fine.startsWith("failed\n\ta"));
        assertTrue(fine, fine.contains(Util.CertificateDescription(cert)));
        assertTrue(fine, fine.contains("\n\tb" + Util.CRLDescription(crl)));
        assertTrue(fine, Util.CRLDescription(crl).contains("CN=Signer"));

        // The coded form starts with the numeric code, then a tab and the first key.
        String coded = desc.toCodedString();
        assertTrue(coded, coded.startsWith("42\ta"));
        assertTrue(coded, coded.contains(Util.CertificateDescription(cert)));
    }
}
