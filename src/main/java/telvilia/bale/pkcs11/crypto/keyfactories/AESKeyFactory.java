package telvilia.bale.pkcs11.crypto.keyfactories;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.spec.SecretKeySpec;

import telvilia.bale.pkcs11.bridge.objects.AESSecretKey;

/**
 * This class implements the {@link javax.crypto.SecretKeyFactory} service provided by the PKCS11 provider for AES
 * algorithm
 *
 */
public class AESKeyFactory extends SecretKeyFactory
{
	/**
	 * The name of the supported algorithm.
	 */
	protected static final String AES_ALGORITHM = "AES";

	/*
	 * (non-Javadoc)
	 * @see telvilia.bale.pkcs11.crypto.keyfactories.SecretKeyFactory
	 * #getKeyAlgorithm()
	 */
	@Override
	protected String getKeyAlgorithm()
	{
		return AES_ALGORITHM;
	}

	/*
	 * (non-Javadoc)
	 * @see telvilia.bale.pkcs11.crypto.keyfactories.SecretKeyFactory
	 * #toKeyObject(java.security.spec.KeySpec)
	 */
	@Override
	protected telvilia.bale.pkcs11.bridge.objects.Object toKeyObject(KeySpec keySpec) throws InvalidKeySpecException
	{
		// Validate the specification
		validateKeySpec(keySpec);

		// Create the new key
		AESSecretKey key = new AESSecretKey();

		// Extract and set the key bytes
		SecretKeySpec secretKeySpec = (SecretKeySpec) keySpec;
		// The cast assumes the spec is a SecretKeySpec; any other KeySpec type reaching this line
		// throws ClassCastException.
		byte[] keyBytes = secretKeySpec.getEncoded();

		// The encoded bytes go into the key object unchanged, with no length check in this method.
		key.getValue().setByteArrayValue(keyBytes);

		return key;
	}

	/*
	 * (non-Javadoc)
	 * @see telvilia.bale.pkcs11.crypto.keyfactories.SecretKeyFactory
	 * #isSupportedAlgorithm(java.lang.String)
	 */
	@Override
	protected boolean isSupportedAlgorithm(String algorithm)
	{
		// Null never matches; the comparison ignores case, so "aes" and "Aes" are accepted as well
		// as "AES".
		if (algorithm != null)
		{
			if (algorithm.equalsIgnoreCase(AES_ALGORITHM))
			{
				return true;
			}
		}

		return false;
	}
}
