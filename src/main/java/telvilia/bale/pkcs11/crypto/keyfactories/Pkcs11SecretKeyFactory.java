/*
 * Bridges the JCE secret key factory interface to a PKCS#11 token. Pkcs11KeySpec specs and
 * Pkcs11Key keys go to abstract hooks in subclasses. Every other spec or key goes to a delegate
 * factory, which is fetched from a delegation manager on first use. Token work is bracketed by
 * beginOperation and endOperation. initSession reads the token manager from the keySpec field, so
 * that field must be set first. It reuses the held session when it matches the spec on token,
 * read/write mode and login state, and otherwise opens a new one.
 */
package telvilia.bale.pkcs11.crypto.keyfactories;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;

import telvilia.bale.pkcs11.bridge.Session;
import telvilia.bale.pkcs11.bridge.SessionInfo;
import telvilia.bale.pkcs11.bridge.State;
import telvilia.bale.pkcs11.bridge.Token;
import telvilia.bale.pkcs11.bridge.TokenException;
import telvilia.bale.pkcs11.crypto.DelegationManager;
import telvilia.bale.pkcs11.crypto.Pkcs11Engine;
import telvilia.bale.pkcs11.crypto.Pkcs11Provider;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;
import telvilia.bale.pkcs11.crypto.TokenManager;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11Key;

abstract public class Pkcs11SecretKeyFactory 
	extends SecretKeyFactorySpi 
	implements Pkcs11Engine 
{
	protected TokenManager tokenManager;
	/**
	 * Session held between beginOperation and endOperation; it is null when idle or after being
	 * handed to a session key.
	 */
	protected Session session;
	protected boolean inOperation;
	protected Pkcs11KeySpec keySpec;
	protected javax.crypto.SecretKeyFactory delegateFactory;

	abstract protected String getAlgorithmName();
	
	abstract protected SecretKey createSecretKeyFromPkcs11Spec(KeySpec keySpec) 
		throws InvalidKeySpecException;

	/**
	 * Creates the object on the token and wraps the result as a Pkcs11Key. A TokenException
	 * releases the session before being rethrown as InvalidKeySpecException.
	 */
	protected Key createKeyFromObject(telvilia.bale.pkcs11.bridge.objects.Object o) throws InvalidKeySpecException 
	{
		beginOperation();
		
		Key secretKey = null;
		telvilia.bale.pkcs11.bridge.objects.Key key = null;

		try {
			key = (telvilia.bale.pkcs11.bridge.objects.Key)session.createObject(o);
		} 
		catch (TokenException e) {
			endOperation();
			throw new InvalidKeySpecException(
					"Unable to generate key from key spec: " + 
					e);
		}
		
		secretKey = Pkcs11Key.Create(tokenManager, key);
		// A session object lives only as long as its PKCS#11 session. The key therefore takes
		// ownership of the session, and the field is cleared so endOperation does not dispose of
		// it.
		if (!key.getToken().getBooleanValue()) {
			((Pkcs11Key)secretKey).setSession(session);
			session = null;
		}

		endOperation();
		
		return secretKey;
	}	
	
	abstract protected KeySpec getKeySpecFromPkcs11Key(
			SecretKey key,
			Class keySpec)
		throws InvalidKeySpecException;
	
	abstract protected SecretKey translatePkcs11Key(
			SecretKey key) throws InvalidKeyException;
	
	@Override
	protected SecretKey engineGenerateSecret(KeySpec keySpec) 
		throws InvalidKeySpecException 
	{
		SecretKey key = null;
		
		// Specs built for the token are handled by the subclass; all others, such as plain JCE
		// specs, go to the delegate.
		if (keySpec instanceof Pkcs11KeySpec) 
			key = createSecretKeyFromPkcs11Spec(keySpec);
		else {
			// The delegate is created on first use and cached in the field for later calls.
			if (delegateFactory == null)
				initDelegateFactory();
			
			key = delegateFactory.generateSecret(keySpec);
		}
		
		return key;
	}

	@Override
	protected KeySpec engineGetKeySpec(SecretKey key, Class keySpec) 
		throws InvalidKeySpecException 
	{
		KeySpec spec = null;
		
		if (key instanceof Pkcs11Key) 
			spec = getKeySpecFromPkcs11Key(key, keySpec);
		else {
			if (delegateFactory == null)
				initDelegateFactory();
			
			spec = delegateFactory.getKeySpec(key, keySpec);
		}
		
		return spec;
	}

	@Override
	protected SecretKey engineTranslateKey(SecretKey key) 
		throws InvalidKeyException 
	{
		SecretKey localKey = null;
		
		if (key instanceof Pkcs11Key) 
			localKey = translatePkcs11Key(key);
		else {
			if (delegateFactory == null)
				initDelegateFactory();
			
			localKey = delegateFactory.translateKey(key);
		}
		
		return localKey;
	}
	
	@Override
	protected void finalize() throws Throwable 
	{
		// Releases a session still held if an operation never reached endOperation.
		if (session != null)
			tokenManager.disposeSession(session);
		
		super.finalize();
	}

	protected void endOperation() 
	{
		inOperation = false;
		
		tokenManager.disposeSession(session);
		
		session = null;
	}
	
	public boolean isSupportedBy(TokenManager tokenManager) 
	{
		return true;
	}
	
	protected void beginOperation() 
	{
		initSession();
		inOperation = true; 
	}
	
	protected void initSession() 
	{
		// keySpec must be assigned before any operation, because it supplies the token manager and
		// session flags.
		if (keySpec == null)
			throw new Pkcs11ProviderException(
					"KeyFactory is not properly initialized " +
					" (null key spec)");
		
		// sessionMatchesSpec reads this field, so it must be assigned before the match check
		// below.
		tokenManager = keySpec.getTokenManager();
		
		try {
			if (!sessionMatchesSpec(session, keySpec)) {
				// A new session is requested only when none is held.
				if (session == null) {
					boolean readWrite = Token.RW_SESSION;
					if (keySpec.isUseROSession()) 
						readWrite = Token.RO_SESSION;

					session = tokenManager.getSession(readWrite);
				}
	
				// Logs the session in when the spec asks for user functions; passing null leaves
				// the PIN handling to the token manager.
				if (keySpec.isUseUserSession()) 
					tokenManager.makeAuthorizedSession(
							session, 
							null);
			}
		} 
		catch (TokenException e) {
			// Releases the session and clears the operation flag before the failure is rethrown as
			// an unchecked exception.
			endOperation();
			throw new Pkcs11ProviderException(
					e.toString());
		}
	}

	protected void initDelegateFactory() {
		
		DelegationManager dm = null;
		
		// Uses the delegation manager of the token's provider when a token manager is known, and
		// the global one otherwise.
		if (tokenManager != null)
			dm = (tokenManager.getProvider().getDelegationManager());
		else 
			dm = Pkcs11Provider.GetGlobalDelegationManager();

		String name = getAlgorithmName();
		
		delegateFactory = dm.getSecretKeyFactory(name);
		
		if (delegateFactory == null)
			throw new Pkcs11ProviderException(
					"Unable to get delegate secret key factory engine for " +
					name);
	}

	protected boolean sessionMatchesSpec(Session session, Pkcs11KeySpec spec)
		throws TokenException
	{
		if (session == null || spec == null)
			return false;
		
		SessionInfo sessionInfo = session.getSessionInfo();
		Token token = session.getToken();
		State state = sessionInfo.getState();
		
		boolean userFunctions = (state.equals(State.RO_USER_FUNCTIONS) ||
				state.equals(State.RW_USER_FUNCTIONS));
		
		// All three must hold. For example, a spec with useROSession true against a read/write
		// session gives true != true, which is false, so it does not match.
		return  (token.equals(tokenManager.getToken())			&&
				(sessionInfo.isRwSession() != spec.isUseROSession())	&&
				(userFunctions == spec.isUseUserSession()));
	}	
}
