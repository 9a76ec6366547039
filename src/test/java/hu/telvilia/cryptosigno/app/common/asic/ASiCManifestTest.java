package hu.telvilia.cryptosigno.app.common.asic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hu.telvilia.cryptosigno.api.ApiXMLException;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.XMLSignatureFactory;
import hu.telvilia.cryptosigno.api.a2.xml.objects.DigestResult;
import hu.telvilia.cryptosigno.api.a2.xml.objects.ReferenceInfo;
import hu.telvilia.cryptosigno.app.common.CertificateHelper;

import java.security.MessageDigest;

import org.junit.Test;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;

/** An ASiC manifest of two files; what its blank element names and namespace decide. */
public class ASiCManifestTest {

    @Test
    public void manifestOfTwoFiles() throws Exception {
        ASiCManifest manifest = new ASiCManifest("data.xml");
        byte[] first = MessageDigest.getInstance("SHA-256").digest("first".getBytes("UTF-8"));
        byte[] second = MessageDigest.getInstance("SHA-256").digest("second".getBytes("UTF-8"));
        manifest.addEntry("data.xml", new DigestResult(0, first), new ReferenceInfo("text/xml", null));
        manifest.addEntry("readme.txt", new DigestResult(0, second), new ReferenceInfo("text/plain", null));
        assertEquals(2, manifest.getEntryCount());
        assertArrayEquals(first, manifest.getEntry("data.xml").getDigest());
        assertArrayEquals(second, manifest.getEntry("readme.txt").getDigest());
        assertEquals("text/plain", manifest.getReference("readme.txt").getType());
        // no type known for a file without a ReferenceInfo: the MIME registry is blank
        try {
            manifest.addEntry("other.txt", new DigestResult(0, second));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // a file type registered by the program gives the entry its reference type
        XMLSignatureFactory.register(CertificateHelper.FILE_TYPE_XML, "text/xml");
        try {
            manifest.addEntry("other.xml", new DigestResult(0, second));
            assertEquals("text/xml", manifest.getReference("other.xml").getType());
        } finally {
            XMLSignatureFactory.unregister(CertificateHelper.FILE_TYPE_XML);
        }
        // the manifest's element names are blank: no document can be made of it
        try {
            manifest.toDocument();
            fail();
        } catch (ApiXMLException expected) {
            assertTrue(expected.getCause() instanceof DOMException);
        }
        // the accepted namespaces are blank: no manifest document loads
        Document document = CertificateHelper.parseXml("<ASiCManifest xmlns='http://uri.etsi.org/02918/v1.2.1#'>"
                + "<SigReference URI='signature.p7s'/><DataObjectReference URI='data.xml'/></ASiCManifest>");
        try {
            manifest.loadDocument(document);
            fail();
        } catch (ApiXMLException expected) {
        }
        assertEquals(0, manifest.getEntryCount());
    }
}
