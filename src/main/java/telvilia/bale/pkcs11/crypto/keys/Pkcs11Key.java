package telvilia.bale.pkcs11.crypto.keys;

import telvilia.bale.pkcs11.bridge.Session;
import telvilia.bale.pkcs11.bridge.objects.Attribute;
import telvilia.bale.pkcs11.bridge.objects.LongAttribute;
import telvilia.bale.pkcs11.crypto.TokenManager;

/**
 * A JCA key over a key object of a token.
 */
public abstract class Pkcs11Key implements java.security.Key {

    /** JCA algorithm names and their PKCS#11 key types (CKK_*); the first name of a type is its JCA name */
    protected static final String[] ALGORITHMS = { "RSA", "DSA", "DH", "EC", "ECDSA", "GenericSecret", "RC2", "RC4", "ARCFOUR",
        "DES", "DESede", "DES2", "DES3", "CAST", "CAST3", "CAST128", "CAST5", "RC5", "IDEA", "AES" };
    protected static final long[] KEY_TYPES = { 0x0L, 0x1L, 0x2L, 0x3L, 0x3L, 0x10L, 0x11L, 0x12L, 0x12L,
        0x13L, 0x15L, 0x14L, 0x15L, 0x16L, 0x17L, 0x18L, 0x18L, 0x19L, 0x1AL, 0x1FL };

    protected TokenManager tokenManager;
    protected telvilia.bale.pkcs11.bridge.objects.Key key;
    /** The session that a session object (not a token object) lives in, if the key holds one */
    protected Session session;

    protected Pkcs11Key(TokenManager tokenManager, telvilia.bale.pkcs11.bridge.objects.Key key)
    {
        this.tokenManager = tokenManager;
        this.key = key;
    }

    /**
     * Wraps a private, public or secret key object in the matching JCA key; null for other objects.
     */
    public static Pkcs11Key Create(TokenManager tokenManager, telvilia.bale.pkcs11.bridge.objects.Key key)
    {
        if (key instanceof telvilia.bale.pkcs11.bridge.objects.PrivateKey)
            return Pkcs11PrivateKey.Create(tokenManager, (telvilia.bale.pkcs11.bridge.objects.PrivateKey) key);
        if (key instanceof telvilia.bale.pkcs11.bridge.objects.PublicKey)
            return Pkcs11PublicKey.Create(tokenManager, (telvilia.bale.pkcs11.bridge.objects.PublicKey) key);
        if (key instanceof telvilia.bale.pkcs11.bridge.objects.SecretKey)
            return Pkcs11SecretKey.Create(tokenManager, (telvilia.bale.pkcs11.bridge.objects.SecretKey) key);
        return null;
    }

    /**
     * Returns the PKCS#11 key type (CKK_*) of a JCA algorithm name (any case), or null if unknown.
     */
    public static Long getAlgorithmCode(String algorithm)
    {
        for (int i = 0; i < ALGORITHMS.length; i++)
            if (ALGORITHMS[i].equalsIgnoreCase(algorithm))
                return Long.valueOf(KEY_TYPES[i]);
        return null;
    }

    /**
     * The JCA name of the key object's key type, or null if the type is absent or unknown.
     */
    public String getAlgorithm()
    {
        Object keyType = key.getAttributeTable().get(Attribute.KEY_TYPE);
        Long code = (keyType instanceof LongAttribute) ? ((LongAttribute) keyType).getLongValue() : null;
        if (code != null)
            for (int i = 0; i < KEY_TYPES.length; i++)
                if (KEY_TYPES[i] == code.longValue())
                    return ALGORITHMS[i];
        return null;
    }

    public telvilia.bale.pkcs11.bridge.objects.Key getKeyObject()
    {
        return key;
    }

    public TokenManager getTokenManager()
    {
        return tokenManager;
    }

    /** Keeps the session of a session object open as long as this key is in use. */
    public void setSession(Session session)
    {
        this.session = session;
    }

    /** Returns the held session to the token manager's pool. */
    protected void finalize() throws Throwable
    {
        if (session != null && tokenManager != null)
            tokenManager.disposeSession(session);
        super.finalize();
    }
}
