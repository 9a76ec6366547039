/*
 * A key factory SPI that sends PKCS#11 work to subclasses and all other work to a software
 * delegate. Each engine method checks its argument: a Pkcs11KeySpec or Pkcs11Key goes to the
 * abstract create, extract or translate method, and anything else goes to a delegate KeyFactory
 * that is looked up once and cached. Subclasses set pkcs11Spec and then call createKeyFromObject.
 * That method runs beginOperation, where initSession opens or reuses a session as the spec asks,
 * creates the object on the token and finishes with endOperation. The spec, token manager and
 * session are instance fields shared by these steps.
 */
package telvilia.bale.pkcs11.crypto.keyfactories;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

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

public abstract class Pkcs11KeyFactory extends KeyFactorySpi implements Pkcs11Engine
{
    public static final int PKCS8_VERSION = 0;

    // ////////////////////////////////////////////////////////////////////////////
    // Protected Data Members
    // ////////////////////////////////////////////////////////////////////////////

    protected TokenManager tokenManager;
    /**
     * Held from beginOperation until endOperation, or passed on to a created session key; it is
     * null between operations.
     */
    protected Session session;
    /**
     * Set to true by beginOperation and to false by endOperation.
     */
    protected boolean operationActive;
    /**
     * Subclasses assign this before createKeyFromObject; initSession throws if it is still null.
     */
    protected Pkcs11KeySpec pkcs11Spec;
    /**
     * Filled by loadDelegate on the first call that is not a PKCS#11 one, then reused.
     */
    protected KeyFactory delegateFactory;

    // ////////////////////////////////////////////////////////////////////////////
    // Abstract methods
    // ////////////////////////////////////////////////////////////////////////////

    // Returns the standard name for this factory's algorithm
    protected abstract String getAlgorithm();

    // Creates a PKCS#11 private key according to the given params
    protected abstract PrivateKey createPrivateKey(KeySpec params) throws InvalidKeySpecException;

    // Creates a PKCS#11 public key according to the given params
    protected abstract PublicKey createPublicKey(KeySpec publicKeySpec) throws InvalidKeySpecException;

    // Converts a pkcs11 key to the given key spec class
    protected abstract KeySpec extractKeySpec(Key key, Class keySpecClass) throws InvalidKeySpecException;

    /**
     * engineTranslateKey calls this for inputs that are Pkcs11Key instances.
     */
    protected abstract Key translatePkcs11Key(Key key) throws InvalidKeyException;

    // ////////////////////////////////////////////////////////////////////////////
    // Protected (non-public) Methods
    // ////////////////////////////////////////////////////////////////////////////

    // Creates a PKCS#11 key in the token from the given object
    protected Key createKeyFromObject(telvilia.bale.pkcs11.bridge.objects.Object template)
            throws InvalidKeySpecException
    {
        // Both the return path and the InvalidKeySpecException path release the session through
        // endOperation.
        // A session key takes its session over, so endOperation then has none to release.
        beginOperation();
        telvilia.bale.pkcs11.bridge.objects.Key key = null;
        try
        {
            // A TokenException releases the session through endOperation before it is rethrown as
            // InvalidKeySpecException.
            key = (telvilia.bale.pkcs11.bridge.objects.Key) session.createObject(template);
        }
        catch (telvilia.bale.pkcs11.bridge.TokenException e)
        {
            endOperation();
            throw new InvalidKeySpecException("Unable to generate key from key spec: " + e);
        }
        // The Java key wraps the new bridge object together with the token manager that made it.
        Pkcs11Key pkcs11Key = Pkcs11Key.Create(tokenManager, key);
        if (!key.getToken().getBooleanValue())
        {
            pkcs11Key.setSession(session);
            session = null;
        }
        endOperation();
        return pkcs11Key;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // Overridden methods from KeyFactorySpi
    // ////////////////////////////////////////////////////////////////////////////

    @Override
    protected PrivateKey engineGeneratePrivate(KeySpec params) throws InvalidKeySpecException
    {
        PrivateKey result = null;
        // Null specs and standard specs take the delegate path.
        if (params instanceof Pkcs11KeySpec)
        {
            result = createPrivateKey(params);
        }
        else
        {
            // The delegation manager used depends on whether an earlier PKCS#11 operation has
            // already set tokenManager.
            if (delegateFactory == null)
                loadDelegate();
            result = delegateFactory.generatePrivate(params);
        }
        return result;
    }

    @Override
    protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException
    {
        PublicKey result = null;
        if (keySpec instanceof Pkcs11KeySpec)
        {
            result = createPublicKey(keySpec);
        }
        else
        {
            if (delegateFactory == null)
                loadDelegate();
            result = delegateFactory.generatePublic(keySpec);
        }
        return result;
    }

    @Override
    protected KeySpec engineGetKeySpec(Key key, Class keySpec) throws InvalidKeySpecException
    {
        KeySpec result = null;
        // The key's type decides the route, not the requested spec class.
        if (key instanceof Pkcs11Key)
        {
            result = extractKeySpec(key, keySpec);
        }
        else
        {
            if (delegateFactory == null)
                loadDelegate();
            result = delegateFactory.getKeySpec(key, keySpec);
        }
        return result;
    }

    @Override
    protected Key engineTranslateKey(Key key) throws InvalidKeyException
    {
        Key result = null;
        if (key instanceof Pkcs11Key)
            result = translatePkcs11Key(key);
        else
        {
            if (delegateFactory == null)
                loadDelegate();
            result = delegateFactory.translateKey(key);
        }
        return result;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // Overridden methods from Object
    // ////////////////////////////////////////////////////////////////////////////

    @Override
    protected void finalize() throws Throwable
    {
        // Releases a session that is still held when the factory is collected.
        if (session != null)
        {
            tokenManager.disposeSession(session);
        }
        super.finalize();
    }

    // ////////////////////////////////////////////////////////////////////////////
    // Implementation of methods from Pkcs11Engine
    // ////////////////////////////////////////////////////////////////////////////

    public boolean isSupportedBy(TokenManager tokenManager)
    {
        // Every token manager is accepted.
        return true;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // Protected session handling methods
    // ////////////////////////////////////////////////////////////////////////////

    // End the current SPI operation.
    protected void endOperation()
    {
        // Clearing the field means the next initSession opens a fresh session instead of trying to
        // reuse this one.
        operationActive = false;
        tokenManager.disposeSession(session);
        session = null;
    }

    // Begin the current SPI operation.
    protected void beginOperation()
    {
        // The session is set up before the flag is raised, so a failing initSession leaves
        // operationActive false.
        initSession();
        operationActive = true;
    }

    // Initialize the session used by this engine to interact with the token
    protected void initSession()
    {
        if (pkcs11Spec == null)
        {
            throw new Pkcs11ProviderException("KeyFactory is not properly initialized " + " (null key spec)");
        }

        // The manager is taken from the current spec on each call, and isSessionCompatible
        // compares the session's token against it.
        tokenManager = pkcs11Spec.getTokenManager();
        try
        {
            // A held session is reused only if it matches the spec; otherwise a new one is opened
            // when none is held.
            if (!isSessionCompatible(session, pkcs11Spec))
            {
                // A session that is held but fails the check is kept, and only the login step
                // below is applied to it.
                if (session == null)
                {
                    // A read/write session is the default; a read-only one is used only when the
                    // spec asks for it.
                    boolean sessionType = Token.RW_SESSION;
                    if (pkcs11Spec.isUseROSession())
                    {
                        sessionType = Token.RO_SESSION;
                    }
                    session = tokenManager.getSession(sessionType);
                }
                if (pkcs11Spec.isUseUserSession())
                {
                    tokenManager.makeAuthorizedSession(session, null);
                }
            }
        }
        catch (TokenException e)
        {
            // The session is released and the checked TokenException is rethrown as an unchecked
            // Pkcs11ProviderException.
            endOperation();
            throw new Pkcs11ProviderException(e.toString());
        }
    }

    // Load delegate engine
    protected void loadDelegate()
    {
        DelegationManager delegationManager;
        // tokenManager is set only in initSession, so before any PKCS#11 operation the global
        // delegation manager is used.
        if (tokenManager != null)
        {
            delegationManager = tokenManager.getProvider().getDelegationManager();
        }
        else
        {
            delegationManager = Pkcs11Provider.GetGlobalDelegationManager();
        }
        String algorithm = getAlgorithm();
        delegateFactory = delegationManager.getKeyFactory(algorithm);
        if (delegateFactory == null)
        {
            // This is unchecked, so engine methods can raise it instead of
            // InvalidKeySpecException.
            throw new Pkcs11ProviderException("Unable to get delegate key " + "factory engine for " + algorithm);
        }
    }

    // Determines if the given session compatible with the given spec
    protected boolean isSessionCompatible(Session session, Pkcs11KeySpec spec) throws TokenException
    {
        // Compatible means the session is on the manager's token, its read/write state is the
        // opposite of useROSession, and its login state matches useUserSession. For example, with
        // RO false and user true, an RW session in RW_USER_FUNCTIONS passes, but an RO session or
        // a public one fails. A null session or spec is never compatible.
        boolean compatible = false;
        if (session != null && spec != null)
        {
            SessionInfo sessionInfo = session.getSessionInfo();
            Token token = session.getToken();
            State sessionType = sessionInfo.getState();
            boolean isUserFunctionState = (sessionType.equals(State.RO_USER_FUNCTIONS)
                    || sessionType.equals(State.RW_USER_FUNCTIONS));
            compatible = (token.equals(tokenManager.getToken()) && sessionInfo.isRwSession() != spec.isUseROSession()
                    && isUserFunctionState == spec.isUseUserSession());
        }
        return compatible;
    }
}
