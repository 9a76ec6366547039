/*
 * Exposes an RSA private key held on a token through the Java RSA CRT private-key interface. Each
 * getter reads one byte-array attribute from the wrapped bridge key, throws
 * UnsupportedOperationException when the attribute is absent or marked sensitive, and otherwise
 * turns its bytes into a non-negative BigInteger. Encoding relies on an RSA key factory adapter
 * built from the token manager's provider.
 */
package telvilia.bale.pkcs11.crypto.keys;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;

import telvilia.bale.pkcs11.bridge.objects.ByteArrayAttribute;
import telvilia.bale.pkcs11.bridge.objects.RSAPrivateKey;
import telvilia.bale.pkcs11.crypto.TokenManager;
import telvilia.bale.pkcs11.crypto.keyfactories.KeyFactoryAdapter;
import telvilia.bale.pkcs11.crypto.keyfactories.RSAKeyFactory;

public class Pkcs11RSAPrivateKey extends Pkcs11PrivateKey implements RSAPrivateCrtKey {

    public Pkcs11RSAPrivateKey(TokenManager tokenManager, RSAPrivateKey key)
    {
        super(tokenManager, key);
    }

    public static Pkcs11RSAPrivateKey Create(TokenManager tokenManager, RSAPrivateKey  key)
    {
        return new Pkcs11RSAPrivateKey(tokenManager, key);
    }

	@Override
	public String getAlgorithm () {
        return "RSA"; //$NON-NLS-1$
    }

    @Override
    protected KeyFactory createKeyFactory()
    {
        // Wraps an RSAKeyFactory in an adapter that carries the token manager's provider and the
        // name returned by getAlgorithm, here "RSA".
        return new KeyFactoryAdapter(new RSAKeyFactory(), tokenManager.getProvider(), getAlgorithm());
    }
    
	public BigInteger getCrtCoefficient() {
		ByteArrayAttribute coef = ((RSAPrivateKey)key).getCoefficient();
        // Presence is checked before sensitivity, so a missing coefficient reports "not present"
        // whatever its sensitive flag says.
        if (!coef.isPresent())
            throw new UnsupportedOperationException("RSA private key CRT Coefficient is not present."); //$NON-NLS-1$
        if (coef.isSensitive())
            throw new UnsupportedOperationException("RSA private key CRT Coefficient value is sensitive."); //$NON-NLS-1$
        
        byte coefBytes[] = coef.getByteArrayValue();

        // Signum 1 reads the bytes as an unsigned big-endian magnitude: {0x80, 0x01} gives 32769,
        // where new BigInteger(bytes) would give -32767.
        return new BigInteger(1, coefBytes);
	}

	public BigInteger getModulus() {
		ByteArrayAttribute mod = ((RSAPrivateKey)key).getModulus();
        if (!mod.isPresent())
            throw new UnsupportedOperationException("RSA private key Modulus is not present."); //$NON-NLS-1$
        if (mod.isSensitive())
            throw new UnsupportedOperationException("RSA private key Modulus value is sensitive."); //$NON-NLS-1$
        
        byte modBytes[] = mod.getByteArrayValue();

        // Signum 1 keeps a modulus whose top byte is 0x80 or above positive instead of negative.
        return new BigInteger(1, modBytes);
	}

	public BigInteger getPrimeExponentP() {
		// Exponent1 of the bridge object serves as the prime exponent for P, d mod (p-1).
		ByteArrayAttribute exp = ((RSAPrivateKey)key).getExponent1();
        if (!exp.isPresent())
            throw new UnsupportedOperationException("RSA private key Prime Exponent P is not present."); //$NON-NLS-1$
        if (exp.isSensitive())
            throw new UnsupportedOperationException("RSA private key Prime Exponent P value is sensitive."); //$NON-NLS-1$
        
        byte expBytes[] = exp.getByteArrayValue();

        return new BigInteger(1, expBytes);
	}

	public BigInteger getPrimeExponentQ() {
		// Exponent2 serves as the prime exponent for Q, d mod (q-1), matching the pairing of
		// Exponent1 with P.
		ByteArrayAttribute exp = ((RSAPrivateKey)key).getExponent2();
        if (!exp.isPresent())
            throw new UnsupportedOperationException("RSA private key Prime Exponent Q is not present."); //$NON-NLS-1$
        if (exp.isSensitive())
            throw new UnsupportedOperationException("RSA private key Prime Exponent Q value is sensitive."); //$NON-NLS-1$
        byte expBytes[] = exp.getByteArrayValue();

        return new BigInteger(1, expBytes);
	}

	public BigInteger getPrimeP() {
		// Prime1 is read as P and Prime2 as Q, in step with the exponent pairing above.
		ByteArrayAttribute prime = ((RSAPrivateKey)key).getPrime1();
        if (!prime.isPresent())
            throw new UnsupportedOperationException("RSA private key Prime P is not present."); //$NON-NLS-1$
        if (prime.isSensitive())
            throw new UnsupportedOperationException("RSA private key Prime P value is sensitive."); //$NON-NLS-1$
        byte primeBytes[] = prime.getByteArrayValue();
        return new BigInteger(1, primeBytes);
	}

	public BigInteger getPrimeQ() {
        ByteArrayAttribute prime = ((RSAPrivateKey)key).getPrime2();
        if (!prime.isPresent())
            throw new UnsupportedOperationException("RSA private key Prime Q is not present."); //$NON-NLS-1$
        if (prime.isSensitive())
            throw new UnsupportedOperationException("RSA private key Prime Q value is sensitive."); //$NON-NLS-1$
        byte primeBytes[] = prime.getByteArrayValue();

        return new BigInteger(1, primeBytes);
	}

    public BigInteger getPrivateExponent()
    {
        ByteArrayAttribute exp = ((RSAPrivateKey)key).getPrivateExponent();
        if (!exp.isPresent())
        {
            // The exception is unchecked, so callers holding only the RSAPrivateCrtKey interface
            // get it without any throws clause.
            throw new UnsupportedOperationException("RSA private key Private Exponent is not present."); //$NON-NLS-1$
        }
        if (exp.isSensitive())
        {
            throw new UnsupportedOperationException("RSA private key Private Exponent value is sensitive."); //$NON-NLS-1$
        }
        byte expBytes[] = exp.getByteArrayValue();

        return new BigInteger(1, expBytes);
    }

	public BigInteger getPublicExponent() {
        // Read from the private key object itself, not from a separate public key object.
        ByteArrayAttribute exp = ((RSAPrivateKey)key).getPublicExponent();
        if (!exp.isPresent())
        {
            throw new UnsupportedOperationException("RSA private key Public Exponent is not present."); //$NON-NLS-1$
        }
        if (exp.isSensitive())
        {
            throw new UnsupportedOperationException("RSA private key Public Exponent value is sensitive."); //$NON-NLS-1$
        }
        byte expBytes[] = exp.getByteArrayValue();

        return new BigInteger(1, expBytes);
	}
	
}
