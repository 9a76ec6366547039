/*
 * Walks the ds:Reference children of a SignedInfo by index, pairs each reference's URI with its
 * Base64-decoded DigestValue, and gathers the distinct DigestMethod Algorithm URIs in the order
 * they are first seen.
 */
package hu.telvilia.cryptosigno.api.a2.xml.xades;

import java.util.Base64;

import org.w3c.dom.Element;

import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;
import hu.telvilia.cryptosigno.api.a2.xml.objects.SignatureReference;
import hu.telvilia.cryptosigno.api.a2.xml.objects.SignatureReferenceInfo;

/**
 * Reads the references of a ds:SignedInfo: each URI with its recorded digest, and the digest
 * algorithms used.
 */
public class XadesParser {

	private final Element signedInfo;

	private final String defaultUri;

	public XadesParser(Element signedInfo, String defaultUri) {
		this.signedInfo = signedInfo;
		this.defaultUri = defaultUri;
	}

	public SignatureReferenceInfo parse() {
		SignatureReferenceInfo info = new SignatureReferenceInfo();
		int n = XMLSignatureBase.countChildElements(signedInfo, XMLSignatureBase.DSIG_NS, "Reference");
		for (int i = 0; i < n; i++) {
			Element ref = XMLSignatureBase.getChildElement(signedInfo, XMLSignatureBase.DSIG_NS, "Reference", i);
			Element method = XMLSignatureBase.getChildElement(ref, XMLSignatureBase.DSIG_NS, "DigestMethod", 0);
			Element value = XMLSignatureBase.getChildElement(ref, XMLSignatureBase.DSIG_NS, "DigestValue", 0);
			// A reference with no URI attribute takes defaultUri; an attribute that is present is
			// used as written, even when empty.
			String uri = ref.hasAttribute("URI") ? ref.getAttribute("URI") : defaultUri;
			// One entry per Reference element, in document order, so entries match the elements by
			// index; a missing DigestValue gives a null digest.
			info.getReferences().addElement(new SignatureReference(uri,
					value == null ? null : Base64.getMimeDecoder().decode(XMLSignatureBase.readIndentedText(value))));
			// The contains check keeps duplicates out: three references using one digest method
			// add one entry.
			if (method != null && !info.getAlgorithms().contains(method.getAttribute("Algorithm")))
				info.getAlgorithms().addElement(method.getAttribute("Algorithm"));
		}
		return info;
	}
}
