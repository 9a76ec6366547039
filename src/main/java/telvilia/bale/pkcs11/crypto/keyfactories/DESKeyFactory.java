/*
 * Converts between DES key specs and the provider's DES key objects. toKeyObject runs
 * validateKeySpec, then copies raw bytes from a SecretKeySpec or DESKeySpec into the value
 * attribute of a new DESSecretKey. getKeySpecFromPkcs11Key reverses this for a Pkcs11SecretKey. It
 * reads the stored value and returns it as a SecretKeySpec, DESKeySpec or Pkcs11KeySpec, depending
 * on the class the caller requests.
 */
package telvilia.bale.pkcs11.crypto.keyfactories;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

import telvilia.bale.pkcs11.bridge.objects.DESSecretKey;
import telvilia.bale.pkcs11.bridge.objects.Key;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11SecretKey;

/**
 * This class implements the {@link javax.crypto.SecretKeyFactory} service
 * provided by the PKCS11 provider for DES algorithm
 * 
 */
public class DESKeyFactory extends SecretKeyFactory
{
	/**
	 * The name of the supported algorithm.
	 */
	protected static final String DES_ALGORITHM = "DES";

	/*
	 * (non-Javadoc)
	 * 
	 * @see telvilia.bale.pkcs11.crypto.keyfactories.SecretKeyFactory
	 * #getKeyAlgorithm()
	 */
	@Override
	protected String getKeyAlgorithm()
	{
		return DES_ALGORITHM;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see telvilia.bale.pkcs11.crypto.keyfactories.SecretKeyFactory
	 * #toKeyObject(java.security.spec.KeySpec)
	 */
	@Override
	protected telvilia.bale.pkcs11.bridge.objects.Object toKeyObject(KeySpec keySpec)
			throws InvalidKeySpecException
	{
		// Validate the specification
		validateKeySpec(keySpec);

		// Create the new key
		DESSecretKey key = new DESSecretKey();

		// Extract and set the key bytes
		byte[] keyBytes = null;
		// A SecretKeySpec contributes all its encoded bytes, while DESKeySpec.getKey returns
		// exactly 8. For example, a DESKeySpec built from a 16-byte array still yields an 8-byte
		// value here.
		if (keySpec instanceof SecretKeySpec)
		{
			SecretKeySpec secretKeySpec = (SecretKeySpec) keySpec;
			keyBytes = secretKeySpec.getEncoded();
		}
		else if (keySpec instanceof DESKeySpec)
		{
			DESKeySpec desKeySpec = (DESKeySpec) keySpec;
			keyBytes = desKeySpec.getKey();
		}
		else
		{
			// validateKeySpec has already limited the spec to these two types, so this branch acts
			// only as a guard.
			throw new InvalidKeySpecException(
					"KeySpec must be instance of SecretKeySpec or DESKeySpec");
		}

		// The bytes go into the key object's value attribute exactly as extracted; this method
		// neither pads nor trims them.
		key.getValue().setByteArrayValue(keyBytes);

		return key;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see telvilia.bale.pkcs11.crypto.keyfactories.SecretKeyFactory
	 * #isSupportedAlgorithm(java.lang.String)
	 */
	@Override
	protected boolean isSupportedAlgorithm(String algorithm)
	{
		if (algorithm != null)
		{
			// The match ignores case, so "des" is accepted, and null returns false instead of
			// throwing.
			if (algorithm.equalsIgnoreCase(DES_ALGORITHM))
			{
				return true;
			}
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see telvilia.bale.pkcs11.crypto.keyfactories.SecretKeyFactory
	 * #getKeySpecFromPkcs11Key(javax.crypto.SecretKey, java.lang.Class)
	 */
	@Override
	protected KeySpec getKeySpecFromPkcs11Key(SecretKey secretKey,
			Class keySpecClass) throws InvalidKeySpecException
	{
		// Check arguments for null and type
		if (secretKey == null)
		{
			// Checking for null before the instanceof test makes a null key raise
			// NullPointerException, not InvalidKeySpecException.
			throw new NullPointerException("Null SecretKey");
		}
		else if (keySpecClass == null)
		{
			throw new NullPointerException("Null KeySpecClass");
		}
		else if (!(secretKey instanceof Pkcs11SecretKey))
		{
			throw new InvalidKeySpecException(
					"Key must be instance of Pkcs11SecretKey for this factory");
		}

		Pkcs11SecretKey pkcs11Key = (Pkcs11SecretKey) secretKey;
		// Extract the Key object
		Key key = pkcs11Key.getKeyObject();

		// Extract the value of the key
		byte[] rawKey = extractKeyValue(key);

		KeySpec keySpec = null;
		// The requested class is compared by identity, so a subclass of any listed spec class
		// falls through to the final error.
		if (keySpecClass == SecretKeySpec.class)
		{ // Check if
			// SecretKeySpec
			// class is
			// requested
			keySpec = new SecretKeySpec(rawKey, getKeyAlgorithm());
		}
		else if (keySpecClass == DESKeySpec.class)
		{ // Check if
			// DESKeySpec
			// class is
			// requested
			try
			{
				// DESKeySpec keeps only the first 8 bytes and throws InvalidKeyException when
				// fewer are present; that exception becomes the InvalidKeySpecException below.
				keySpec = new DESKeySpec(rawKey);
			}
			catch (InvalidKeyException e)
			{
				StringBuffer sb = new StringBuffer();
				sb.append("Invalid KeySpec class: ");
				sb.append(keySpecClass.getName());
				sb.append(". Must be ");
				sb.append("javax.crypto.spec.SecretKeySpec.class, ");
				sb.append("javax.crypto.spec.DESKeySpec.class or ");
				sb.append("telvilia.bale.pkcs11.crypto.keyfactories.Pkcs11KeySpec.class !");
				throw new InvalidKeySpecException(sb.toString());
			}
		}
		else if (keySpecClass == Pkcs11KeySpec.class)
		{ // Check if Pkcs11KeySpec
			// class is requested
			SecretKeySpec keySpecDll = new SecretKeySpec(rawKey,
					getKeyAlgorithm());
			// isRaw comes from the key object's private attribute and isToken is its negation, so
			// the two flags never agree.
			boolean isRaw = key.getPrivate().getBooleanValue();
			boolean isToken = !isRaw;
			keySpec = new Pkcs11KeySpec(keySpecDll, pkcs11Key.getTokenManager(), null, isToken, isRaw);
		}
		else
		{
			StringBuffer sb = new StringBuffer();
			sb.append("Invalid KeySpec class: ");
			sb.append(keySpecClass.getName());
			sb.append(". Must be ");
			sb.append("javax.crypto.spec.SecretKeySpec.class or ");
			sb
					.append("telvilia.bale.pkcs11.crypto.keyfactories.Pkcs11KeySpec.class !");
			throw new InvalidKeySpecException(sb.toString());
		}

		return keySpec;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see telvilia.bale.pkcs11.crypto.keyfactories.SecretKeyFactory
	 * #validateKeySpec(java.security.spec.KeySpec)
	 */
	@Override
	protected void validateKeySpec(KeySpec keySpec)
			throws InvalidKeySpecException
	{
		// A null spec fails at once with NullPointerException instead of reaching the type checks.
		if (keySpec == null)
		{
			throw new NullPointerException("null KeySpec");
		}

		if (keySpec instanceof SecretKeySpec)
		{
			SecretKeySpec secretKeySpec = (SecretKeySpec) keySpec;

			// Check key algorithm
			String algorithm = secretKeySpec.getAlgorithm();
			// Only a SecretKeySpec is checked for algorithm and format, because a DESKeySpec
			// carries just the key bytes.
			if (!isSupportedAlgorithm(algorithm))
			{
				StringBuffer sb = new StringBuffer();
				throw new InvalidKeySpecException("Unsupported algorithm: "
						+ algorithm);
			}

			// Check the key format
			String format = secretKeySpec.getFormat();
			if (!isSupportedFormat(format))
			{
				throw new InvalidKeySpecException(
						"Unsupported key encoding format: " + format);
			}
		}
		else if (!(keySpec instanceof DESKeySpec))
		{
			// Any other spec type, including a DESedeKeySpec, is rejected here.
			throw new InvalidKeySpecException(
					"The key spec must be instance of javax.crypto.spec.SecretKeySpec "
							+ "or javax.crypto.spec.DESKeySpec");
		}
	}
}
