/*
 * Tests CertPathWizard on a hierarchy built per test: a self-signed root, a sub CA signed by the
 * root, and end entities that endEntity issues under the sub CA. control(withCa) takes a control
 * from a fresh CryptoSignoApp, puts the root in its trust anchors and, when asked, the sub CA in
 * its intermediates. wizard wraps a control with the root as the only trusted certificate. The
 * tests cover path building from the registries, untrusted roots among embedded certificates,
 * cross-certified CAs, fetching an issuer through AIA from a loopback HTTP server, the permission
 * gate on import and removal, and text reports.
 */
package hu.telvilia.cryptosigno.app.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hu.telvilia.cryptosigno.api.BadApiUsageException;
import hu.telvilia.cryptosigno.api.CertPathResult;
import hu.telvilia.cryptosigno.api.TestCerts;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.OcspResponse;
import hu.telvilia.cryptosigno.api.core.A2ApiControl;
import hu.telvilia.cryptosigno.app.CryptoSignoApp;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;
import org.bouncycastle.cert.ocsp.RespID;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * CertPathWizard's jobs on certificates of a small CA made here: root, sub CA, end entity.
 */
public class CertPathWizardTest {

    /**
     * JUnit 4 makes a new instance for each test method, so every test gets freshly generated keys
     * and certificates.
     */
    final KeyPair rootKeys, caKeys, eeKeys;
    final X509Certificate root, ca;

    public CertPathWizardTest() throws Exception {
        rootKeys = TestCerts.keyPair();
        caKeys = TestCerts.keyPair();
        eeKeys = TestCerts.keyPair();
        // A null issuer means the root signs itself with rootKeys.
        root = TestCerts.issue(rootKeys, "CN=Root,O=Test", 1, null, rootKeys.getPrivate(), true);
        ca = TestCerts.issue(caKeys, "CN=Sub CA,O=Test", 2, root, rootKeys.getPrivate(), true);
    }

    /** An end-entity certificate of the sub CA whose AIA caIssuers names the URL. */
    X509Certificate endEntity(String caIssuersUrl) throws Exception {
        Date now = new Date();
        // The issuer name is copied from the sub CA's encoded subject so it matches byte for byte;
        // serial 3, valid one day before and after now.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(
                X500Name.getInstance(ca.getSubjectX500Principal().getEncoded()), BigInteger.valueOf(3),
                new Date(now.getTime() - TestCerts.DAY), new Date(now.getTime() + TestCerts.DAY),
                new X500Name("CN=Signer,O=Test"), eeKeys.getPublic());
        // Without a URL no AIA extension is added; otherwise a non-critical caIssuers entry holds
        // the URI.
        if (caIssuersUrl != null) {
            builder.addExtension(Extension.authorityInfoAccess, false, new AuthorityInformationAccess(
                    new AccessDescription(AccessDescription.id_ad_caIssuers,
                            new GeneralName(GeneralName.uniformResourceIdentifier, caIssuersUrl))));
        }
        // Signed with caKeys, so the sub CA is the issuer that verifies it.
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())));
    }

    /** The program's control, whose trust anchor registry holds the root and, when given, whose intermediate registry holds the CA. */
    A2ApiControl control(boolean withCa) throws Exception {
        A2ApiControl control = new CryptoSignoApp().getConfigManager().getControl();
        control.serviceGetTrustAnchorRegistry().addTrustAnchor(root, new Date());
        if (withCa) {
            control.serviceGetIntermediateCertRegistry().addCertificate(ca, new Date());
        }
        return control;
    }

    CertPathWizard wizard(A2ApiControl control, List<X509Certificate> registryCerts) throws Exception {
        // The wizard trusts only the root, and registryCerts is passed to the constructor and also
        // added through addControlCertificates.
        CertPathWizard wizard = new CertPathWizard(control.serviceGetCertificateChecker(),
                Collections.singletonList(root), registryCerts, new StringBuffer());
        wizard.addControlCertificates(registryCerts, control);
        return wizard;
    }

    @Test
    public void buildsPathFromTheRegistriesAndReportsAnUnknownIssuer() throws Exception {
        A2ApiControl control = control(true);
        CertPathWizard wizard = wizard(control, Arrays.asList(root, ca));
        X509Certificate ee = endEntity(null);

        CertPathResult result = wizard.buildCertPath(ee, new Date(), new StringBuffer());
        assertEquals(ee, result.getTargetCertificate());
        assertEquals(root, result.getTrustAnchor().getTrustedCert());
        // The chain runs from the end entity up to the root, which buildChainList also yields with
        // its candidates given root first.
        assertArrayEquals(new X509Certificate[] {ee, ca, root}, wizard.buildCertificateChain(ee));
        assertEquals(Arrays.asList(ee, ca, root), CertPathWizard.buildChainList(ee, Arrays.asList(root, ca), null));
        assertEquals(ca, CertPathWizard.findIssuer(ee, Arrays.asList(root, ca)));

        KeyPair strayKeys = TestCerts.keyPair();
        // This CA is in no registry or list, so both path building and the issuer search come back
        // null.
        X509Certificate strayCa = TestCerts.issue(strayKeys, "CN=Unknown CA", 9, null, strayKeys.getPrivate(), true);
        X509Certificate stray = TestCerts.issue(eeKeys, "CN=Stray", 4, strayCa, strayKeys.getPrivate(), false);
        assertNull(wizard.buildCertPath(stray, new Date(), new StringBuffer()));
        assertNull(CertPathWizard.findIssuer(stray, Arrays.asList(root, ca)));
    }

    /** The intermediates as a signature embeds them, with a self-signed root nobody trusts. */
    @Test
    public void selfSignedCertificateAmongIntermediatesIsNoTrustAnchor() throws Exception {
        KeyPair strayKeys = TestCerts.keyPair();
        // A self-signed root placed among the intermediates, as a signature could embed it, must
        // not serve as a trust anchor, so no path is built.
        X509Certificate strayRoot = TestCerts.issue(strayKeys, "CN=Embedded Root", 9, null, strayKeys.getPrivate(), true);
        X509Certificate signer = TestCerts.issue(eeKeys, "CN=Embedded Signer", 4, strayRoot, strayKeys.getPrivate(), false);
        CertPathWizard wizard = new CertPathWizard(control(true).serviceGetCertificateChecker(), Collections.singletonList(root),
                Arrays.asList(ca, strayRoot), new StringBuffer());
        assertNull(wizard.buildCertPath(signer, new Date(), new StringBuffer()));
    }

    /** CA A and CA B certify each other; the signer is A's. */
    @Test(timeout = 60000)
    public void crossCertifiedCasEndTheIssuerWalk() throws Exception {
        KeyPair aKeys = TestCerts.keyPair();
        KeyPair bKeys = TestCerts.keyPair();
        // B is self-signed, aByB is A certified by B, and bByA is B certified by A. The signer is
        // issued by A, so a walk signer, A, B, A would repeat, and the test timeout catches a walk
        // that never stops.
        X509Certificate bName = TestCerts.issue(bKeys, "CN=CA B", 10, null, bKeys.getPrivate(), true);
        X509Certificate aByB = TestCerts.issue(aKeys, "CN=CA A", 11, bName, bKeys.getPrivate(), true);
        X509Certificate bByA = TestCerts.issue(bKeys, "CN=CA B", 12, aByB, aKeys.getPrivate(), true);
        X509Certificate signer = TestCerts.issue(eeKeys, "CN=Cross Signer", 13, aByB, aKeys.getPrivate(), false);
        List<X509Certificate> cross = Arrays.asList(aByB, bByA);

        assertEquals(cross, CertPathWizard.collectAiaCertificates(signer, cross));
        assertEquals(bByA, CertPathWizard.findTrustedIssuer(signer, cross));
        // The chain ends at bByA instead of returning to aByB.
        assertEquals(Arrays.asList(signer, aByB, bByA), CertPathWizard.buildChainList(signer, cross, null));
    }

    @Test(timeout = 60000)
    public void fetchesTheMissingIssuerThroughAia() throws Exception {
        final byte[] caBytes = ca.getEncoded();
        // A one-element array lets the handler lambda increment a counter from inside.
        final int[] requests = new int[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ca.cer", exchange -> {
            requests[0]++;
            exchange.sendResponseHeaders(200, caBytes.length);
            exchange.getResponseBody().write(caBytes);
            exchange.close();
        });
        server.start();
        try {
            X509Certificate ee = endEntity("http://127.0.0.1:" + server.getAddress().getPort() + "/ca.cer");
            // The control lacks the sub CA and the wizard's list holds only the root, so the sub
            // CA can only come from the AIA URL.
            CertPathWizard wizard = wizard(control(false), Collections.singletonList(root));
            CertPathResult result = wizard.buildCertPath(ee, new Date(), new StringBuffer());
            // The built path leaves out the trust anchor, so it holds just the end entity and the
            // fetched sub CA.
            assertEquals(Arrays.asList(ee, ca), result.getBuilderResult().getCertPath().getCertificates());
            assertEquals(root, result.getTrustAnchor().getTrustedCert());
            assertTrue(requests[0] > 0);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void permissionGateStopsImportAndRemoval() throws Exception {
        // A fresh control has nothing registered; processCertificates must throw and leave both
        // registries unchanged.
        A2ApiControl control = new CryptoSignoApp().getConfigManager().getControl();
        List<X509Certificate> certs = Arrays.asList(root, ca);
        try {
            CertPathWizard.processCertificates(control, certs, new StringBuffer());
            fail();
        } catch (BadApiUsageException expected) {
        }
        assertFalse(control.serviceGetTrustAnchorRegistry().containsTrustAnchor(root));
        assertFalse(control.serviceGetIntermediateCertRegistry().containsCertificate(ca));

        // With root and sub CA registered, filterCertificates must throw and keep both.
        control = control(true);
        try {
            CertPathWizard.filterCertificates(control, certs, new StringBuffer());
            fail();
        } catch (BadApiUsageException expected) {
        }
        assertTrue(control.serviceGetTrustAnchorRegistry().containsTrustAnchor(root));
        assertTrue(control.serviceGetIntermediateCertRegistry().containsCertificate(ca));
    }

    @Test
    public void reportsDescribeCertificatesCrlsAndOcspResponses() throws Exception {
        X509Certificate ee = endEntity(null);
        String chain = CertPathWizard.formatChain(new X509Certificate[] {ee, ca, root}, "path");
        // formatChain keeps the given order, so the signer's name appears before the sub CA's.
        assertTrue(chain, chain.indexOf("CN=Signer") < chain.indexOf("CN=Sub CA") && chain.contains("CN=Root"));

        X509CRL crl = TestCerts.crl(caKeys, "CN=Sub CA,O=Test", 77);
        // One GOOD answer for serial 3, the end entity, with a SHA-1 CertificateID built from the
        // sub CA certificate. The response is signed with caKeys, carries no certificates and is
        // produced now.
        BasicOCSPRespBuilder ocsp = new BasicOCSPRespBuilder(new RespID(new X500Name("CN=Sub CA,O=Test")));
        ocsp.addResponse(new CertificateID(new JcaDigestCalculatorProviderBuilder().build().get(CertificateID.HASH_SHA1),
                new X509CertificateHolder(ca.getEncoded()), BigInteger.valueOf(3)), CertificateStatus.GOOD);
        OcspResponse response = new OcspResponse(new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL,
                ocsp.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate()), null, new Date()))
                .getEncoded());

        String text = CertPathWizard.describeObjects(new Object[] {ee, crl, response}, "objects");
        String[] lines = text.split("\n");
        // A header line plus one line per object gives 4 lines, each naming the object's class and
        // issuer or production time.
        assertEquals(text, 4, lines.length);
        assertTrue(lines[1], lines[1].contains("X509CertImpl") && lines[1].contains("CN=Signer"));
        assertTrue(lines[2], lines[2].contains("X509CRLImpl") && lines[2].contains("CN=Sub CA"));
        assertTrue(lines[3], lines[3].contains("OcspResponse OCSP response produced at"));
    }
}
