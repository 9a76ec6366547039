package hu.telvilia.cryptosigno.api.a2.xml.dsig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Checks the structure of one element (its children by local name, its attributes and text) and
 * adds the given entry to the report for each rule that the element breaks.
 */
public class ElementChecker {

	private final Element element;

	private final ReportBuilder report;

	public ElementChecker(Element element, ReportBuilder report) {
		this.element = element;
		this.report = report;
	}

	private void expect(ReportEntry entry, boolean ok) {
		if (!ok)
			report.add(entry, element);
	}

	private static List<Element> children(Element e) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				list.add((Element) n);
		return list;
	}

	private int count(String name) {
		int c = 0;
		for (Element child : children(element))
			if (name.equals(child.getLocalName()))
				c++;
		return c;
	}

	private Element child(String name) {
		for (Element child : children(element))
			if (name.equals(child.getLocalName()))
				return child;
		return null;
	}

	private static boolean allIn(Element e, String[] names) {
		for (Element child : children(e))
			if (!Arrays.asList(names).contains(child.getLocalName()))
				return false;
		return true;
	}

	private static boolean hasText(Element e) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().length() > 0)
				return true;
		return false;
	}

	/** The element has child elements. */
	public void check(ReportEntry entry) {
		expect(entry, !children(element).isEmpty());
	}

	/** The element has the attribute. */
	public void check(ReportEntry entry, String attribute) {
		expect(entry, element.hasAttribute(attribute));
	}

	/** Every child element is one of names. */
	public void check(ReportEntry entry, String[] names) {
		expect(entry, allIn(element, names));
	}

	/** The child name is there, and its children are among names. */
	public void check(ReportEntry entry, String[] names, String name) {
		Element c = child(name);
		expect(entry, c != null && allIn(c, names));
	}

	/** When required, at least one of names is a child. */
	public void check(ReportEntry entry, String[] names, boolean required) {
		if (required)
			checkAnyChild(entry, names);
	}

	/** No child element is empty. */
	public void checkAll(ReportEntry entry) {
		boolean ok = true;
		for (Element c : children(element))
			ok &= hasText(c) || !children(c).isEmpty();
		expect(entry, ok);
	}

	/** Every one of names is a child. */
	public void checkAll(ReportEntry entry, String[] names) {
		boolean ok = true;
		for (int i = 0; i < names.length; i++)
			ok &= count(names[i]) > 0;
		expect(entry, ok);
	}

	/** No two child elements have the same name. */
	public void checkEach(ReportEntry entry) {
		boolean ok = true;
		for (Element c : children(element))
			ok &= count(c.getLocalName()) == 1;
		expect(entry, ok);
	}

	/** None of names is a child more than once. */
	public void checkEach(ReportEntry entry, String[] names) {
		boolean ok = true;
		for (int i = 0; i < names.length; i++)
			ok &= count(names[i]) <= 1;
		expect(entry, ok);
	}

	/** None of names is a child. */
	public void checkMissing(ReportEntry entry, String[] names) {
		boolean ok = true;
		for (int i = 0; i < names.length; i++)
			ok &= count(names[i]) == 0;
		expect(entry, ok);
	}

	/** The child name is not there. */
	public void checkMissing(ReportEntry entry, String name) {
		expect(entry, count(name) == 0);
	}

	/** When empty is true, the element has no child elements. */
	public void checkMissing(ReportEntry entry, boolean empty) {
		expect(entry, !empty || children(element).isEmpty());
	}

	/** The element has text or child elements. */
	public void checkContent(ReportEntry entry) {
		expect(entry, hasText(element) || !children(element).isEmpty());
	}

	/** The element has children, all among names. */
	public void checkChildren(ReportEntry entry, String[] names) {
		expect(entry, !children(element).isEmpty() && allIn(element, names));
	}

	/** The child name is there exactly once. */
	public void checkChild(ReportEntry entry, String name) {
		expect(entry, count(name) == 1);
	}

	/** The child name is there at most once, and its children are among names. */
	public void checkOptionalChild(ReportEntry entry, String[] names, String name) {
		Element c = child(name);
		expect(entry, count(name) <= 1 && (c == null || allIn(c, names)));
	}

	/** At least one of names is a child. */
	public void checkAnyChild(ReportEntry entry, String[] names) {
		boolean ok = false;
		for (int i = 0; i < names.length; i++)
			ok |= count(names[i]) > 0;
		expect(entry, ok);
	}

	/** Every attribute, namespace declarations aside, is one of names. */
	public void checkAttributes(ReportEntry entry, String[] names) {
		NamedNodeMap attributes = element.getAttributes();
		boolean ok = true;
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr a = (Attr) attributes.item(i);
			ok &= a.getName().startsWith("xmlns") || Arrays.asList(names).contains(a.getName());
		}
		expect(entry, ok);
	}

	/** The children named in names come in the order of names. */
	public void checkChildOrder(ReportEntry entry, String[] names) {
		int last = -1;
		boolean ok = true;
		for (Element c : children(element)) {
			int at = Arrays.asList(names).indexOf(c.getLocalName());
			ok &= at < 0 || at >= last;
			last = Math.max(last, at);
		}
		expect(entry, ok);
	}

	/** The element has text exactly when allowed. */
	public void checkText(ReportEntry entry, boolean allowed) {
		expect(entry, hasText(element) == allowed);
	}

	/** The element has child elements exactly when allowed. */
	public void checkElement(ReportEntry entry, boolean allowed) {
		expect(entry, !children(element).isEmpty() == allowed);
	}

	/** The element has a text value. */
	public void checkValue(ReportEntry entry) {
		expect(entry, hasText(element));
	}
}
