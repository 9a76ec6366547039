package hu.telvilia.cryptosigno.api.a2.xml.dsig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One finding that a structure report can contain: its section, id, level, parameters and text.
 */
public class ReportEntry {

	public String level;

	public final StringBuffer messages = new StringBuffer();

	private final String section;

	private final String id;

	private final Map<String, String> parameters = new LinkedHashMap<String, String>();

	public ReportEntry(String section, String id) {
		this.section = section;
		this.id = id;
	}

	public void addParameter(String name, String value) {
		parameters.put(name, value);
	}

	/** The finding for one element, as one line. */
	String format(String elementName) {
		return level + " " + section + " " + id + " " + parameters + " " + elementName + ": " + messages;
	}
}
