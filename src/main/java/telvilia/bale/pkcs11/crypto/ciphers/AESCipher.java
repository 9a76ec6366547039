package telvilia.bale.pkcs11.crypto.ciphers;

import java.security.InvalidKeyException;
import java.util.Hashtable;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.objects.AESSecretKey;
import telvilia.bale.pkcs11.bridge.objects.Key;
import telvilia.bale.pkcs11.bridge.objects.SecretKey;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11SecretKey;

/**
 * @see telvilia.bale.pkcs11.crypto.ciphers.BlockCipher
 */
public class AESCipher extends BlockCipher {
  /**
   * The algorithm name returned by getAlgorithmName for this cipher.
   */
  protected static final String algorithmName = "AES";
  protected static final Mechanism defaultMechanism = Mechanism.AES_ECB;
  protected static volatile Hashtable mechanismsByTransformation;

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
    // The table is static, so it is built once and shared by every AESCipher. Keys must stay lower
    // case because lookupMechanism lowercases "mode/padding" before the lookup. A combination not
    // listed here, such as ecb/pkcs5padding, makes init fail.
    if (mechanismsByTransformation == null) {
      // A: create mechanism table when called the first time
      Hashtable table = new Hashtable(3);
      table.put("ecb/nopadding", Mechanism.AES_ECB);
      table.put("cbc/nopadding", Mechanism.AES_CBC);
      table.put("cbc/pkcs5padding", Mechanism.AES_CBC_PAD);
      mechanismsByTransformation = table;
      // done with Table. now return it
    }
    return mechanismsByTransformation;
  }

  /**
   * A negative length gives -1. Otherwise the result is the length plus 16, e.g. 20 gives 36.
   */
  @Override
  protected int getOutputSize(int initialLength) {
    int l = -1;
    if (initialLength >= 0) {
      l = initialLength + 16;
    }
    return l;
  }

  @Override
  protected Mechanism[] getMechanisms() {
    // These three entries match the three encrypt/decrypt rows built by
    // BlockCipher.getMechanismInfos.
    if (mechanisms == null) {
      mechanisms = new Mechanism[3];
      mechanisms[0] = Mechanism.AES_CBC_PAD;
      mechanisms[1] = Mechanism.AES_ECB;
      mechanisms[2] = Mechanism.AES_CBC;
    }
    return mechanisms;
  }

  @Override
  protected int getBlockSize() {
    // AES block size in bytes.
    return 16;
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
      if (secretKey instanceof AESSecretKey) {
        // A: secret key is an AES key
        AESSecretKey desKey = (AESSecretKey) secretKey;
        // Shifting by 3 multiplies the byte length by 8, e.g. 16 bytes gives 128 bits and 32 bytes
        // gives 256.
        keySize = desKey.getValueLen().getLongValue().intValue() << 3;
        // value length in bytes converted to bits
      }
      else {
        // there is no support for this key
        throw new InvalidKeyException(
              "Pkcs11SecretKey must be an AES secret key but contains: " +
              secretKey.toString());
      }
    }
    else {
      throw new InvalidKeyException("Key must be an Pkcs11SecretKey but it is:" +
                                    key.toString());
    }
    return keySize;
  }

  @Override
  protected void initKey(Key keyObject) throws InvalidKeyException {
    // This is stricter than BlockCipher.initKey, since only an AES key object passes. initWithSpec
    // calls this before it stores any key or mode, so a rejected key leaves the earlier state
    // untouched.
    if (keyObject == null) {
      throw new NullPointerException("null keyobject");
    }
    // N: keyobject not null
    if (!(keyObject instanceof AESSecretKey)) {
      throw new InvalidKeyException(
            "PKCS#11 key object of Pkcs11SecretKey must be type of AESSecretKey");
    }
  }

}//AESCipher
