/*
 * Presents a token DSA public key object as a JCA DSAPublicKey: Y and the prime, subprime and base
 * are turned from attribute bytes into BigIntegers on each getter call, and createKeyFactory
 * supplies a DSA key factory through KeyFactoryAdapter, bound to the token manager's provider.
 */
package telvilia.bale.pkcs11.crypto.keys;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAParameterSpec;

import telvilia.bale.pkcs11.bridge.objects.ByteArrayAttribute;
import telvilia.bale.pkcs11.crypto.TokenManager;
import telvilia.bale.pkcs11.crypto.keyfactories.DSAKeyFactory;
import telvilia.bale.pkcs11.crypto.keyfactories.KeyFactoryAdapter;

/**
 * Exposes the DSA public value and parameters from token attributes. A getter throws
 * UnsupportedOperationException when its attribute is absent or sensitive.
 */
public class Pkcs11DSAPublicKey extends Pkcs11PublicKey implements DSAPublicKey {

    public Pkcs11DSAPublicKey(TokenManager tokenManager, telvilia.bale.pkcs11.bridge.objects.DSAPublicKey key)
    {
        super(tokenManager, key);
    }

    public static Pkcs11DSAPublicKey Create(TokenManager tokenManager, telvilia.bale.pkcs11.bridge.objects.DSAPublicKey key)
    {
        return new Pkcs11DSAPublicKey(tokenManager, key);
    }

    public String getAlgorithm()
    {
        return "DSA";
    }

    protected KeyFactory createKeyFactory()
    {
        // A new adapter is built on every call, and tokenManager must not be null, since its
        // provider is read here.
        return new KeyFactoryAdapter(new DSAKeyFactory(), tokenManager.getProvider(), getAlgorithm());
    }

    public BigInteger getY()
    {
        return Value(((telvilia.bale.pkcs11.bridge.objects.DSAPublicKey) key).getValue(), "Value");
    }

    public DSAParams getParams()
    {
        telvilia.bale.pkcs11.bridge.objects.DSAPublicKey dsaKey = (telvilia.bale.pkcs11.bridge.objects.DSAPublicKey) key;
        return new DSAParameterSpec(Value(dsaKey.getPrime(), "Prime"), Value(dsaKey.getSubprime(), "Subprime"), Value(dsaKey.getBase(), "Base"));
    }

    /**
     * Checks presence before sensitivity, so an absent attribute reports not present; the bytes
     * are read as unsigned big-endian, e.g. {0xFF} gives 255 rather than -1.
     */
    static BigInteger Value(ByteArrayAttribute attr, String name)
    {
        if (!attr.isPresent())
            throw new UnsupportedOperationException("Public key " + name + " is not present.");
        if (attr.isSensitive())
            throw new UnsupportedOperationException("Public key " + name + " value is sensitive.");
        return new BigInteger(1, attr.getByteArrayValue());
    }
}
