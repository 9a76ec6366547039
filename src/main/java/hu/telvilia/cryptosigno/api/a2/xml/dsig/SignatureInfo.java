package hu.telvilia.cryptosigno.api.a2.xml.dsig;

import hu.telvilia.cryptosigno.api.a2.ocsp.OcspRequesterFactory;
import hu.telvilia.cryptosigno.api.a2.policy.SignaturePolicy;
import hu.telvilia.cryptosigno.api.a2.xml.objects.XmlObjectWrapper;

import java.util.Vector;

/**
 * Parameters of a signature to be made: its type and the algorithms it uses.
 */
public class SignatureInfo {

	private int type;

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

	private int policyLevel;

	private SignaturePolicy signaturePolicy;

	private int includeSignatureTimeStamp;

	private int includeCompleteCertificateRefs;

	private int includeCompleteRevocationRefs;

	private boolean includeCertificateValues;

	private boolean includeRevocationValues;

	private String digestAlgForTimeStamps;

	private OcspRequesterFactory autoOCSPAvailabilityInfos;

	private String conformanceLevel;

	private boolean conformanceRequiredForValidResult;

	private Vector referenceResolvers = new Vector();

	private Vector referenceUris = new Vector();

	private Vector objects = new Vector();

	/** The signature parameters that the policy prescribes, under that policy. */
	public SignatureInfo(SignaturePolicy policy) {
		this(policy.getSignatureInfo());
		signaturePolicy = policy;
	}

	/** A copy of the parameters. */
	public SignatureInfo(SignatureInfo other) {
		this(other.type, other.digestAlgorithm);
		signatureAlgorithm = other.signatureAlgorithm;
		canonicalizationMethod = other.canonicalizationMethod;
		transformMethod = other.transformMethod;
		keyAlgorithm = other.keyAlgorithm;
		policyId = other.policyId;
		policyLevel = other.policyLevel;
		signaturePolicy = other.signaturePolicy;
		includeSignatureTimeStamp = other.includeSignatureTimeStamp;
		includeCompleteCertificateRefs = other.includeCompleteCertificateRefs;
		includeCompleteRevocationRefs = other.includeCompleteRevocationRefs;
		includeCertificateValues = other.includeCertificateValues;
		includeRevocationValues = other.includeRevocationValues;
		digestAlgForTimeStamps = other.digestAlgForTimeStamps;
		autoOCSPAvailabilityInfos = other.autoOCSPAvailabilityInfos;
		conformanceLevel = other.conformanceLevel;
		conformanceRequiredForValidResult = other.conformanceRequiredForValidResult;
		referenceResolvers = new Vector(other.referenceResolvers);
		referenceUris = new Vector(other.referenceUris);
		objects = new Vector(other.objects);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPolicyLevel() {
		return policyLevel;
	}

	public void setPolicyLevel(int policyLevel) {
		this.policyLevel = policyLevel;
	}

	public SignaturePolicy getSignaturePolicy() {
		return signaturePolicy;
	}

	public int getIncludeSignatureTimeStamp() {
		return includeSignatureTimeStamp;
	}

	public void setIncludeSignatureTimeStamp(int include) {
		includeSignatureTimeStamp = include;
	}

	public int getIncludeCompleteCertificateRefs() {
		return includeCompleteCertificateRefs;
	}

	public void setIncludeCompleteCertificateRefs(int include) {
		includeCompleteCertificateRefs = include;
	}

	public int getIncludeCompleteRevocationRefs() {
		return includeCompleteRevocationRefs;
	}

	public void setIncludeCompleteRevocationRefs(int include) {
		includeCompleteRevocationRefs = include;
	}

	public boolean getIncludeCertificateValues() {
		return includeCertificateValues;
	}

	public void setIncludeCertificateValues(boolean include) {
		includeCertificateValues = include;
	}

	public boolean getIncludeRevocationValues() {
		return includeRevocationValues;
	}

	public void setIncludeRevocationValues(boolean include) {
		includeRevocationValues = include;
	}

	public void setDigestAlgForTimeStamps(String digestAlgorithm) {
		digestAlgForTimeStamps = digestAlgorithm;
	}

	public OcspRequesterFactory getAutoOCSPAvailabilityInfos() {
		return autoOCSPAvailabilityInfos;
	}

	public void setAutoOCSPAvailabilityInfos(OcspRequesterFactory factory) {
		autoOCSPAvailabilityInfos = factory;
	}

	public String getConformanceLevel() {
		return conformanceLevel;
	}

	public void setConformanceLevel(String level) {
		conformanceLevel = level;
	}

	public void setConformanceLevel(String level, boolean requiredForValidResult) {
		conformanceLevel = level;
		conformanceRequiredForValidResult = requiredForValidResult;
	}

	public boolean isConformanceRequiredForValidResult() {
		return conformanceRequiredForValidResult;
	}

	/** The ReferenceResolvers of the data to sign. */
	public Vector getReferenceResolvers() {
		return referenceResolvers;
	}

	/** The URIs of the data to sign. */
	public Vector getReferenceUris() {
		return referenceUris;
	}

	/** The ds:Object elements to put into the signature. */
	public Vector getObjects() {
		return objects;
	}

	public void addObject(XmlObjectWrapper object) {
		objects.add(object);
	}
}
