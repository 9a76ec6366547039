package hu.telvilia.cryptosigno.api.a2.xml.dsig;

/**
 * An entry of the file-extension to MIME-type registry: a name (the extension) and its type. The
 * registry keys it by the lower-cased name.
 */
public class Algorithm {

	final String key;

	private final String name;

	private final String type;

	public Algorithm(String name, String type) {
		this.name = name;
		this.type = type;
		this.key = name.toLowerCase();
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
