package hu.telvilia.tsl.api.data;

/**
 * A code and the name that stands for it, as read from a name list.
 */
public class NameEntry {

	public String code;
	public String name;

	public NameEntry(String code, String name) {
		this.code = code;
		this.name = name;
	}
}
