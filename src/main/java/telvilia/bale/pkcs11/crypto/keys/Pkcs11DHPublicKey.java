/*
 * Presents a token DH public key object as a JCA DHPublicKey, reading Y, the prime and the base
 * from its attributes on each call through Pkcs11DSAPublicKey.Value, which throws
 * UnsupportedOperationException for an absent or sensitive attribute.
 */
package telvilia.bale.pkcs11.crypto.keys;

import java.math.BigInteger;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

import telvilia.bale.pkcs11.crypto.TokenManager;

/**
 * Exposes the DH public value and parameters from token attributes. There is no DH key factory, so
 * getEncoded returns null.
 */
public class Pkcs11DHPublicKey extends Pkcs11PublicKey implements DHPublicKey {

    public Pkcs11DHPublicKey(TokenManager tokenManager, telvilia.bale.pkcs11.bridge.objects.DHPublicKey key)
    {
        super(tokenManager, key);
    }

    public static Pkcs11DHPublicKey Create(TokenManager tokenManager, telvilia.bale.pkcs11.bridge.objects.DHPublicKey key)
    {
        return new Pkcs11DHPublicKey(tokenManager, key);
    }

    public String getAlgorithm()
    {
        return "DH";
    }

    public BigInteger getY()
    {
        return Pkcs11DSAPublicKey.Value(((telvilia.bale.pkcs11.bridge.objects.DHPublicKey) key).getValue(), "Value");
    }

    public DHParameterSpec getParams()
    {
        telvilia.bale.pkcs11.bridge.objects.DHPublicKey dhKey = (telvilia.bale.pkcs11.bridge.objects.DHPublicKey) key;
        // The DHParameterSpec gets no private-value length, and arguments run left to right, so a
        // failing Prime check throws before Base is read.
        return new DHParameterSpec(Pkcs11DSAPublicKey.Value(dhKey.getPrime(), "Prime"), Pkcs11DSAPublicKey.Value(dhKey.getBase(), "Base"));
    }
}
