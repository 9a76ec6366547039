/*
 * Adapts the IDEA algorithm to PKCS#11 IDEA mechanisms for the BlockCipher framework. It accepts
 * only IDEA key objects and maps lower-case mode/padding names onto the ECB, CBC or padded CBC
 * mechanism. It reports an 8-byte block, a fixed 128-bit key size and an upper bound for output
 * size.
 */
package telvilia.bale.pkcs11.crypto.ciphers;

import java.security.InvalidKeyException;
import java.util.Hashtable;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.objects.IDEASecretKey;
import telvilia.bale.pkcs11.bridge.objects.Key;
import telvilia.bale.pkcs11.bridge.objects.SecretKey;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11SecretKey;

public class IDEACipher extends BlockCipher {
	protected final static Mechanism defaultMechanism = Mechanism.IDEA_ECB;
	protected final static String algorithmName = "IDEA";
	/**
	 * Filled on the first call to getMechanismTable and then shared by every IDEACipher instance,
	 * because the field is static; keys are lower-case "mode/padding" strings.
	 */
	protected static Hashtable mechanismsByTransformation = null;
	@Override
	protected void initKey(Key keyObject) throws InvalidKeyException {
		if (keyObject == null) throw new NullPointerException("null keyobject");
		// A null object fails with NullPointerException above, while an object of the wrong class
		// fails here with InvalidKeyException.
		if (!(keyObject instanceof IDEASecretKey))  throw new InvalidKeyException("PKCS#11 key object of Pkcs11SecretKey must be type of IDEASecretKey");
	}
	@Override
	protected String getAlgorithmName() {
		return algorithmName;
	}
	@Override
	protected Mechanism defaultMechanism() {
		return defaultMechanism;
	}
	@Override
	protected Hashtable getMechanismTable() {
		if (mechanismsByTransformation == null) {
			Hashtable result = new Hashtable(3);
			result.put("ecb/nopadding",Mechanism.IDEA_ECB);
			result.put("cbc/nopadding",Mechanism.IDEA_CBC);
			result.put("cbc/pkcs5padding", Mechanism.IDEA_CBC_PAD);
			mechanismsByTransformation = result;
		}
		return mechanismsByTransformation;
	}
	@Override
	protected Mechanism[] getMechanisms() {
		if (mechanisms == null) {
			// Padded CBC is listed first; the array is built once and cached in the inherited
			// mechanisms field.
			Mechanism[] result = {
				Mechanism.IDEA_CBC_PAD,
				Mechanism.IDEA_ECB,
				Mechanism.IDEA_CBC,
			};
			mechanisms = result;				
		}
		return mechanisms;		
	}
	@Override
	protected int getBlockSize() {
		return 8;
	}
	@Override
	protected int getKeySize(java.security.Key key) throws InvalidKeyException {
		if (key == null) throw new NullPointerException("null key");
		int result = -1;
		if (key instanceof Pkcs11SecretKey)  {
			SecretKey objKey = (SecretKey) ((Pkcs11SecretKey)key).getKeyObject();
			// IDEA keys always count as 128 bits; any other key throws, so -1 is never returned.
			if (objKey instanceof IDEASecretKey) {result = 128;} 
			else throw new InvalidKeyException("Pkcs11SecretKey must be an IDEA secret key but contains: "+objKey.toString());
		} else throw new InvalidKeyException("Key must be an Pkcs11SecretKey but it is: "+key.toString());
		return result;
	}
	@Override
	protected int getOutputSize(int inputLen) {
		int result = -1;
		if (inputLen >= 0) {
			// Input plus two 8-byte blocks minus one: 10 input bytes give 25; a negative length
			// yields -1.
			result = inputLen + 15;
		}
		return result;
	}
}
