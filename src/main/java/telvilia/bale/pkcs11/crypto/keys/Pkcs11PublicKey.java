/*
 * Wraps a token's public-key object as a Java PublicKey and picks the wrapper class that matches
 * the key type. Create tests for RSA, DSA and DH key objects in that order and falls back to this
 * generic class for anything else. getEncoded builds a key factory on first use through the
 * createKeyFactory hook, which subclasses override, then asks it for an X.509 key spec; here the
 * hook returns null, so a generic key encodes to null.
 */
package telvilia.bale.pkcs11.crypto.keys;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import telvilia.bale.pkcs11.bridge.objects.DHPublicKey;
import telvilia.bale.pkcs11.bridge.objects.DSAPublicKey;
import telvilia.bale.pkcs11.bridge.objects.RSAPublicKey;
import telvilia.bale.pkcs11.crypto.TokenManager;
import telvilia.bale.pkcs11.crypto.Util;

public class Pkcs11PublicKey extends Pkcs11Key implements PublicKey {

	protected static final String X509_FORMAT = "X.509";

    /**
     * Set once by getEncoded; volatile so the unlocked null check sees a factory fully built by
     * another thread.
     */
    protected volatile KeyFactory keyFactory;
	
    protected Pkcs11PublicKey (TokenManager tokenManager, telvilia.bale.pkcs11.bridge.objects.PublicKey key)
    {
        super(tokenManager, key);
    }
    
    public static Pkcs11PublicKey Create(TokenManager tokenManager, telvilia.bale.pkcs11.bridge.objects.PublicKey key) {
    	Pkcs11PublicKey pkcs11PublicKey;

        if (key instanceof RSAPublicKey)
            pkcs11PublicKey = Pkcs11RSAPublicKey.Create(tokenManager, (RSAPublicKey) key);
        else if (key instanceof DSAPublicKey)
            pkcs11PublicKey = Pkcs11DSAPublicKey.Create(tokenManager, (DSAPublicKey) key);
        else if (key instanceof DHPublicKey)
            pkcs11PublicKey = Pkcs11DHPublicKey.Create(tokenManager, (DHPublicKey) key);
        else
        	pkcs11PublicKey = new Pkcs11PublicKey(tokenManager, key);
        return pkcs11PublicKey;
    }

	@Override
	public byte[] getEncoded() {
		
        // lazily create the key factory used for encoding
        if (keyFactory == null)
        {
            // Checked again under the lock so two threads racing past the first check build only
            // one factory.
            synchronized (this)
            {
                if (keyFactory == null)
                {
                    keyFactory = createKeyFactory();
                }
            }
        }

        byte[] encoded = null;
        // Null when the hook supplies no factory; encoded then stays null and is returned as such.
        if (keyFactory != null)
        {
            try
            {
                KeySpec keySpec = keyFactory.getKeySpec(this, X509EncodedKeySpec.class);
                encoded = ((X509EncodedKeySpec)keySpec).getEncoded();
            }
            catch (Exception ex)
            {
                // If the factory fails, encoded is never assigned, so null is returned whenever
                // RunError returns normally.
                Util.RunError(ex);
            }

        }
        return encoded;
	}

	@Override
	public String getFormat() {
        return ("");
	}


    protected KeyFactory createKeyFactory()
    {
        return null;
    }
    
}
