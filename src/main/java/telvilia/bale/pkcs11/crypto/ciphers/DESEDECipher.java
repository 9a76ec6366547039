/*
 * Adapts the DESede algorithm to PKCS#11 triple-DES mechanisms for the BlockCipher framework. It
 * accepts only double- or triple-length DES key objects. It maps lower-case mode/padding names
 * onto the ECB, CBC or padded CBC mechanism. It reports an 8-byte block, the key strength in bits
 * and an output size bound.
 */
package telvilia.bale.pkcs11.crypto.ciphers;

import java.security.InvalidKeyException;
import java.util.Hashtable;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.objects.DES2SecretKey;
import telvilia.bale.pkcs11.bridge.objects.DES3SecretKey;
import telvilia.bale.pkcs11.bridge.objects.Key;
import telvilia.bale.pkcs11.bridge.objects.SecretKey;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11SecretKey;

public class DESEDECipher extends BlockCipher {
	protected final static Mechanism defaultMechanism = Mechanism.DES3_ECB;
	protected final static String algorithmName = "DESede";
	/**
	 * Filled on the first call to getMechanismTable and then shared by every DESEDECipher
	 * instance, because the field is static; keys are lower-case "mode/padding" strings.
	 */
	protected static Hashtable mechanismsByTransformation = null;
	@Override
	protected void initKey(Key keyObject) throws InvalidKeyException {
		if (keyObject == null) throw new NullPointerException("null keyobject");
		// Only the class of the key object is checked, so any DES2 or DES3 object passes
		// regardless of its attributes.
		if (!(keyObject instanceof DES3SecretKey || keyObject instanceof DES2SecretKey))  throw new InvalidKeyException("PKCS#11 key object of Pkcs11SecretKey must be of type DES2SecretKey or DES3SecretKey");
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
			result.put("ecb/nopadding",Mechanism.DES3_ECB);
			result.put("cbc/nopadding",Mechanism.DES3_CBC);
			result.put("cbc/pkcs5padding", Mechanism.DES3_CBC_PAD);
			mechanismsByTransformation = result;
		}
		return mechanismsByTransformation;
	}
	@Override
	protected Mechanism[] getMechanisms() {
		if (mechanisms == null) {
			// CBC with padding is listed first; the array is built once and cached in the
			// inherited mechanisms field.
			Mechanism[] result = {
				Mechanism.DES3_CBC_PAD,
				Mechanism.DES3_ECB,
				Mechanism.DES3_CBC,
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
			// Returns effective key strength rather than stored length: two-key gives 112 and
			// three-key gives 168; every other key throws, so -1 is never returned.
			if (objKey instanceof DES2SecretKey) {result = 112;} 
			else if (objKey instanceof DES3SecretKey)	result = 168;
			else throw new InvalidKeyException("Pkcs11SecretKey must be a DES2 or DES3 secret key but contains: "+objKey.toString());
		} else throw new InvalidKeyException("Key must be an Pkcs11SecretKey but it is: "+key.toString());
		return result;
	}
	@Override
	protected int getOutputSize(int inputLen) {
		int result = -1;
		if (inputLen >= 0) {
			// Input plus two 8-byte blocks minus one: 10 input bytes give 10 + 15 = 25; a negative
			// length yields -1.
			result = inputLen + 15;
		}
		return result;
	}
}
