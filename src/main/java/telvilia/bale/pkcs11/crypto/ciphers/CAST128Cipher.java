package telvilia.bale.pkcs11.crypto.ciphers;

import java.security.InvalidKeyException;
import java.util.Hashtable;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.objects.CAST128SecretKey;
import telvilia.bale.pkcs11.bridge.objects.CAST5SecretKey;
import telvilia.bale.pkcs11.bridge.objects.Key;
import telvilia.bale.pkcs11.bridge.objects.SecretKey;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11SecretKey;

/**
 * @see telvilia.bale.pkcs11.crypto.ciphers.BlockCipher
 */
public class CAST128Cipher extends BlockCipher {
  /**
   * The algorithm name returned by getAlgorithmName for this cipher.
   */
  protected static final String algorithmName = "CAST128";
  protected static final Mechanism defaultMechanism = Mechanism.CAST128_ECB;
  protected static Hashtable mechanismsByTransformation;

  /**
   * @return The algorithm name handled by this Cipher
   */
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
    // The table is static and built once. Keys must stay lower case to match lookupMechanism.
    // There is no ecb/pkcs5padding entry, so that combination fails init.
    if (mechanismsByTransformation == null) {
      // A: create mechanism table when called the first time
      mechanismsByTransformation = new Hashtable(128);
      mechanismsByTransformation.put("ecb/nopadding", Mechanism.CAST128_ECB);
      mechanismsByTransformation.put("cbc/nopadding", Mechanism.CAST128_CBC);
      mechanismsByTransformation.put("cbc/pkcs5padding", Mechanism.CAST128_CBC_PAD);
      // done with Table. now return it
    }
    return mechanismsByTransformation;
  }

  @Override
  protected Mechanism[] getMechanisms() {
    // These three entries match the three rows of BlockCipher.getMechanismInfos.
    if (mechanisms == null) {
      mechanisms = new Mechanism[3];
      mechanisms[0] = Mechanism.CAST128_CBC_PAD;
      mechanisms[1] = Mechanism.CAST128_ECB;
      mechanisms[2] = Mechanism.CAST128_CBC;
    }
    return mechanisms;
  }

  @Override
  protected int getBlockSize() {
    // CAST128 block size in bytes.
    return 8;
  }

  /**
   * @param key The key for which to get the key size
   * @return The key size in bits
   */
  @Override
  protected int getKeySize(java.security.Key key) throws InvalidKeyException {
    if (key == null) {
      throw new NullPointerException("null key");
    }
    // N: key not null
    int keySize = -1;
    if (key instanceof Pkcs11SecretKey) {
      // A: key is of the correct type
      SecretKey secretKey =
            (SecretKey) (((Pkcs11SecretKey) key).getKeyObject());
      // get keyobject from Pkcs11SecretKey object
      if (secretKey instanceof CAST5SecretKey) {
        // A: secret key is of CAST5 type
        // value length in bytes converted to bits
        CAST5SecretKey castKey = (CAST5SecretKey) secretKey;
        // CAST5 and CAST128 key objects are measured the same way, as bytes shifted by 3, e.g. 16
        // bytes gives 128 bits.
        keySize = castKey.getValueLen().getLongValue().intValue() << 3;
      }
      else if (secretKey instanceof CAST128SecretKey) {
        // A: secret key is of CAST128 type
        // value length in bytes converted to bits
        CAST128SecretKey castKey = (CAST128SecretKey) secretKey;
        keySize = castKey.getValueLen().getLongValue().intValue() << 3;
      }
      else {
        // there is no support for this key
        throw new InvalidKeyException(
              "Pkcs11SecretKey must be a CAST128 or CAST5 secret key but contains: " +
              secretKey.toString());
      }
    }
    else {
      throw new InvalidKeyException("Key must be a Pkcs11SecretKey but it is: " +
                                    key.toString());
    }
    return keySize;
  }

  @Override
  protected int getOutputSize(int inputLength) {
    // A negative length gives -1. Otherwise the result is the input plus 15, e.g. 8 gives 23.
    int outputSize = -1;
    if (inputLength >= 0) {
      // A: input is at least 0
      outputSize = inputLength + 15;
    }
    return outputSize;
  }

  @Override
  protected void initKey(Key keyObject) throws InvalidKeyException {
    // Both CAST5 and CAST128 key objects pass, and both use the CAST128 mechanisms. initWithSpec
    // calls this before any state is stored, so a rejected key changes nothing.
    if (keyObject == null) {
      throw new NullPointerException("null keyobject");
    }
    // N: keyobject not null
	if (!(keyObject instanceof CAST5SecretKey) &&
		!(keyObject instanceof CAST128SecretKey)) {
      throw new InvalidKeyException(
            "PKCS#11 key object of Pkcs11SecretKey must be type of CAST5SecretKey or CAST128SecretKey");
   	}	
  }
}//CAST128Cipher
