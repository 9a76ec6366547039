package hu.telvilia.cryptosigno.api.a2.xml.objects;

/**
 * Something to be signed by a reference, with its data object format when one is given.
 */
public abstract class SignedObject {

	private final DataObject dataObject;

	protected SignedObject(DataObject dataObject) {
		this.dataObject = dataObject;
	}

	public DataObject getDataObject() {
		return dataObject;
	}
}
