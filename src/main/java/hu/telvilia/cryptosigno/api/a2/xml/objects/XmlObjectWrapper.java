package hu.telvilia.cryptosigno.api.a2.xml.objects;

import org.w3c.dom.Element;

/**
 * A ds:Object element to put into a signature.
 */
public class XmlObjectWrapper {

	private final Element element;

	public XmlObjectWrapper(Element element) {
		this.element = element;
	}

	public Element getElement() {
		return element;
	}
}
