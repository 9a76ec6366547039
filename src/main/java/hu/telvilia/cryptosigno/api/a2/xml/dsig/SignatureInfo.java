package hu.telvilia.cryptosigno.api.a2.xml.dsig;

/**
 * Parameters of a signature to be made: its type and the algorithms it uses.
 */
public class SignatureInfo {

	private final int type;

	private String signatureAlgorithm;

	private String canonicalizationMethod;

	private String transformMethod;

	private final String digestAlgorithm;

	private String keyAlgorithm;

	private String policyId;

	public SignatureInfo(int type, String digestAlgorithm) {
		this.type = type;
		this.digestAlgorithm = digestAlgorithm;
	}

	public String getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public String getCanonicalizationMethod() {
		return canonicalizationMethod;
	}

	public String getTransformMethod() {
		return transformMethod;
	}

	public String getDigestAlgorithm() {
		return digestAlgorithm;
	}

	public String getKeyAlgorithm() {
		return keyAlgorithm;
	}

	public String getPolicyId() {
		return policyId;
	}
}
