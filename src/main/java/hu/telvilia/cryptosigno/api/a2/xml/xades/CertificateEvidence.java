/*
 * Decodes each EncapsulatedX509Certificate found under a CertificateValues element from Base64 and
 * parses it as an X.509 certificate, keeping the order in which findElementsNS returns the
 * elements.
 */
package hu.telvilia.cryptosigno.api.a2.xml.xades;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collection;

import org.w3c.dom.Element;

import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;

/**
 * The certificates of a XAdES CertificateValues element (its EncapsulatedX509Certificate
 * children, ETSI EN 319 132-1).
 */
public class CertificateEvidence {

	private final X509Certificate[] certificates;

	public CertificateEvidence(Element certificateValues, String baseDir) throws Exception {
		Collection<Element> values = XMLSignatureBase.findElementsNS(certificateValues, "*", "EncapsulatedX509Certificate");
		// The array is sized from the match count before any parsing, and a malformed value makes
		// the constructor throw.
		certificates = new X509Certificate[values.size()];
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		int i = 0;
		for (Element e : values)
			certificates[i++] = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(decode(e)));
	}

	/** The Base64 content of an encapsulated value. */
	static byte[] decode(Element e) {
		// The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
		// wrapped, indented text decodes.
		return Base64.getMimeDecoder().decode(XMLSignatureBase.readIndentedText(e));
	}

	public X509Certificate[] getCertificates() {
		return certificates;
	}
}
