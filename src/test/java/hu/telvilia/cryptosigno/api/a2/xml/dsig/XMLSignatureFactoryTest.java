/*
 * Unit tests of this package's XMLSignatureFactory helpers. The JDK's javax.xml.crypto DOM factory
 * is used only to produce an enveloped signature to verify. The MIME registry test changes static
 * registry state and leaves it empty. The signature test verifies, then tampers with the content
 * and the digest. The CRL test checks revocation and works out the grace-period cut-off. The last
 * test canonicalizes a single element.
 */
package hu.telvilia.cryptosigno.api.a2.xml.dsig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.security.cert.X509CRL;
import java.util.Collections;
import java.util.Date;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The XML signature factory: MIME registry, signature value, CRL check, canonicalisation. */
public class XMLSignatureFactoryTest {

	static Document parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for getElementsByTagNameNS to find the Signature element.
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void mimeRegistryRegistersFindsListsAndClears() {
		// The assertions show that names and types match regardless of case: "XML" is found as
		// "xml", the type is found as "TEXT/XML", the original name "XML" comes back, and the map
		// key is "xml".
		XMLSignatureFactory.register("XML", "text/xml");
		assertTrue(XMLSignatureFactory.isRegistered("xml"));
		assertEquals("text/xml", XMLSignatureFactory.getAlgorithm("XML").getType());
		assertEquals("XML", XMLSignatureFactory.findAlgorithmByType("TEXT/XML").getName());
		assertTrue(XMLSignatureFactory.hasType("text/xml"));
		assertTrue(XMLSignatureFactory.getAlgorithms().containsKey("xml"));
		XMLSignatureFactory.unregister("xml");
		assertFalse(XMLSignatureFactory.isRegistered("xml"));
		XMLSignatureFactory.register("pdf", "application/pdf");
		// After clearing, the registry is empty, pdf included, for any later user in the same JVM.
		XMLSignatureFactory.clearAlgorithms();
		assertTrue(XMLSignatureFactory.getAlgorithms().isEmpty());
	}

	@Test
	public void signatureValueOfAnEnvelopedSignature() throws Exception {
		TestPki pki = new TestPki();
		Document doc = parse("<doc><a>text</a></doc>");
		// Fully qualified to tell the JDK factory apart from this package's class of the same
		// name.
		javax.xml.crypto.dsig.XMLSignatureFactory jsr = javax.xml.crypto.dsig.XMLSignatureFactory.getInstance("DOM");
		// URI "" digests the whole document; the enveloped transform leaves the Signature element
		// out of that digest, so adding it to doc keeps the digest valid.
		Reference ref = jsr.newReference("", jsr.newDigestMethod(DigestMethod.SHA256, null),
				Collections.singletonList(jsr.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null);
		SignedInfo si = jsr.newSignedInfo(jsr.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
				jsr.newSignatureMethod(SignatureMethod.RSA_SHA256, null), Collections.singletonList(ref));
		// With the document element as parent, the Signature element is appended under <doc>.
		jsr.newXMLSignature(si, null).sign(new DOMSignContext(pki.eeKeys.getPrivate(), doc.getDocumentElement()));
		Element sig = (Element) doc.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature").item(0);

		assertTrue(XMLSignatureFactory.verifyWithResolvers(sig, "", pki.eeKeys.getPublic(), null, null));
		assertTrue(XMLSignatureFactory.verifySignatureWithKey(sig, "", pki.eeKeys.getPublic()));

		// Changing the signed text makes the reference digest differ, so the resolver route
		// refuses it.
		doc.getElementsByTagName("a").item(0).setTextContent("changed");
		assertFalse(XMLSignatureFactory.verifyWithResolvers(sig, "", pki.eeKeys.getPublic(), null, null));
		Element digest = (Element) sig.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "DigestValue").item(0);
		// The length is kept while the first four Base64 characters are replaced; with both
		// content and DigestValue altered, verifySignatureWithKey also refuses.
		digest.setTextContent("AAAA" + digest.getTextContent().substring(4));
		assertFalse(XMLSignatureFactory.verifySignatureWithKey(sig, "", pki.eeKeys.getPublic()));
	}

	@Test
	public void revocationByCrlWithGracePeriod() throws Exception {
		TestPki pki = new TestPki();
		Date now = new Date();
		// The CRL is issued one hour ago and revokes serial 3 as of two hours ago.
		X509CRL crl = pki.crl(new Date(now.getTime() - TestPki.HOUR), new Date(now.getTime() - 2 * TestPki.HOUR));
		StringBuffer sb = new StringBuffer();
		assertTrue(XMLSignatureFactory.checkRevocationByCrl(pki.good, crl, now, null, sb));
		assertEquals("", sb.toString());
		// The same sb is reused; it is empty after the good check and gets a message only from the
		// revoked one.
		assertFalse(XMLSignatureFactory.checkRevocationByCrl(pki.revoked, crl, now, null, sb));
		assertTrue(sb.length() > 0);
		// issued a day before the check time: it lists nothing yet, and the grace period shows it stale
		X509CRL stale = pki.crl(new Date(now.getTime() - 24 * TestPki.HOUR), null);
		assertTrue(XMLSignatureFactory.checkRevocationByCrl(pki.revoked, stale, now, null, new StringBuffer()));
		int grace = XMLSignatureFactory.getGracePeriodMinutes(new SignatureInfo2(false, null), false, false);
		assertEquals(1440, grace);
		// addMinutes(-1440, now) gives now minus 24 hours, which is exactly the stale CRL's
		// thisUpdate. Since after() is strict, the stale CRL does not pass, while the CRL issued
		// one hour ago does.
		Date mustBeIssuedAfter = XMLSignatureFactory.addMinutes(-grace, now, null);
		assertFalse(stale.getThisUpdate().after(mustBeIssuedAfter));
		assertTrue(crl.getThisUpdate().after(mustBeIssuedAfter));
	}

	@Test
	public void canonicalizeWithTheCallersUri() throws Exception {
		// Double spaces, attributes out of order, mixed quotes and a comment, all of which
		// canonical form changes.
		Document doc = parse("<r><a  c='2' b=\"1\">x<!--note--></a></r>");
		byte[] c14n = XMLSignatureFactory.canonicalize(CanonicalizationMethod.INCLUSIVE, doc.getElementsByTagName("a").item(0));
		// Inclusive canonicalization without comments sorts attributes by name, writes them with
		// double quotes and single spaces, and drops the comment.
		assertEquals("<a b=\"1\" c=\"2\">x</a>", new String(c14n, "UTF-8"));
	}
}
