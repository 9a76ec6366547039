package hu.telvilia.cryptosigno.api.a2.xml.dsig;

import org.w3c.dom.Element;

/**
 * Collects the findings of a structure report, one line each.
 */
public class ReportBuilder {

	private final StringBuffer text = new StringBuffer();

	void add(ReportEntry entry, Element element) {
		text.append(entry.format(element.getTagName())).append('\n');
	}

	public String toString() {
		return text.toString();
	}
}
