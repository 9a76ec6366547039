package hu.telvilia.cryptosigno.app.common.asic;

import hu.telvilia.cryptosigno.api.a2.policy.SignaturePolicy;

/**
 * ASiC aláíráshoz szükséges beállítások.
 */
public interface AsicSettings {
	
	/**
	 * ASiC konténerhez kapcsolódó 
	 * mimetype attribútumának lekérdezése.
	 */
	public String getMimeType();
	
	/**
	 * ASiC konténerhez kapcsolódó 
	 * mimetype attribútumának beállítása.
	 * @throws IllegalArgumentException ha az argumentum nem megfelelő
	 */
	public void setMimeType(String mimeType)  throws IllegalArgumentException ;
	
	/**
	 * ASiC konténerhez kapcsolódó 
	 * digestType attribútum lekérdezése.
	 */
	public int getDigestType();
	
	/**
	 * ASiC konténerhez kapcsolódó 
	 * digestType attribútumának beállítása.
	 */
	public void setDigestType(int digestType);
	
	/**
	 * ASiC konténerhez kapcsolódó 
	 * CanonicalizationMethodType attribútum lekérdezése.
	 */
	public int getCanonicalizationType();
	
	/**
	 * ASiC konténerhez kapcsolódó 
	 * CanonicalizationMethodType attribútumának beállítása.
	 */
	public void setCanonicalizationType(int canonicalizationType);
	
	/**
	 * ASiC konténerhez kapcsolódó 
	 * SignaturePolicy attribútum lekérdezése.
	 */
	public SignaturePolicy getSignaturePolicy();
	
	/**
	 * ASiC konténerhez kapcsolódó 
	 * SignaturePolicy attribútumának beállítása.
	 */
	public void setSignaturePolicy(SignaturePolicy signaturePolicy);
	
	/**
	 * ASiC konténerrel kapcsolatos,
	 * szabadon definiált szöveges leírás beállítására szolgál.
	 * @throws IllegalArgumentException ha az argumentum nem megfelelő
	 */
	public void setDescription(String description) throws IllegalArgumentException;
	
	/**
	 * ASiC konténerrel kapcsolatos,
	 * szabadon definiált szöveges leírás lekérdezésére szolgál.
	 */
	public String getDescription();

	/**
	 * Az embedded jelző beállítása.
	 */
	public void setEmbedded(boolean value);

	/**
	 * Az embedded jelző lekérdezése.
	 */
	public boolean isEmbedded();

	/**
	 * Név szerinti attribútum hozzáadása a beállításokhoz.
	 */
	public void putAttribute(String name, Object value);

	/**
	 * A megadott nevű attribútum lekérdezése, ha nincs ilyen, null.
	 */
	public Object getAttribute(String propertyName);

	/**
	 * A tömörítés jelző lekérdezése.
	 */
	public boolean isCompressed();
	
	/**
	 * A tömörítés jelző beállítása.
	 */
	public void setCompressed(boolean b);
}
