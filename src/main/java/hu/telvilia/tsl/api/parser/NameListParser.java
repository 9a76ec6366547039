package hu.telvilia.tsl.api.parser;

import hu.telvilia.tsl.api.data.NameEntry;
import hu.telvilia.tsl.api.data.NameEntryList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a name list: each child element of the list element is one entry, its code in the
 * attribute the parser is given and its name in the element's text.
 */
public class NameListParser {

	private final Element list;
	private final String codeAttribute;

	public NameListParser(Element list, String codeAttribute) {
		this.list = list;
		this.codeAttribute = codeAttribute;
	}

	public NameEntryList parse() {
		NameEntryList entries = new NameEntryList();
		for (Node n = list.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element) n;
				entries.add(new NameEntry(e.getAttribute(codeAttribute), e.getTextContent().trim()));
			}
		}
		return entries;
	}
}
