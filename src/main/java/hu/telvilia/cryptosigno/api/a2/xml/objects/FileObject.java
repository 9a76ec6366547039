package hu.telvilia.cryptosigno.api.a2.xml.objects;

/**
 * A file to be signed, by its path.
 */
public class FileObject extends SignedObject {

	private final String filePath;

	public FileObject(String filePath, DataObject dataObject) {
		super(dataObject);
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}
}
