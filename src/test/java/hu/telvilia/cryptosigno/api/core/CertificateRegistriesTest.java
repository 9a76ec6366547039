/*
 * Works the certificate registries reached through A2ApiControlImpl. The trust-anchor store and
 * the intermediate registry are queried by certificate and by issuer name plus serial string. An
 * expired certificate is refused on add, and CertPathResultHolder rethrows the validator failure
 * it holds. Each test builds its own control, so registry contents do not carry over between
 * tests.
 */
package hu.telvilia.cryptosigno.api.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hu.telvilia.cryptosigno.api.CertificateManager;
import hu.telvilia.cryptosigno.api.TestCerts;
import hu.telvilia.cryptosigno.api.TrustAnchorStore;

import java.security.KeyPair;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.junit.Test;

public class CertificateRegistriesTest {

    @Test
    public void trustAnchorsAndCertificates() throws Exception {
        A2ApiControlImpl control = new A2ApiControlImpl();
        KeyPair keys = TestCerts.keyPair();
        X509Certificate root = TestCerts.selfSigned(keys, "CN=Root,O=Test", 7, new Date(), 10, true);
        // For a self-signed certificate the issuer equals the subject, and this RFC 2253 string is
        // the lookup key used below.
        String issuer = root.getIssuerX500Principal().getName();

        TrustAnchorStore anchors = control.serviceGetTrustAnchorRegistry();
        TrustAnchor ta = anchors.addTrustAnchor(root, new Date());
        assertTrue(anchors.containsTrustAnchor(root));
        assertSame(ta, anchors.findTrustAnchor(root));
        // The serial is given as a string; "7" matches the root and "8" matches nothing.
        assertSame(ta, anchors.getTrustAnchor(issuer, "7"));
        assertNull(anchors.getTrustAnchor(issuer, "8"));
        // A null selector returns every certificate in the store, here exactly one.
        assertEquals(1, anchors.getCertStore().getCertificates(null).size());
        // Removal hands back the same TrustAnchor object that the add returned.
        assertSame(ta, anchors.removeTrustAnchor(root));
        assertFalse(anchors.containsTrustAnchor(root));

        CertificateManager intermediates = control.serviceGetIntermediateCertRegistry();
        // The root removed from the anchors can go into the intermediate registry, and that does
        // not put it in the personal end-entity registry.
        intermediates.addCertificate(root);
        assertTrue(intermediates.containsCertificate(root));
        assertSame(root, intermediates.getCertificate(issuer, "7"));
        assertEquals(1, intermediates.getCertificates(issuer).length);
        assertSame(root, intermediates.removeCertificate(root));
        assertFalse(intermediates.containsCertificate(root));
        assertFalse(control.serviceGetPersonalEECertRegistry().containsCertificate(root));
    }

    @Test
    public void expiredCertificateIsRefused() throws Exception {
        A2ApiControlImpl control = new A2ApiControlImpl();
        KeyPair keys = TestCerts.keyPair();
        // The validity begins 30 days back, and both registries are expected to reject the
        // certificate as expired at the current date.
        X509Certificate old = TestCerts.selfSigned(keys, "CN=Old", 1, new Date(System.currentTimeMillis() - 30 * TestCerts.DAY), 10, true);
        try {
            control.serviceGetTrustAnchorRegistry().addTrustAnchor(old, new Date());
            fail();
        } catch (CertificateExpiredException expected) {
        }
        try {
            control.serviceGetOtherEECertRegistry().addCertificate(old, new Date());
            fail();
        } catch (CertificateExpiredException expected) {
        }
        // The failed add leaves the anchor count at zero.
        assertEquals(0, control.serviceGetTrustAnchorRegistry().getTrustAnchorCount());
    }

    @Test
    public void failedPathValidationIsReported() throws Exception {
        CertPathResultHolder holder = new CertPathResultHolder();
        CertPathValidatorException failure = new CertPathValidatorException("no path");
        // The holder keeps the exception and getTrustAnchor throws that same instance.
        holder.setValidatorException(failure);
        try {
            holder.getTrustAnchor();
            fail();
        } catch (CertPathValidatorException expected) {
            assertSame(failure, expected);
        }
    }
}
