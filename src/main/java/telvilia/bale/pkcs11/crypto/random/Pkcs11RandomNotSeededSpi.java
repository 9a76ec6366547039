package telvilia.bale.pkcs11.crypto.random;

import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;
import telvilia.bale.pkcs11.crypto.TokenManager;

/**
 * A {@link java.security.SecureRandom} engine that never passes
 * seed material to the token. Seeds are only forwarded to the
 * software delegate, if one is in use.
 */
public class Pkcs11RandomNotSeededSpi extends Pkcs11RandomSpi {

	public Pkcs11RandomNotSeededSpi() throws Pkcs11ProviderException {
		super();
	}
	
	public Pkcs11RandomNotSeededSpi(TokenManager tokenMgr) throws Pkcs11ProviderException {
		super(tokenMgr);
	}
	
	/**
	 * Seeds never reach the token. With the token generator in use, the seed is only checked for
	 * null and then ignored.
	 */
	@Override
	protected void engineSetSeed(byte[] seed) throws Pkcs11ProviderException {

		if (null == seed) {
			throw new NullPointerException("null seedBytes");
		}
		
		if (useDelegate) {
			delegateRandom.setSeed(seed);
			return;
		}
	}
}
