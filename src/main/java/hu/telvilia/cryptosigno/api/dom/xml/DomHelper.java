package hu.telvilia.cryptosigno.api.dom.xml;

import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;

import org.w3c.dom.Element;

/**
 * DOM helpers; they hand on to the ones of XMLSignatureBase.
 */
public class DomHelper {

	private DomHelper() {
	}

	/** The index-th child element of parent with the namespace (null for none) and local name, or null. */
	public static Element getChildElement(Element parent, String ns, String local, int index) {
		return XMLSignatureBase.getChildElement(parent, ns, local, index);
	}
}
