package hu.telvilia.cryptosigno.api.a2.xml.xades;

import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Creates the namespaced elements of XAdES and ASiC documents.
 */
public class XMLType {

	private static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

	private XMLType() {
	}

	/**
	 * An element of the namespace, named prefix:local when a prefix is given (and declaring it),
	 * else local in the default namespace.
	 */
	public static Element createPrefixedElement(Document document, String namespaceUri, String localName, String prefix) {
		if (Util.Empty(prefix)) {
			Element element = document.createElementNS(namespaceUri, localName);
			if (!Util.Empty(namespaceUri)) {
				element.setAttributeNS(XMLNS_NS, "xmlns", namespaceUri);
			}
			return element;
		}
		Element element = document.createElementNS(namespaceUri, prefix + ":" + localName);
		element.setAttributeNS(XMLNS_NS, "xmlns:" + prefix, namespaceUri);
		return element;
	}

	/** An element of the namespace, with the prefix registered for it. */
	public static Element createElement(Document document, String namespaceUri, String localName) {
		return createPrefixedElement(document, namespaceUri, localName, XMLSignatureBase.getPrefix(namespaceUri));
	}

	/** An element of the namespace with the given prefix. */
	public static Element createElement(Document document, String localName, String prefix, String namespaceUri) {
		return createPrefixedElement(document, namespaceUri, localName, prefix);
	}
}
