package hu.telvilia.cryptosigno.api.a2.xml.objects;

/**
 * Content carried inside the signature document, with its MIME type and content type.
 */
public class InsideToBeSignedInfo extends SignedObject {

	private final String mimeType;

	private final String contentType;

	public InsideToBeSignedInfo(String mimeType, String contentType, DataObject dataObject) {
		super(dataObject);
		this.mimeType = mimeType;
		this.contentType = contentType;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getContentType() {
		return contentType;
	}
}
