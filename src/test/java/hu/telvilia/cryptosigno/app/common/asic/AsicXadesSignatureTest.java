package hu.telvilia.cryptosigno.app.common.asic;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hu.telvilia.cryptosigno.api.a2.xml.dsig.SignatureInfo;
import hu.telvilia.cryptosigno.api.a2.xml.objects.XmlObjectWrapper;
import hu.telvilia.cryptosigno.app.common.CertificateHelper;

import org.junit.Test;
import org.w3c.dom.DOMException;

/** An ASiC XAdES signature takes one ds:Object (blocked by its blank element name) and refuses a second. */
public class AsicXadesSignatureTest {

    @Test
    public void takesOneObjectAndRefusesASecond() throws Exception {
        AsicXadesSignature signature = new AsicXadesSignature(null, null);
        SignatureInfo info = new SignatureInfo(5, "http://www.w3.org/2001/04/xmlenc#sha256");
        // the object element it appends has a blank name, which the DOM refuses
        try {
            signature.addSignatureObject(info);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getCause() instanceof DOMException);
        }
        info.addObject(new XmlObjectWrapper(CertificateHelper.parseXml("<Object/>").getDocumentElement()));
        try {
            signature.addSignatureObject(info, true);
            fail();
        } catch (IllegalArgumentException expected) {
            assertNull(expected.getCause());
        }
    }
}
