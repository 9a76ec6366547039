/*
 * Checks CertificateHelper.getFileType on files written to a temporary directory whose names
 * either disagree with their content or say nothing of it, so the expected type has to come from
 * the bytes. The two files that are never written show the fallback to the extension.
 */
package hu.telvilia.cryptosigno.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import hu.telvilia.cryptosigno.api.TestCerts;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;
import org.junit.Test;

/** The file types that File > Open dispatches on. */
public class CertificateHelperTest {

    /**
     * Writes content to dir/name, replacing any file of that name, and returns that file for
     * getFileType.
     */
    File write(File dir, String name, byte[] content) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), content);
        return f;
    }

    @Test
    public void fileTypesByContentElseByExtension() throws Exception {
        File dir = Files.createTempDirectory("types").toFile();
        KeyPair keys = TestCerts.keyPair();
        X509Certificate cert = TestCerts.issue(keys, "CN=Type CA", 1, null, keys.getPrivate(), true);
        String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(cert.getEncoded())
                + "\n-----END CERTIFICATE-----\n";

        assertEquals("certificate/der", CertificateHelper.getFileType(write(dir, "a.bin", cert.getEncoded())));
        assertEquals("certificate/pem", CertificateHelper.getFileType(write(dir, "b.txt", pem.getBytes("US-ASCII"))));
        assertEquals("crl/der", CertificateHelper.getFileType(write(dir, "c", TestCerts.crl(keys, "CN=Type CA", 5).getEncoded())));
        // These are minimal responses, an unauthorized OCSP status with no body and a rejected
        // time stamp with no token, and they are still recognized.
        assertEquals("ocsp/der", CertificateHelper.getFileType(write(dir, "d",
                new OCSPRespBuilder().build(OCSPRespBuilder.UNAUTHORIZED, null).getEncoded())));
        assertEquals("timestamp/der", CertificateHelper.getFileType(write(dir, "e",
                new TimeStampResp(new PKIStatusInfo(PKIStatus.rejection), null).getEncoded())));
        // The leading newline shows that XML is recognized even when its declaration is not the
        // first byte.
        assertEquals("xml", CertificateHelper.getFileType(write(dir, "f.dat", "\n<?xml version=\"1.0\"?><a/>".getBytes("UTF-8"))));
        // An existing .cer file whose content matches no type gives null, so its extension does
        // not decide the type here.
        assertNull(CertificateHelper.getFileType(write(dir, "g.cer", "not a certificate".getBytes("US-ASCII"))));
        // Files that do not exist fall back to their extension: .tsr maps to a time stamp and .doc
        // to nothing.
        assertEquals("timestamp/der", CertificateHelper.getFileType(new File(dir, "absent.tsr")));
        assertNull(CertificateHelper.getFileType(new File(dir, "absent.doc")));
    }
}
