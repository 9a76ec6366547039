package telvilia.bale.pkcs11.crypto.keys;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import telvilia.bale.pkcs11.bridge.objects.RSAPrivateKey;
import telvilia.bale.pkcs11.crypto.TokenManager;

/**
 * Wraps a token private key. This base class has no key factory, so getEncoded returns null unless
 * a subclass overrides createKeyFactory.
 */
public class Pkcs11PrivateKey extends Pkcs11Key implements PrivateKey {

    protected static final String PKCS8_FORMAT = "PKCS#8";

    protected KeyFactory keyFactory;

    protected Pkcs11PrivateKey(TokenManager tokenManager, telvilia.bale.pkcs11.bridge.objects.PrivateKey key)
    {
        super(tokenManager, key);
    }

    /**
     * Picks the wrapper by bridge key type: RSA keys get Pkcs11RSAPrivateKey, any other this generic wrapper.
     */
    public static Pkcs11PrivateKey Create(TokenManager tokenManager, telvilia.bale.pkcs11.bridge.objects.PrivateKey key)
    {
        if (key instanceof RSAPrivateKey)
            return Pkcs11RSAPrivateKey.Create(tokenManager, (RSAPrivateKey) key);
        return new Pkcs11PrivateKey(tokenManager, key);
    }

    /**
     * The PKCS#8 encoding through the key factory; null without one, or when the key is sensitive.
     */
    public byte[] getEncoded()
    {
        synchronized (this)
        {
            if (keyFactory == null)
                keyFactory = createKeyFactory();
        }
        if (keyFactory == null)
            return null;
        try
        {
            return keyFactory.getKeySpec(this, PKCS8EncodedKeySpec.class).getEncoded();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    public String getFormat()
    {
        return PKCS8_FORMAT;
    }

    /**
     * Returning null turns off PKCS#8 encoding. Key-type subclasses override this.
     */
    protected KeyFactory createKeyFactory()
    {
        return null;
    }
}
