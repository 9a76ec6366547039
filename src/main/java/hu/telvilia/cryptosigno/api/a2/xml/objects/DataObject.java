package hu.telvilia.cryptosigno.api.a2.xml.objects;

/**
 * The XAdES DataObjectFormat of a signed reference: MIME type, encoding, the URI it describes and
 * the transform applied.
 */
public class DataObject {

	private final String uri;

	private final String encoding;

	private final String mimeType;

	private final String transform;

	public DataObject(String mimeType, String transform) {
		this(null, null, mimeType, transform);
	}

	public DataObject(String uri, String encoding, String mimeType, String transform) {
		this.uri = uri;
		this.encoding = encoding;
		this.mimeType = mimeType;
		this.transform = transform;
	}

	public String getUri() {
		return uri;
	}

	public String getEncoding() {
		return encoding;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getTransform() {
		return transform;
	}
}
