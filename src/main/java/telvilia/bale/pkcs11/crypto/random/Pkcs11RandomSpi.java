/*
 * Provides a SecureRandom engine that draws bytes from the PKCS#11 token's random number
 * generator, or from a software SecureRandom supplied by the DelegationManager when the token
 * reports no generator. chooseGenerator makes that choice once, in the constructor, by setting
 * useDelegate. On the token path each engine call opens a session through ensureTokenSession,
 * calls generateRandom or seedRandom, retries once after logging in if the token demands it, and
 * always disposes the session in releaseSession. A session therefore lives only for the length of
 * one call.
 */
package telvilia.bale.pkcs11.crypto.random;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

import telvilia.bale.pkcs11.bridge.Session;
import telvilia.bale.pkcs11.bridge.Token;
import telvilia.bale.pkcs11.bridge.TokenException;
import telvilia.bale.pkcs11.bridge.api.PKCS11Exception;
import telvilia.bale.pkcs11.crypto.DelegationManager;
import telvilia.bale.pkcs11.crypto.Pkcs11Engine;
import telvilia.bale.pkcs11.crypto.Pkcs11Provider;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;
import telvilia.bale.pkcs11.crypto.TokenManager;

/**
 * This class implements a {@link java.security.SecureRandom}
 * engine.
 */
public class Pkcs11RandomSpi
	extends
		SecureRandomSpi
	implements
		Pkcs11Engine
{
	/**
	 * Software algorithm requested from the DelegationManager when the token has no generator;
	 * subclasses change it by overriding getDelegateAlgorithm.
	 */
	protected static final String defaultAlgorithm = "SHA1PRNG";
	protected TokenManager tokenManager;
	/**
	 * Non-null only while an engine call is using the token; releaseSession disposes it and sets
	 * it back to null.
	 */
	protected Session session;
	protected boolean sessionReady;
	/**
	 * Fixed by chooseGenerator; when true, every engine method goes to delegateRandom and no token
	 * session is opened.
	 */
	protected boolean useDelegate;
	protected SecureRandom delegateRandom;

	/**
	 * Binds to the token manager of the provider returned by GetProviderInstance(1), and fails if
	 * no provider instance exists.
	 */
	public Pkcs11RandomSpi() throws Pkcs11ProviderException {
		if (Pkcs11Provider.GetProviderInstanceCount() > 0) {
			tokenManager = Pkcs11Provider.GetProviderInstance(1).getTokenManager();
			chooseGenerator();
		} else {
			throw new Pkcs11ProviderException("No instance of Pkcs11Provider available.");
		}
	}
	
	public Pkcs11RandomSpi(TokenManager tokenMgr) throws Pkcs11ProviderException {
		if (tokenMgr == null) {
			throw new NullPointerException("null TokenManager");
		}
		
		tokenManager = tokenMgr;
		chooseGenerator();
	}
	
	/**
	 * Negative sizes are rejected; the token path asks the token for exactly numBytes bytes,
	 * retries once after makeAuthorizedSession on the not-logged-in error, and wraps any other
	 * error or a failed retry in Pkcs11ProviderException.
	 */
	@Override
	protected byte[] engineGenerateSeed(int numBytes) {
		if (numBytes < 0) {
			throw new IllegalArgumentException("numBytes must be greater than or equal to zero");
		}
		byte[] seed = null;
		
		if (useDelegate) {
			seed = delegateRandom.generateSeed(numBytes);
		} else {
			if (!sessionReady) {
				ensureTokenSession();
			}
			try {
				seed = session.generateRandom(numBytes);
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
					seed = session.generateRandom(numBytes);
				} catch (TokenException tokenEx) {
					throw new Pkcs11ProviderException(tokenEx.toString());
				}
			} finally {
				// Runs on success and on every failure, so the next call starts with a fresh
				// session.
				releaseSession();
			}
		}
		
		return seed;
	}
	
	/**
	 * Fills the array in place; a 32-byte array leads to generateRandom(32), and an empty array
	 * leads to no generateRandom call at all.
	 */
	@Override
	protected void engineNextBytes(byte[] bytesToFill) throws Pkcs11ProviderException {
		
		if (null == bytesToFill) {
			throw new NullPointerException("null arraytofill");
		}
		
		if (useDelegate) {
			delegateRandom.nextBytes(bytesToFill);
			return;
		}
		
		if (!sessionReady) {
			ensureTokenSession();
		}
		
		int len = bytesToFill.length;
		
		if (len > 0) {
			byte[] seed = null;
			try {
				seed = session.generateRandom(len);
			} catch (TokenException e) {
				if (!(e instanceof PKCS11Exception)) {
					throw new Pkcs11ProviderException(e.toString());
				}
				if (((PKCS11Exception)e).getErrorCode() != 257L) {
					throw new Pkcs11ProviderException(e.toString());
				}
				try {
					tokenManager.makeAuthorizedSession(
						session, null
					);
					seed = session.generateRandom(len);
				} catch (TokenException tokenEx) {
					throw new Pkcs11ProviderException(tokenEx.toString());
				}
			} finally {
				releaseSession();
			}
			// SecureRandomSpi callers expect their own array to be filled, so the token's fresh
			// array is copied into it.
			System.arraycopy(seed, 0, bytesToFill, 0, len);
	
		}
	}

	/**
	 * Mixes the caller's seed into the token generator through seedRandom, using the same
	 * login-and-retry-once pattern as generation.
	 */
	@Override
	protected void engineSetSeed(byte[] seed) throws Pkcs11ProviderException {
		if (null == seed) {
			throw new NullPointerException("null seed");
		}
		if (useDelegate) {
			delegateRandom.setSeed(seed);
			return;
		}
		if (!sessionReady) {
			ensureTokenSession();
		}
		try {
			session.seedRandom(seed);
		} catch (TokenException e) {
			if (!(e instanceof PKCS11Exception)) {
				throw new Pkcs11ProviderException(e.toString());
			}
			if (((PKCS11Exception)e).getErrorCode() != 257L) {
				throw new Pkcs11ProviderException(e.toString());
			}
			try {
				tokenManager.makeAuthorizedSession(
					session, null
				);
				session.seedRandom(seed);
			} catch (TokenException tokenEx) {
				throw new Pkcs11ProviderException(tokenEx.toString());
			}
		} finally {
			releaseSession();
		}
		
	}
	
	/**
	 * Disposes any session still referenced when the engine is collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (session != null) {
			tokenManager.disposeSession(session);
		}
		super.finalize();
	}

	/**
	 * Clearing sessionReady and session forces the next engine call back through
	 * ensureTokenSession and acquireSession.
	 */
	protected void releaseSession() {
		sessionReady = false;
		tokenManager.disposeSession(session);
		session = null;
	}
	
	protected String getDelegateAlgorithm() {
		return defaultAlgorithm;
	}
	
	/**
	 * A null token counts as having no generator, so the software delegate is set up instead.
	 */
	protected void chooseGenerator() {
		boolean isCompliant = false;
		try {
			Token token = tokenManager.getToken();
			if (null != token) {
				isCompliant = token.getTokenInfo().hasRandomNumberGenerator();
			}
			if (isCompliant) {
				useDelegate = false;	
			} else {
				useDelegate = true;
				initDelegate();
			}
		} catch (TokenException e) {
			throw new Pkcs11ProviderException(
				"Could not get token info: " + e
			);
		} catch (GeneralSecurityException e) {
			throw new Pkcs11ProviderException(
				"Could not instantiate delegate secure random: " + e
			);
		}
	}

	/**
	 * Checks the token's generator flag again on every call, so reaching the token path with a
	 * token that has no generator fails here rather than in generateRandom.
	 */
	protected void ensureTokenSession() {	
		try {
			Token token = tokenManager.getToken();
			if (!token.getTokenInfo().hasRandomNumberGenerator()) {
				throw new Pkcs11ProviderException(
					"The PKCS#11 token does not have a random number generator.");
			}
		} catch (TokenException e) {
			throw new Pkcs11ProviderException(e.toString());
		}
	
		acquireSession();
		sessionReady = true;
		return;
	}
	
	/**
	 * Reuses a session that is already held and fetches one from the token manager only when none
	 * is held.
	 */
	protected void acquireSession() {
		try {
			if (session == null) {
				session = tokenManager.getSession(false);
			}
		} catch (TokenException e) {
			throw new Pkcs11ProviderException(e.toString());
		}
	}
	
	/**
	 * Prefers the delegation manager of the bound token manager's provider and falls back to the
	 * global one; a null engine is an error.
	 */
	protected void initDelegate() throws GeneralSecurityException {
		DelegationManager delegationManager;
		if (tokenManager != null) {
			delegationManager = tokenManager.getProvider().getDelegationManager();
		} else {
			delegationManager = Pkcs11Provider.GetGlobalDelegationManager();
		}
		String algorithm = getDelegateAlgorithm();
		delegateRandom = delegationManager.getSecureRandom(algorithm);
		if (delegateRandom == null) {
			throw new Pkcs11ProviderException(
				"Could not get delegate secure random engine for " + algorithm
			);			
		}
	}

	/**
	 * Reports whether the manager's token has a generator; a null token or a TokenException gives
	 * false.
	 */
	public boolean isSupportedBy(TokenManager manager) {
		boolean isSupported = false;
		try {
			Token token = manager.getToken();
			if (null != token) {
				isSupported = token.getTokenInfo().hasRandomNumberGenerator();
			}
		} catch (TokenException e) {			
		}
		return isSupported;
	}
}
