/*
 * Holds ASiC signing settings in fields behind the AsicSettings getters and setters. The mime
 * type, digest and canonicalization setters store what SettingCodec.validate or the
 * XMLSignatureFactory conversions return, not the raw argument. The description is kept in
 * SettingCodec.encode form and decoded on each read, with null falling back to a default. Named
 * attributes go into a sorted map created on first use.
 */
package hu.telvilia.cryptosigno.app.common.asic;

import hu.telvilia.cryptosigno.api.a2.ocsp.OcspRequesterFactory;
import hu.telvilia.cryptosigno.api.a2.policy.SignaturePolicy;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.XMLSignatureFactory;

import java.util.SortedMap;
import java.util.TreeMap;

public class AsicSettingsImpl implements AsicSettings {
	
	/**
	 * Built once at class load; index 0 is the description default and index 1 the mime type
	 * default.
	 */
	private static final String[] encodedStrings = {
		toXorString("".toCharArray()), //default description
		toXorString("".toCharArray()), //default mimetype
	};
	
	protected String mimeType = encodedStrings[1];
	protected int digestType = 0;
	protected int canonicalizationType = 0;
	protected String description = SettingCodec.encode(encodedStrings[0]);
	protected SignaturePolicy signaturePolicy = null;
	protected boolean compressed = false;
	protected boolean embedded = false;
	/**
	 * Null until the first putAttribute. The TreeMap uses natural key ordering, so a null name
	 * makes put throw.
	 */
	private SortedMap<String, Object> attributes;
	protected OcspRequesterFactory autoOCSPAvailabilityInfos;

	/**
	 * @see AsicSettings#getMimeType()
	 */
	@Override
	public String getMimeType() {
		return mimeType;
	}
	
	/**
	 * @see AsicSettings#setMimeType(java.lang.String)
	 */
	@Override
	public void setMimeType(String mimeType) throws IllegalArgumentException {
		// The field is assigned only after validate returns, so an exception leaves the old mime
		// type in place.
		this.mimeType = SettingCodec.validate(mimeType);
	}

	/**
	 * @see AsicSettings#getDigestType()
	 */
	public int getDigestType() {
		return digestType;
	}
	
	/**
	 * @see AsicSettings#setDigestType(int)
	 */
	public void setDigestType(int digestType) {
		// The converted code is stored, so getDigestType can return a different number than was
		// passed in.
		this.digestType = XMLSignatureFactory.convertDigestType(digestType);
	}
	
	/**
	 * @see AsicSettings#getCanonicalizationType()
	 */
	public int getCanonicalizationType() {
		return canonicalizationType;
	}
	
	/**
	 * @see AsicSettings#setCanonicalizationType(int)
	 */
	public void setCanonicalizationType(int canonicalizationType) {
		this.canonicalizationType = XMLSignatureFactory.convertCanonicalizationType(canonicalizationType);
	}
	
	/**
	 * @see AsicSettings#getSignaturePolicy()
	 */
	public SignaturePolicy getSignaturePolicy() {
		return signaturePolicy;
	}
	
	/**
	 * @see AsicSettings#setSignaturePolicy(SignaturePolicy)
	 */
	public void setSignaturePolicy(SignaturePolicy signaturePolicy) {
		this.signaturePolicy = signaturePolicy;
	}
	
	/**
	 * @see AsicSettings#setDescription(java.lang.String)
	 */
	public void setDescription(String description) throws IllegalArgumentException {
		// Input passing this check is decoded first so the encode below starts from plain text;
		// null skips it.
		if ((description != null) && (description.indexOf("") > -1)) { description = SettingCodec.decode(description); } //encoded to decoded
		if (description == null) { description = encodedStrings[0]; }
		this.description = SettingCodec.encode(description); //decoded to encoded
	}
	
	/**
	 * @see AsicSettings#getDescription()
	 */
	public String getDescription() {
		// A null field, which subclasses can set, is replaced by the encoded default before
		// decoding.
		if (description == null) { description = SettingCodec.encode(encodedStrings[0]); } //decoded to encoded
		return SettingCodec.decode(description);
	}

	@Override
	public void setCompressed(boolean b) {
		compressed = b;
	}

	@Override
	public boolean isCompressed() {
		return compressed;
	}

	@Override
	public void setEmbedded(boolean value) {
		embedded = value;
	}

	@Override
	public boolean isEmbedded() {
		return embedded;
	}

	@Override
	public void putAttribute(String propertyName, Object value) {
		if (attributes == null) { attributes = new TreeMap<String, Object>(); }
		attributes.put(propertyName, value);
	}

	@Override
	public Object getAttribute(String propertyName) {
		// Returns null both for an unknown name and for a name stored with a null value.
		return (attributes == null) ? null : attributes.get(propertyName);
	}
	
	public OcspRequesterFactory getAutoOCSPAvailabilityInfos() {
		return autoOCSPAvailabilityInfos;
	}

	public void setAutoOCSPAvailabilityInfos(OcspRequesterFactory autoOCSPAvailabilityInfos) {
		this.autoOCSPAvailabilityInfos = autoOCSPAvailabilityInfos;
	}

	/**
	 * XORs each character in place with a key picked by position modulo 5, so position 7 uses 7 %
	 * 5 = 2, key 30. The key is applied in the update step, after the switch sets it for that
	 * position. The caller's array is changed.
	 */
	private static String toXorString(char[] charArray) {
		int xorKey;
		for (char[] chars : new char[][]{charArray}) {
			char[] target = chars;
		    for (int pos = 0; pos < target.length; chars[pos] = (char)(chars[pos] ^ xorKey), pos++) {
		       switch (pos % 5) {
		            case 0: xorKey = 66; break;
		            case 1: xorKey = 59; break;
		            case 2: xorKey = 30; break;
		            case 3: xorKey = 101; break;
		            default:xorKey = 17;
		       }
		    }
		}
		return new String(charArray).intern();
	}
	
}
