package hu.telvilia.cryptosigno.api.a2.xml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static DOM helpers of the XML signature code: finding XML-DSig and XAdES elements by their
 * standard local names, reading text and namespaces.
 */
public abstract class XMLSignatureBase {

	/** Namespace of XML-DSig (W3C XML Signature). */
	public static final String DSIG_NS = "http://www.w3.org/2000/09/xmldsig#";

	/** The namespace URIs by prefix, and the prefixes by namespace URI, that the XML classes registered. */
	private static final Map<String, String> namespaces = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> prefixes = new ConcurrentHashMap<String, String>();

	/** The namespace URI registered for the prefix, or null. */
	public static String lookupNamespace(String prefix) {
		return namespaces.get(prefix);
	}

	/** Registers the namespace URI for the prefix, and the prefix for the URI. */
	public static void registerNamespace(String prefix, String uri) {
		namespaces.put(prefix, uri);
		prefixes.put(uri, prefix);
	}

	/** The prefix registered for the namespace URI, or null. */
	public static String getPrefix(String uri) {
		return uri == null ? null : prefixes.get(uri);
	}

	/** Registers the prefix for the namespace URI, and the URI for the prefix. */
	public static void registerPrefix(String uri, String prefix) {
		registerNamespace(prefix, uri);
	}

	/** The first element named local (any namespace) at or below e, or null. */
	private static Element findByLocalName(Element e, String local) {
		if (e == null)
			return null;
		if (local.equals(e.getLocalName()))
			return e;
		NodeList list = e.getElementsByTagNameNS("*", local);
		return list.getLength() > 0 ? (Element) list.item(0) : null;
	}

	public static Element findSignature(Element root) {
		if (root == null)
			return null;
		if ("Signature".equals(root.getLocalName()) && DSIG_NS.equals(root.getNamespaceURI()))
			return root;
		NodeList list = root.getElementsByTagNameNS(DSIG_NS, "Signature");
		return list.getLength() > 0 ? (Element) list.item(0) : null;
	}

	public static Element findSignedInfo(Element signature) {
		return getChildElement(signature, DSIG_NS, "SignedInfo", 0);
	}

	public static Element findSignedProperties(Element e) {
		return findByLocalName(e, "SignedProperties");
	}

	public static Element findCertificateValues(Element e) {
		return findByLocalName(e, "CertificateValues");
	}

	public static Element findCompleteCertificateRefs(Element e) {
		return findByLocalName(e, "CompleteCertificateRefs");
	}

	public static Element findRevocationValues(Element e) {
		return findByLocalName(e, "RevocationValues");
	}

	public static Element findCompleteRevocationRefs(Element e) {
		return findByLocalName(e, "CompleteRevocationRefs");
	}

	/** The index-th child element of parent with the namespace and local name, or null. */
	public static Element getChildElement(Element parent, String ns, String local, int index) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && local.equals(n.getLocalName())
					&& (ns == null ? n.getNamespaceURI() == null : ns.equals(n.getNamespaceURI())) && index-- == 0)
				return (Element) n;
		}
		return null;
	}

	public static int countChildElements(Element parent, String ns, String local) {
		int count = 0;
		while (getChildElement(parent, ns, local, count) != null)
			count++;
		return count;
	}

	/** The elements below e with the namespace and local name, in document order. */
	public static Collection<Element> findElementsNS(Element e, String ns, String local) {
		List<Element> found = new ArrayList<Element>();
		NodeList list = e == null ? null : e.getElementsByTagNameNS(ns, local);
		for (int i = 0; list != null && i < list.getLength(); i++)
			found.add((Element) list.item(i));
		return found;
	}

	public static String getNamespaceUri(Node node) {
		return node == null ? null : node.getNamespaceURI();
	}

	public static String getTextContent(Node node) {
		return node == null ? null : node.getTextContent();
	}

	public static String getElementName(Element e) {
		return e == null ? null : e.getTagName();
	}

	/** Whether the text is spread over several lines, as pretty-printed Base64 is. */
	public static boolean isIndentedFormat(Node text) {
		String s = text.getNodeValue();
		return s != null && (s.indexOf('\n') >= 0 || s.indexOf('\r') >= 0);
	}

	/** The text of the node with all white space removed. */
	public static String readIndentedText(Node node) {
		return node.getTextContent().replaceAll("\\s", "");
	}
}
