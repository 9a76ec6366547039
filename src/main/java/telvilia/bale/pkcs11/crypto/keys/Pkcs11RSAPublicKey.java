/*
 * Exposes an RSA public key held on a token through the Java RSAPublicKey interface. The modulus
 * and public exponent getters read byte-array attributes from the wrapped bridge key, reject
 * absent or sensitive values with UnsupportedOperationException, and return unsigned BigIntegers.
 * Overriding createKeyFactory gives the inherited getEncoded an RSA key factory, so this class can
 * yield an X.509 encoding where the generic public key yields null.
 */
package telvilia.bale.pkcs11.crypto.keys;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;

import telvilia.bale.pkcs11.bridge.objects.ByteArrayAttribute;
import telvilia.bale.pkcs11.crypto.TokenManager;
import telvilia.bale.pkcs11.crypto.keyfactories.KeyFactoryAdapter;
import telvilia.bale.pkcs11.crypto.keyfactories.RSAKeyFactory;

public class Pkcs11RSAPublicKey extends Pkcs11PublicKey implements RSAPublicKey {

    public Pkcs11RSAPublicKey(TokenManager tokenManager, telvilia.bale.pkcs11.bridge.objects.RSAPublicKey  key)
    {
        super(tokenManager, key);
    }

    /**
     * Called from Pkcs11PublicKey.Create once the bridge object is known to be an RSA public key.
     */
    public static Pkcs11RSAPublicKey Create(TokenManager tokenManager, telvilia.bale.pkcs11.bridge.objects.RSAPublicKey  key)
    {
        return new Pkcs11RSAPublicKey(tokenManager, key);
    }

	@Override
	public String getAlgorithm () {
        return "RSA";
    }

    @Override
    protected KeyFactory createKeyFactory()
    {
        return new KeyFactoryAdapter(new RSAKeyFactory(), tokenManager.getProvider(), getAlgorithm());
    }
    
	public BigInteger getModulus() {
        // The full name is needed because the imported RSAPublicKey here is the Java interface,
        // not the bridge class.
        ByteArrayAttribute mod = ((telvilia.bale.pkcs11.bridge.objects.RSAPublicKey)key).getModulus();
        if (!mod.isPresent())
            throw new UnsupportedOperationException("RSA public key Modulus is not present."); //$NON-NLS-1$
        if (mod.isSensitive())
            throw new UnsupportedOperationException("RSA public key Modulus value is sensitive."); //$NON-NLS-1$
        
        byte modBytes[] = mod.getByteArrayValue();

        // Signum 1 keeps a modulus whose top byte is 0x80 or above positive.
        return new BigInteger(1, modBytes);
	}

	public BigInteger getPublicExponent() {
        ByteArrayAttribute exp = ((telvilia.bale.pkcs11.bridge.objects.RSAPublicKey)key).getPublicExponent();
        if (!exp.isPresent())
        {
            throw new UnsupportedOperationException("RSA public key Public Exponent is not present."); //$NON-NLS-1$
        }
        if (exp.isSensitive())
        {
            throw new UnsupportedOperationException("RSA public key Public Exponent value is sensitive."); //$NON-NLS-1$
        }
        byte expBytes[] = exp.getByteArrayValue();

        return new BigInteger(1, expBytes);
	}

}
