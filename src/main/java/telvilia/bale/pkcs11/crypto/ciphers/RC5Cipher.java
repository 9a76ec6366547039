/*
 * Adapts RC5 to PKCS#11 RC5 mechanisms and needs an RC5ParameterSpec whose word size sets the
 * block size. initWithSpec checks the operation mode and key, stores the spec and sets
 * parametersPending. It then calls createMechanism, which looks up the mechanism for the current
 * mode and padding and attaches the word size and rounds, plus the IV in CBC. Block and output
 * sizes depend on the stored spec, so they are only meaningful after initWithSpec.
 */
package telvilia.bale.pkcs11.crypto.ciphers;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.spec.RC5ParameterSpec;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.objects.Key;
import telvilia.bale.pkcs11.bridge.objects.RC5SecretKey;
import telvilia.bale.pkcs11.bridge.objects.SecretKey;
import telvilia.bale.pkcs11.bridge.parameters.RC5CbcParameters;
import telvilia.bale.pkcs11.bridge.parameters.RC5Parameters;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11SecretKey;

public class RC5Cipher extends BlockCipher {
	protected final static Mechanism defaultMechanism = Mechanism.RC5_ECB;
	protected final static String algorithmName = "RC5";
	protected static Hashtable mechanismsByTransformation = null;
	/**
	 * Last spec accepted by initWithSpec for ECB or CBC; createMechanism and getBlockSize both
	 * read it.
	 */
	protected RC5ParameterSpec parameterSpec;
	/**
	 * Set by initWithSpec so that the next createMechanism rebuilds the mechanism even when mode
	 * and padding are unchanged.
	 */
	protected boolean parametersPending;	
	@Override
	protected void initKey(Key keyObject) throws InvalidKeyException {
		if (keyObject == null) throw new NullPointerException("null keyobject");
		if (!(keyObject instanceof RC5SecretKey)) throw new InvalidKeyException("PKCS#11 key object of Pkcs11SecretKey must be of type RC5SecretKey");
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
		// When nothing is pending, the mechanism already held is returned without another lookup.
		if (modeSet || paddingSet || parametersPending) {
			try {
				// An unsupported mode/padding pair makes the result null, which initWithSpec
				// reports as a Pkcs11ProviderException.
				result = lookupMechanism();
			} catch (NoSuchAlgorithmException nf) {
				result = null;
			}
			// ECB gets the word size and round count, and CBC also gets the IV; other modes get no
			// parameters.
			if (result != null && mode.equalsIgnoreCase("ecb") && parameterSpec != null) {
				int wordSize = parameterSpec.getWordSize();
				int rounds = parameterSpec.getRounds();
				RC5Parameters params = new RC5Parameters(wordSize, rounds);
				result.setParameters(params);
			} else if (result != null && mode.equalsIgnoreCase("cbc") && parameterSpec != null) {
				int wordSize = parameterSpec.getWordSize();
				int rounds = parameterSpec.getRounds();
				byte[] iv = parameterSpec.getIV();
				RC5CbcParameters params = new RC5CbcParameters(wordSize, rounds, iv);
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
			result.put("ecb/nopadding",Mechanism.RC5_ECB);
			result.put("cbc/nopadding",Mechanism.RC5_CBC);
			result.put("cbc/pkcs5padding", Mechanism.RC5_CBC_PAD);
			mechanismsByTransformation = result;
		}
		return mechanismsByTransformation;
	}
	@Override
	protected Mechanism[] getMechanisms() {
		if (mechanisms == null) {
			Mechanism[] result = {
				Mechanism.RC5_CBC_PAD,
				Mechanism.RC5_ECB,
				Mechanism.RC5_CBC
			};
			mechanisms = result;				
		}
		return mechanisms;		
	}
	@Override
	protected int getBlockSize() {
		// Two words of the spec's word size (in bits) in bytes, e.g. word size 32 gives 8. It is -1
		// until a spec has been stored.
		int result = -1;
		if (parameterSpec != null) {
			result = parameterSpec.getWordSize() >> 2;	
		}
		return result;
	}
	@Override
	protected int getKeySize(java.security.Key key) throws InvalidKeyException {
		if (key == null) throw new NullPointerException("null key");
		int result = -1;
		if (key instanceof Pkcs11SecretKey)  {
			SecretKey objKey = (SecretKey) ((Pkcs11SecretKey)key).getKeyObject();
			if (objKey instanceof RC5SecretKey) {
				// The key's value length in bytes times 8: a 16-byte key gives 128 bits.
				result = ((RC5SecretKey)objKey).getValueLen().getLongValue().intValue() << 3;
			} else throw new InvalidKeyException("Pkcs11SecretKey must be a RC5 secret key but contains: "+objKey.toString());
		} else throw new InvalidKeyException("Key must be an Pkcs11SecretKey but it is: "+key.toString());			
		return result;
	}
	@Override
	protected int getOutputSize(int inputLen) {
		int result = -1;
		if (inputLen >= 0) {
			// Input plus two blocks minus one: with an 8-byte engine block size, 10 input bytes
			// give 10 + 16 - 1 = 25; a negative length yields -1.
			result = inputLen + (engineGetBlockSize() << 1) - 1;
		}
		return result;
	}
	@Override
 	protected void initWithSpec(int opmode,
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
			// ECB and CBC both require an RC5ParameterSpec; any other mode skips this check and
			// keeps the earlier spec.
			if (params == null || params instanceof RC5ParameterSpec == false) 
				throw new InvalidAlgorithmParameterException("RC5ParameterSpec required, but algorithmparameterspec is: "+params);
			parameterSpec = (RC5ParameterSpec)params;
			parametersPending = true;
		} else if (mode.equalsIgnoreCase("cbc")) {
			if (params == null || params instanceof RC5ParameterSpec == false) 
				throw new InvalidAlgorithmParameterException("RC5ParameterSpec required, but algorithmparameterspec is: "+params);
			parameterSpec = (RC5ParameterSpec)params;
			parametersPending = true;
			byte[] iv = parameterSpec.getIV();	
			// CBC also needs an IV in the spec; ECB accepts a spec without one.
			if (iv == null) 
				throw new InvalidAlgorithmParameterException("Initialization vector required in RC5ParameterSpec in CBC mode but it is null");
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
