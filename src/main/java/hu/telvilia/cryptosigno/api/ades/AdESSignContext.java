/*
 * A mutable holder of settings: the type is fixed at construction, and every other option is a
 * plain field that its accessors set and read, with no validation and no link between fields. The
 * one digest algorithm given at construction seeds both the reference digest and the time-stamp
 * digest, which can then be changed separately. Fields that are never set read null, 0 or false.
 */
package hu.telvilia.cryptosigno.api.ades;

import hu.telvilia.cryptosigno.api.a2.ocsp.OcspRequesterFactory;

/**
 * The parameters of a CAdES signature to create: its type, digest algorithms, signing policy,
 * the evidence to include and the conformance levels required.
 */
public class AdESSignContext
{

	private final int type;

	private AdESSignaturePolicy signaturePolicy;

	private String digestAlgorithmForReferences;

	private String digestAlgForTimeStamps;

	/**
	 * The include settings are ints passed through unchanged, and they stay 0 until set.
	 */
	private int includeSignatureTimeStamp;

	private int includeCompleteCertificateRefs;

	private int includeCompleteRevocationRefs;

	private boolean includeCertificateValues;

	private boolean includeRevocationValues;

	private OcspRequesterFactory autoOCSPAvailabilityInfos;

	private String pBPConformanceLevel;

	/**
	 * Each required flag is set only by the two-argument setter for its level; the one-argument
	 * setter changes just the level.
	 */
	private boolean pBPConformanceRequired;

	private String cBPConformanceLevel;

	private boolean cBPConformanceRequired;

	/** A context of the type, with the digest algorithm for the references and the time-stamps. */
	public AdESSignContext(int type, String digestAlgorithm)
	{
		this.type = type;
		// Both digest fields start equal; setDigestAlgorithmForReferences or
		// setDigestAlgForTimeStamps then changes one without the other.
		digestAlgorithmForReferences = digestAlgorithm;
		digestAlgForTimeStamps = digestAlgorithm;
	}

	public AdESSignaturePolicy getSignaturePolicy()
	{
		return signaturePolicy;
	}

	public void setSignaturePolicy(AdESSignaturePolicy signaturePolicy)
	{
		// Stores the reference as given; passing null clears the policy.
		this.signaturePolicy = signaturePolicy;
	}

	public void setDigestAlgorithmForReferences(String digestAlgorithm)
	{
		digestAlgorithmForReferences = digestAlgorithm;
	}

	public String getDigestAlgForTimeStamps()
	{
		return digestAlgForTimeStamps;
	}

	public void setDigestAlgForTimeStamps(String digestAlgorithm)
	{
		digestAlgForTimeStamps = digestAlgorithm;
	}

	public int getIncludeSignatureTimeStamp()
	{
		return includeSignatureTimeStamp;
	}

	public void setIncludeSignatureTimeStamp(int include)
	{
		includeSignatureTimeStamp = include;
	}

	public int getIncludeCompleteCertificateRefs()
	{
		return includeCompleteCertificateRefs;
	}

	public void setIncludeCompleteCertificateRefs(int include)
	{
		includeCompleteCertificateRefs = include;
	}

	public int getIncludeCompleteRevocationRefs()
	{
		return includeCompleteRevocationRefs;
	}

	public void setIncludeCompleteRevocationRefs(int include)
	{
		includeCompleteRevocationRefs = include;
	}

	public boolean getIncludeCertificateValues()
	{
		return includeCertificateValues;
	}

	public void setIncludeCertificateValues(boolean include)
	{
		includeCertificateValues = include;
	}

	public boolean getIncludeRevocationValues()
	{
		return includeRevocationValues;
	}

	public void setIncludeRevocationValues(boolean include)
	{
		includeRevocationValues = include;
	}

	public OcspRequesterFactory getAutoOCSPAvailabilityInfos()
	{
		return autoOCSPAvailabilityInfos;
	}

	public void setAutoOCSPAvailabilityInfos(OcspRequesterFactory factory)
	{
		autoOCSPAvailabilityInfos = factory;
	}

	public String getPBPConformanceLevel()
	{
		return pBPConformanceLevel;
	}

	public void setPBPConformanceLevel(String level)
	{
		// Only the level changes; pBPConformanceRequired keeps its earlier value, for example true
		// from a previous two-argument call.
		pBPConformanceLevel = level;
	}

	public void setPBPConformanceLevel(String level, boolean requiredForValidResult)
	{
		pBPConformanceLevel = level;
		pBPConformanceRequired = requiredForValidResult;
	}

	public boolean isPBPConformanceRequiredForValidResult()
	{
		return pBPConformanceRequired;
	}

	public String getCBPConformanceLevel()
	{
		return cBPConformanceLevel;
	}

	public void setCBPConformanceLevel(String level)
	{
		// Likewise, cBPConformanceRequired is left unchanged.
		cBPConformanceLevel = level;
	}

	public void setCBPConformanceLevel(String level, boolean requiredForValidResult)
	{
		cBPConformanceLevel = level;
		cBPConformanceRequired = requiredForValidResult;
	}

	public boolean isCBPConformanceRequiredForValidResult()
	{
		return cBPConformanceRequired;
	}
}
