package hu.telvilia.cryptosigno.api.a2.xml.objects;

import java.util.Vector;

/**
 * The references of a SignedInfo (SignatureReference items) and the digest algorithms they use.
 */
public class SignatureReferenceInfo {

	private final Vector references = new Vector();

	private final ReferenceList algorithms = new ReferenceList();

	public boolean isEmpty() {
		return references.isEmpty();
	}

	/** Nothing to rewind: the lists are read by index. */
	public void reset() {
	}

	public Vector getReferences() {
		return references;
	}

	public ReferenceList getAlgorithms() {
		return algorithms;
	}
}
