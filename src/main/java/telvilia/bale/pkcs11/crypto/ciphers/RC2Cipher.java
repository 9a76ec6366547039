/*
 * Adapts RC2 to PKCS#11 RC2 mechanisms and needs an RC2ParameterSpec, unlike the fixed-parameter
 * ciphers. initWithSpec checks the operation mode and key, stores the spec and sets
 * parametersPending. It then calls createMechanism, which looks up the mechanism for the current
 * mode and padding and attaches the effective key bits, plus the IV in CBC. The pending flag must
 * be set before that call, or createMechanism returns the previous mechanism without the new
 * parameters.
 */
package telvilia.bale.pkcs11.crypto.ciphers;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.spec.RC2ParameterSpec;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.objects.Key;
import telvilia.bale.pkcs11.bridge.objects.RC2SecretKey;
import telvilia.bale.pkcs11.bridge.objects.SecretKey;
import telvilia.bale.pkcs11.bridge.parameters.RC2CbcParameters;
import telvilia.bale.pkcs11.bridge.parameters.RC2Parameters;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11SecretKey;

public class RC2Cipher extends BlockCipher {
	protected final static Mechanism defaultMechanism = Mechanism.RC2_ECB;
	protected final static String algorithmName = "RC2";
	protected static Hashtable mechanismsByTransformation = null;
	/**
	 * Last spec accepted by initWithSpec for ECB or CBC; createMechanism reads it when attaching
	 * mechanism parameters.
	 */
	protected RC2ParameterSpec parameterSpec;
	/**
	 * Set by initWithSpec so that the next createMechanism rebuilds the mechanism even when mode
	 * and padding are unchanged.
	 */
	protected boolean parametersPending;	
	@Override
	protected void initKey(Key keyObject) throws InvalidKeyException {
		if (keyObject == null) throw new NullPointerException("null keyobject");
		if (!(keyObject instanceof RC2SecretKey)) throw new InvalidKeyException("PKCS#11 key object of Pkcs11SecretKey must be type of RC2SecretKey");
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
	protected Mechanism createMechanism() {
		Mechanism result = null;
		// When no mode, padding or parameter change is pending, the mechanism already held is
		// returned unchanged.
		if (modeSet || paddingSet || parametersPending) {
			try {
				// An unsupported mode/padding pair makes the result null, which initWithSpec turns
				// into a Pkcs11ProviderException.
				result = lookupMechanism();
			} catch (NoSuchAlgorithmException nf) {
				result = null;
			}
			// ECB gets only the effective key bits, and CBC also gets the IV; any other mode gets
			// no parameters.
			if (result != null && mode.equalsIgnoreCase("ecb") && parameterSpec != null) {
				int effectiveBits = parameterSpec.getEffectiveKeyBits();
				RC2Parameters params = new RC2Parameters(effectiveBits);
				result.setParameters(params);
			} else if (result != null && mode.equalsIgnoreCase("cbc") && parameterSpec != null) {
				int effectiveBits = parameterSpec.getEffectiveKeyBits();
				byte[] iv = parameterSpec.getIV();
				RC2CbcParameters params = new RC2CbcParameters(effectiveBits, iv);
				result.setParameters(params);
			}			
			mechanism = result;
			// Clearing the flags makes later calls reuse this mechanism until mode, padding or
			// parameters change again.
			modeSet = false;
			paddingSet = false;
			parametersPending = false;
		}
		return mechanism;
	}
	@Override
	protected Hashtable getMechanismTable() {
		if (mechanismsByTransformation == null) {
			Hashtable result = new Hashtable(3);
			result.put("ecb/nopadding",Mechanism.RC2_ECB);
			result.put("cbc/nopadding",Mechanism.RC2_CBC);
			result.put("cbc/pkcs5padding", Mechanism.RC2_CBC_PAD);
			mechanismsByTransformation = result;
		}
		return mechanismsByTransformation;
	}
	@Override
	protected Mechanism[] getMechanisms() {
		if (mechanisms == null) {
			Mechanism[] result = {
				Mechanism.RC2_CBC_PAD,
				Mechanism.RC2_ECB,
				Mechanism.RC2_CBC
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
			if (objKey instanceof RC2SecretKey) {
				// The key's value length in bytes times 8: a 16-byte key gives 128 bits.
				result = ((RC2SecretKey)objKey).getValueLen().getLongValue().intValue() << 3;
			} else throw new InvalidKeyException("Pkcs11SecretKey must be a RC2 secret key but contains: "+objKey.toString());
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
	@Override
	protected void initWithSpec(
				int opmode,
				java.security.Key key,
				AlgorithmParameterSpec params,
				SecureRandom random) 
				throws 
					InvalidAlgorithmParameterException,
					InvalidKeyException {
		// Any mode other than encrypt, decrypt, wrap or unwrap fails before any state is read.
		if (opmode != Cipher.ENCRYPT_MODE &&
			opmode != Cipher.DECRYPT_MODE &&
			opmode != Cipher.UNWRAP_MODE &&
			opmode != Cipher.WRAP_MODE) throw new Pkcs11ProviderException("Unknown operation mode: "+opmode);
		this.opMode = opmode;
			
		// get keyobject from key
		if (key instanceof Pkcs11SecretKey == false) throw new InvalidKeyException("key must be of type telvilia.bale.pkcs11.crypto.keys.Pkcs11SecretKey!");
		pkcs11Key = (Pkcs11SecretKey)key;
		// The key object is checked by initKey before the parameters are examined.
		keyObject = ((Pkcs11SecretKey)pkcs11Key).getKeyObject();
		
		// check key for mechanism compatibility
		initKey(keyObject);
		
		// check parameters
		if (mode.equalsIgnoreCase("ecb")) {
			// ECB and CBC both require an RC2ParameterSpec; any other mode skips this check and
			// keeps the earlier spec.
			if (params == null || params instanceof RC2ParameterSpec == false) 
				throw new InvalidAlgorithmParameterException("RC2ParameterSpec required, but algorithmparameterspec is: "+params);
			parameterSpec = (RC2ParameterSpec)params;
			parametersPending = true;
		} else if (mode.equalsIgnoreCase("cbc")) {
			if (params == null || params instanceof RC2ParameterSpec == false) 
				throw new InvalidAlgorithmParameterException("RC2ParameterSpec required, but algorithmparameterspec is: "+params);
			parameterSpec = (RC2ParameterSpec)params;
			parametersPending = true;
			byte[] iv = parameterSpec.getIV();	
			// CBC also needs an IV in the spec; ECB accepts a spec without one.
			if (iv == null) 
				throw new InvalidAlgorithmParameterException("Initialization vector required in RC2ParameterSpec in CBC mode but it is null");
		}
		// Because parametersPending is true for ECB and CBC, this call rebuilds the mechanism with
		// the spec just stored.
		mechanism = createMechanism();
		// A null mechanism means lookup failed for the chosen mode/padding pair, and the message
		// names that pair.
		if (mechanism == null)  {
			StringBuffer msg = new StringBuffer();
			msg.append("The currently selected combination of mode and padding is not supported: ");
				msg.append(mode);
				msg.append("/");
				msg.append(padding);
			throw new Pkcs11ProviderException(msg.toString());
		}
			
		// derived initialisation
		initialize();
	}
}
