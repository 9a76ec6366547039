package hu.telvilia.cryptosigno.api.a2.xml.objects;

/**
 * The type (a URI) of a reference of a manifest or signature, and its data object's URI.
 */
public class ReferenceInfo {

	private final String type;

	private final String uri;

	public ReferenceInfo(String type, String uri) {
		this.type = type;
		this.uri = uri;
	}

	public String getType() {
		return type;
	}
}
