/*
 * Builds an RC4 secret key object for the token from a key spec. The spec's encoded bytes are
 * copied into the object's value, and the algorithm check accepts "RC4" in any letter case.
 */
package telvilia.bale.pkcs11.crypto.keyfactories;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.spec.SecretKeySpec;

import telvilia.bale.pkcs11.bridge.objects.RC4SecretKey;

public class RC4KeyFactory 
	extends SecretKeyFactory 
{
	protected static final String RC4_ALGORITHM_NAME = "RC4";
	
	@Override
	protected telvilia.bale.pkcs11.bridge.objects.Object toKeyObject(KeySpec keySpec) 
		throws InvalidKeySpecException 
	{
		validateKeySpec(keySpec);

		RC4SecretKey key = new RC4SecretKey();
		
		// The raw key bytes from getEncoded become the object's value attribute unchanged.
		byte[] value = ((SecretKeySpec)keySpec).getEncoded();
		key.getValue().setByteArrayValue(value);
		
		return key;
	}


	@Override
	protected String getKeyAlgorithm() 
	{
		return RC4_ALGORITHM_NAME;
	}

	@Override
	protected boolean isSupportedAlgorithm(String algorithm) 
	{
		// A null name yields false rather than an exception; "rc4" and "Rc4" both match.
		return (algorithm != null && algorithm.equalsIgnoreCase(RC4_ALGORITHM_NAME));
		
	}
}
