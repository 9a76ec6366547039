package telvilia.bale.pkcs11.crypto.ciphers;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.Hashtable;
import java.util.Vector;

import javax.crypto.spec.IvParameterSpec;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.MechanismInfo;
import telvilia.bale.pkcs11.bridge.objects.Key;
import telvilia.bale.pkcs11.bridge.objects.SecretKey;
import telvilia.bale.pkcs11.bridge.parameters.InitializationVectorParameters;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11SecretKey;

/**
 * BlockCiphers are encryption algorithms, which operates on block
 * base. This includes modi such as ECB, CBC, padding and so on.
 *
 *
 * @see telvilia.bale.pkcs11.crypto.ciphers.Pkcs11Cipher
 */
abstract public class BlockCipher extends Pkcs11Cipher {
  protected static final String defaultMode = "ecb";
  protected static final String defaultPadding = "nopadding";
  protected static volatile Vector supportedModes;
  protected static volatile Vector supportedPaddings;
  /**
   * Field initializers run after the Pkcs11Cipher constructor but before this constructor's body.
   * So this calls the subclass override before the subclass's own instance fields are set.
   * Overrides may rely only on static state, and the ones here keep their tables in static fields.
   */
  protected Hashtable mechanismTable = this.getMechanismTable();
  protected IvParameterSpec ivSpec;
  /**
   * Set by initWithSpec so that createMechanism rebuilds even when neither mode nor padding
   * changed.
   */
  protected boolean mechanismStale;

  /**
   * Sets the default mode and padding.
   */
  public BlockCipher() {
    // The defaults give ecb/nopadding, which every subclass table maps to a mechanism.
    mode = this.getDefaultMode();
    padding = this.getDefaultPadding();
  }

  @Override
  protected void initKey(Key keyObject) throws InvalidKeyException {
    if (keyObject == null) {
      throw new NullPointerException("null keyobject");
    }
    // N: keyobject not null
    if (!(keyObject instanceof SecretKey)) {
      throw new InvalidKeyException(
            "PKCS#11 key object of Pkcs11SecretKey must be type of SecretKey");
    }
  }

  /**
   * Each concrete subclass has to implement this.
   *
   * @return The default mechanism for the algorithm
   */
  @Override
  abstract protected Mechanism defaultMechanism();

  protected String getDefaultMode() {
    return defaultMode;
  }

  protected String getDefaultPadding() {
    return defaultPadding;
  }

  /**
   * Recreates the mechanism if mode, padding or the initialisation changed.
   *
   * @return The current mechanism, null if mode and padding are not supported
   */
  @Override
  protected Mechanism createMechanism() {
    Mechanism m = null;
    // The mechanism is rebuilt only when something changed. Otherwise the cached one is returned
    // as is.
    if (modeSet || paddingSet || mechanismStale) {
      // create a new mechanism
      try {
        m = this.lookupMechanism();
      }
      catch (NoSuchAlgorithmException e) {
        // unsupported combination of mode and padding
        m = null;
      }
      // The IV is attached only in CBC mode. In ECB mode ivSpec is null, because initWithSpec
      // rejects parameters there.
      if (m != null && mode.equalsIgnoreCase("cbc") && ivSpec != null) {
        // m is not null, we are in cbc mode and we have an initialisation
        // vector specification
        byte[] initialisationVector = ivSpec.getIV();
        m.setParameters(new InitializationVectorParameters(
              initialisationVector));
      }
      mechanism = m;
      // invalidate flags
      modeSet = false;
      paddingSet = false;
      mechanismStale = false;
    }
    return mechanism;
  }

  protected Mechanism lookupMechanism() throws NoSuchAlgorithmException {
    // create transformation string, which is used for lookup
    // in the hashtable of the subclass
    Mechanism mechanism = null;
    StringBuffer sb = new StringBuffer();
    sb.append(this.mode);
    sb.append('/');
    sb.append(this.padding);
    // Lowercasing makes the lookup ignore case, e.g. mode "CBC" and padding "PKCS5Padding" give
    // "cbc/pkcs5padding".
    String transformation = sb.toString().toLowerCase();
    if (mechanismTable.containsKey(transformation)) {
      mechanism = (Mechanism) mechanismTable.get(transformation);
      // check if tranformation is available
      if (mechanism != null) {
        // A clone is returned rather than the table entry. The table is static and shared, and
        // createMechanism sets the IV on the returned mechanism.
        mechanism = (Mechanism) mechanism.clone();
      }
      else {
        // Mechanisms maps to null
        throw new NoSuchAlgorithmException(
              "Combination of mode and padding not supported: " +
              transformation);
      }
    }
    else {
      // Key not in Hashtable
      throw new NoSuchAlgorithmException(
            "Combination of mode and padding not supported: " +
            transformation);
    }
    return mechanism;
  }

  /**
   *
   * @return Table mapping "mode/padding" to the supported Mechanisms
   */
  abstract protected Hashtable getMechanismTable();

  /**
   *
   * @return array of MechanismInfos
   */
  @Override
  protected MechanismInfo[][] getMechanismInfos() {
    // Built once with three rows, one per entry of getMechanisms. All rows share the same two info
    // objects, one marked encrypt and one marked decrypt.
    if (mechanismInfos == null) {
      // one encrypt/decrypt info pair for each of the three mechanisms
      MechanismInfo infoEncrypt = new MechanismInfo();
      infoEncrypt.setEncrypt(true);
      MechanismInfo infoDecrypt = new MechanismInfo();
      infoDecrypt.setDecrypt(true);
      mechanismInfos = new MechanismInfo[][] {
            {
            infoEncrypt, infoDecrypt}, {
            infoEncrypt, infoDecrypt}, {
            infoEncrypt, infoDecrypt}
      };

    }
    return mechanismInfos;
  }

  /**
   * @param mode The mode to be checked
   * @return True, if this type mode is available
   */
  @Override
  protected boolean isSupportedMode(String mode) {
    boolean b = false;
    // result value
    if (mode != null) {
      // A: mode not null
      if (this.supportedModes == null) {
        Vector modes = new Vector(2);
        // if instance variable is null, we create a new Vector
        modes.add("ecb");
        modes.add("cbc");
        this.supportedModes = modes;
      }
      // A null mode gives false. Only ecb and cbc are listed, and case is ignored, so "CBC" is
      // accepted too.
      b = supportedModes.contains(mode.toLowerCase());
    }
    return b;
  }

  /**
   * @param padding The padding to be checked
   * @return True, if this type of padding is available
   */
  @Override
  protected boolean isSupportedPadding(String padding) {
    boolean b = false;
    if (padding != null) {
      // A: padding is not null
      if (this.supportedPaddings == null) {
        Vector paddings = new Vector(2);
        // if instance variable is null, we create a new Vector
        paddings.add("nopadding");
        paddings.add("pkcs5padding");
        this.supportedPaddings = paddings;
      }
      // A null padding gives false. Only nopadding and pkcs5padding are listed, and case is
      // ignored.
      b = this.supportedPaddings.contains(padding.toLowerCase());
    }
    return b;
  }

  /**
   *
   * @return The block size in bytes
   */
  @Override
  protected int getBlockSize() {
    // no block size in this base class
    return -1;
  }

  /**
   *
   * @return The initialisation vector, null if none was given
   */
  @Override
  protected byte[] getIV() {
    byte[] initialisationVector;
    if (ivSpec == null) {
      // not initialised with an initialisation vector
      initialisationVector = null;
    }
    else {
      // The result is null when init got no IV, as in ECB mode.
      initialisationVector = ivSpec.getIV();
    }
    return initialisationVector;
  }

  /**
   *
   * @param key The key for which to get the key size
   * @return The key size in bits
   */
  @Override
  abstract protected int getKeySize(java.security.Key key) throws InvalidKeyException;

  @Override
  protected void initWithParams(int opMode, java.security.Key key,
                                AlgorithmParameters params, SecureRandom
                                random) throws
        InvalidAlgorithmParameterException, InvalidKeyException {
    try {
      // try to get InitVector from parameterspecs
      AlgorithmParameterSpec parameterSpecs = null;
      if (params != null) {
        // A: we have some AlgorithmParameters object
        parameterSpecs = params.getParameterSpec(IvParameterSpec.class);
        // get parameter specification from AlgorithmParameters object
      }
      // The parameters are stored before initWithSpec runs, so they stay set even if that call
      // throws.
      this.parameters = params;
      // initialise algorithm using parameterSpecs
      this.initWithSpec(opMode, key, parameterSpecs, random);
    }
    catch (InvalidParameterSpecException e) {
      // Reached when params cannot give an IvParameterSpec. It is rethrown as the exception type
      // this method declares.
      throw new InvalidAlgorithmParameterException(e.toString());
    }
  }

  @Override
  protected void initWithSpec(int opmode, java.security.Key key,
                              AlgorithmParameterSpec params,
                              SecureRandom secureRandom) throws
        InvalidAlgorithmParameterException, InvalidKeyException {
    // operation modes 1 to 4 are accepted
    if (opmode != 1 && opmode != 2 && opmode != 3 &&
        opmode != 4) {
      // Values 1 to 4 are the Cipher constants ENCRYPT_MODE, DECRYPT_MODE, WRAP_MODE and
      // UNWRAP_MODE. This exception is not declared, so it is unchecked.
      throw new Pkcs11ProviderException("Unknown operation mode: " + opmode);
    }
    // check if key is a Pkcs11SecretKey
    if (!(key instanceof Pkcs11SecretKey)) {
      throw new InvalidKeyException(
            "Key must be type of telvilia.bale.pkcs11.crypto.keys.Pcs11SecretKey!");
    }
    // N: key is a Pkcs11SecretKey
    Pkcs11SecretKey secretKey = (Pkcs11SecretKey) key;
    // The subclass initKey runs before any field is assigned, so a wrong key type fails without
    // changing state.
    Key keyObject = secretKey.getKeyObject();
    // check if key object is something we can handle
    this.initKey(keyObject);
    // ECB mode but AlgorithmParameters not null
    if (mode.equalsIgnoreCase("ecb") && params != null) {
      throw new InvalidAlgorithmParameterException(
            "AlgorithmParameterSpec not supported in ECB mode, but parameterSpecs is: " +
            params);
    }
    // R5: ECB mode parameters must be null
    // CBC mode and invalid AlgorithmParameters
    if (mode.equalsIgnoreCase("cbc") &&
        (params == null || !(params instanceof IvParameterSpec))
        ) {
      throw new InvalidAlgorithmParameterException(
            "AlgorithmParameterSpec IvParameterSpec required in CBC mode, but parameterSpecs is: " +
            params);
    }
    // R5: CBC mode requires an IvParameterSpec
    // store key and key object for later use
    pkcs11Key = secretKey;
    this.keyObject = keyObject;
    // store operation mode for the next operations
    opMode = opmode;
    // In ECB mode params is null here, and in CBC mode it was checked to be an IvParameterSpec, so
    // the cast holds in both modes.
    ivSpec = (IvParameterSpec) params;
    // force the mechanism to be recreated
    mechanismStale = true;
    // mechanismStale forces a fresh lookup, so the IV just stored is attached even when mode and
    // padding are unchanged.
    mechanism = this.createMechanism();
    // Null means the mode/padding pair is missing from the subclass table, e.g. ecb/pkcs5padding.
    if (mechanism == null) {
      StringBuffer sb = new StringBuffer();
      sb.append("Combination of mode and padding is not supported: ");
      sb.append(this.mode);
      sb.append("/");
      sb.append(this.padding);
      throw new Pkcs11ProviderException(sb.toString());
    }
    // initialize runs last, once the key, op mode, IV and mechanism are all in place.
    this.initialize();
  }

}
