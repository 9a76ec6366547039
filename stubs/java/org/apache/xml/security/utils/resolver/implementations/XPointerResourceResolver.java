package org.apache.xml.security.utils.resolver.implementations;

import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.utils.resolver.ResourceResolverException;
import org.apache.xml.security.utils.resolver.ResourceResolverSpi;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in (stubs/): the XPointer resolver bound to a base node that the XML signature factory
 * imports; no Apache Santuario release has one. Resolves the two bare-name XPointer forms of
 * XML-DSig, "#xpointer(/)" (the document of the base node, comments kept) and
 * "#xpointer(id('X'))" (the element whose Id, ID or id attribute is X, comments kept).
 */
public class XPointerResourceResolver extends ResourceResolverSpi {

	private final Node baseNode;

	public XPointerResourceResolver(Node baseNode) {
		this.baseNode = baseNode;
	}

	public boolean engineCanResolve(Attr uri, String baseURI) {
		String v = uri.getNodeValue();
		return v != null && (v.equals("#xpointer(/)") || (v.startsWith("#xpointer(id(") && v.endsWith("))")));
	}

	public XMLSignatureInput engineResolve(Attr uri, String baseURI) throws ResourceResolverException {
		String v = uri.getNodeValue();
		Document doc = baseNode.getNodeType() == Node.DOCUMENT_NODE ? (Document) baseNode : baseNode.getOwnerDocument();
		Node target = doc;
		if (!v.equals("#xpointer(/)")) {
			String id = v.substring("#xpointer(id(".length(), v.length() - 2).replace("'", "").replace("\"", "");
			target = null;
			NodeList all = doc.getElementsByTagName("*");
			for (int i = 0; i < all.getLength() && target == null; i++) {
				Element e = (Element) all.item(i);
				if (id.equals(e.getAttribute("Id")) || id.equals(e.getAttribute("ID")) || id.equals(e.getAttribute("id")))
					target = e;
			}
			if (target == null)
				throw new ResourceResolverException("generic.EmptyMessage", new Object[] { id }, uri, baseURI);
		}
		XMLSignatureInput input = new XMLSignatureInput(target);
		input.setExcludeComments(false);
		input.setMIMEType("text/xml");
		return input;
	}
}
