/*
 * Provides a SecureRandom engine whose output always comes from the software delegate, using the
 * token only to seed it. Seeding is lazy: the first nextBytes or setSeed call runs seedDelegate,
 * which takes getSeedLength bytes from the token's generator, or from the delegate's own
 * generateSeed when the token has none. It then sets them as the delegate's seed and marks the
 * engine seeded.
 */
package telvilia.bale.pkcs11.crypto.random;

import java.security.GeneralSecurityException;

import telvilia.bale.pkcs11.bridge.TokenException;
import telvilia.bale.pkcs11.bridge.api.PKCS11Exception;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;
import telvilia.bale.pkcs11.crypto.TokenManager;

/**
 * This random number generator is backed by a software
 * random number generator seeded from the PKCS#11 token.
 */
public class Pkcs11SeededRandomSpi
	extends
		Pkcs11RandomSpi
{

	/**
	 * Number of seed bytes requested; subclasses can change it through getSeedLength.
	 */
	protected static final int seedLength = 128;
	/**
	 * Set only after a successful seedDelegate, so a failed seeding is retried on the next call.
	 */
	protected boolean seeded;
	
	public Pkcs11SeededRandomSpi() throws Pkcs11ProviderException {
		super();
	}
	
	public Pkcs11SeededRandomSpi(TokenManager tokenMgr) throws Pkcs11ProviderException {
		super(tokenMgr);		
	}

	@Override
	protected void engineNextBytes(byte[] bytesToFill) throws Pkcs11ProviderException {

		if (null == bytesToFill) {
			throw new NullPointerException("null arraytofill");
		}

		// Ensures the delegate never produces output before it has received the initial seed.
		if (!seeded) {
			seedDelegate();
		}
		delegateRandom.nextBytes(bytesToFill);
	}
	
	@Override
	protected void engineSetSeed(byte[] seed) throws Pkcs11ProviderException {
		if (null == seed) {
			throw new NullPointerException("null seed");
		}
		// The caller's seed is applied after the initial seed, and SecureRandom.setSeed adds to
		// the existing seed rather than replacing it.
		if (!seeded) {
			seedDelegate();
		}
		delegateRandom.setSeed(seed);
	}

	protected int getSeedLength() {
		return seedLength;
	}
	
	protected void seedDelegate() {

		byte[] seed = null;
		int seedSize = getSeedLength();

		// On the token path chooseGenerator never created a delegate, so it is created here.
		if (delegateRandom == null){
			try {
				initDelegate();
			} catch (GeneralSecurityException e) {
				throw new Pkcs11ProviderException(
					"Could not initialize software delegate secure random: " + e);
			}
		}
		
		// Without a token generator, the delegate seeds itself from its own generateSeed.
		if (useDelegate) {
			seed = delegateRandom.generateSeed(seedSize);
		} else {
			if (!sessionReady) {
				ensureTokenSession();
			}
			try {
				seed = session.generateRandom(seedSize);
			} catch (TokenException e) {
				if (!(e instanceof PKCS11Exception)) {
					throw new Pkcs11ProviderException(e.toString());
				}
				// CKR_USER_NOT_LOGGED_IN: log in and retry once
				if (((PKCS11Exception)e).getErrorCode() != 257L) {
					throw new Pkcs11ProviderException(e.toString());
				}
				try {
					tokenManager.makeAuthorizedSession(
						session, null
					);
					seed = session.generateRandom(seedSize);
				} catch (TokenException tokenEx) {
					throw new Pkcs11ProviderException(tokenEx.toString());
				}
			} finally {
				releaseSession();
			}
		}
		delegateRandom.setSeed(seed);
		
		seeded = true;
	}		
}
