package telvilia.bale.pkcs11.crypto.ciphers;

import java.security.InvalidKeyException;
import java.util.Hashtable;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.objects.DESSecretKey;
import telvilia.bale.pkcs11.bridge.objects.Key;
import telvilia.bale.pkcs11.bridge.objects.SecretKey;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11SecretKey;

/**
 * @see telvilia.bale.pkcs11.crypto.ciphers.BlockCipher
 */
public class DESCipher extends BlockCipher {
  /**
   * The algorithm name returned by getAlgorithmName for this cipher.
   */
  protected static final String algorithmName = "DES";
  protected static final Mechanism defaultMechanism = Mechanism.DES_ECB;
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
      mechanismsByTransformation = new Hashtable(3);
      mechanismsByTransformation.put("ecb/nopadding", Mechanism.DES_ECB);
      mechanismsByTransformation.put("cbc/nopadding", Mechanism.DES_CBC);
      mechanismsByTransformation.put("cbc/pkcs5padding",
                          Mechanism.DES_CBC_PAD);
      // done with Table. now return it
    }
    return mechanismsByTransformation;
  }

  @Override
  protected Mechanism[] getMechanisms() {
    // These three entries match the three rows of BlockCipher.getMechanismInfos.
    if (mechanisms == null) {
      mechanisms = new Mechanism[3];
      mechanisms[0] = Mechanism.DES_CBC_PAD;
      mechanisms[1] = Mechanism.DES_ECB;
      mechanisms[2] = Mechanism.DES_CBC;
    }
    return mechanisms;
  }

  @Override
  protected int getBlockSize() {
    // DES block size in bytes.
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
    // For a DES key the size is fixed and its stored length is not read. Eight bytes hold 64 bits,
    // and one parity bit per byte leaves 56.
    if (key instanceof Pkcs11SecretKey) {
      // A: key is of the correct type
      SecretKey secretKey =
            (SecretKey) (((Pkcs11SecretKey) key).getKeyObject());
      // get keyobject from Pkcs11SecretKey object
      if (secretKey instanceof DESSecretKey) {
        // A: secret key is a DES key
        keySize = 56;
        // effective DES key size (without parity bits)
      }
      else {
        // there is no support for this key
        throw new InvalidKeyException(
              "Pkcs11SecretKey  must be a DES secret key but contains: " +
              secretKey.toString());
      }
    }
    else {
      throw new InvalidKeyException("Key must be an Pkcs11SecretKey but it is: " +
                                    key.toString());
    }
    return keySize;
  }

  @Override
  protected int getOutputSize(int inputLength) {
    // A negative length gives -1. Otherwise the result is the input plus 15, e.g. 24 gives 39.
    int outputSize = -1;
    if (inputLength >= 0) {
      outputSize = inputLength + 15;
    }
    return outputSize;
  }
  
  @Override
  protected void initKey(Key keyObject) throws InvalidKeyException {
    // Only a DES key object passes. initWithSpec calls this before any state is stored, so a
    // rejected key leaves the cipher unchanged.
    if (keyObject == null) {
      throw new NullPointerException("null keyobject");
    }
	// N: keyobject not null
	if (!(keyObject instanceof DESSecretKey)) {
      throw new InvalidKeyException(
            "PKCS#11 key object of Pkcs11SecretKey must be type of DESSecretKey");
    }
  }

}//DESCipher
