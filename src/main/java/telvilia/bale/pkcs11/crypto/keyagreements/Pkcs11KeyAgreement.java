/*
 * Implements a JCE key agreement engine that derives the shared secret on a PKCS#11 token, or
 * hands every call to another provider's KeyAgreement when the init key is not a Pkcs11Key and
 * software delegation is enabled. The delegated flag, chosen at each init, routes all later calls.
 * On the token path, the spec init stores the private key object, spec and token manager, then
 * opens a session. doPhase derives a secret key with the subclass mechanism, and the
 * generateSecret variants return that key or its raw value. The derived key takes over the session
 * when it is a session object.
 */
package telvilia.bale.pkcs11.crypto.keyagreements;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyAgreement;
import javax.crypto.KeyAgreementSpi;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.MechanismInfo;
import telvilia.bale.pkcs11.bridge.Session;
import telvilia.bale.pkcs11.bridge.Token;
import telvilia.bale.pkcs11.bridge.TokenException;
import telvilia.bale.pkcs11.bridge.objects.Attribute;
import telvilia.bale.pkcs11.bridge.objects.ByteArrayAttribute;
import telvilia.bale.pkcs11.bridge.objects.Key;
import telvilia.bale.pkcs11.crypto.DelegationManager;
import telvilia.bale.pkcs11.crypto.Pkcs11Engine;
import telvilia.bale.pkcs11.crypto.Pkcs11Provider;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;
import telvilia.bale.pkcs11.crypto.TokenManager;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11Key;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11SecretKey;

public abstract class Pkcs11KeyAgreement extends KeyAgreementSpi implements Pkcs11Engine{
  /**
   * Thrown by every engine method when delegation is needed but disabled, which is checked again
   * at each call, not only at init.
   */
  protected static final String unsupportedDelegationMessage ="The current key is not a key of this provider, but software delegation is disabled.";
  
  protected TokenManager tokenManager;
  protected Session session;
  protected Pkcs11KeyAgreementSpec spec;
  /**
   * Set on each spec init so the subclass rebuilds its mechanism before the next derive.
   */
  protected boolean mechanismPending;
  protected boolean initialized;         //init has been called
  protected boolean sessionInUse;        //init opened a session, but doPhase hasn't finished yet
  protected Pkcs11Key ownKey;
  protected Key baseKey;
  protected Pkcs11Key peerKey;
  protected Key peerKeyObject;
  /**
   * Cleared on each spec init and set by a successful doPhase; getSecretKey fails while it is
   * null.
   */
  protected Pkcs11SecretKey derivedKey;
  protected boolean delegated;           //do the operations have to be delegated to another provider ?
  protected KeyAgreement delegate;       //delegation target
  protected Mechanism[] mechanisms;
  protected MechanismInfo[][] mechanismInfos;

  protected abstract void checkPrivateKey(Key key) throws InvalidKeyException;
  protected abstract void checkPublicKey(Key key) throws InvalidKeyException;
  protected abstract String getAlgorithmName();
  protected abstract Mechanism getMechanism();

  @Override
  protected java.security.Key engineDoPhase(java.security.Key key,boolean lastPhase) throws InvalidKeyException,IllegalStateException {
    java.security.Key derived = null;

    if (delegated){
      if (Pkcs11Provider.IsSoftwareDelegationEnabled())
        derived = delegate.doPhase(key, lastPhase);
      else
        throw new InvalidKeyException(unsupportedDelegationMessage);

    }else{
      // derivePhase always returns null and does not read lastPhase, so a single doPhase completes
      // the agreement.
      derived = derivePhase(key, lastPhase);
    }
    return derived;
  }

  @Override
  protected byte[] engineGenerateSecret() throws IllegalStateException {
    byte[] secret;

    if (delegated){
      if (Pkcs11Provider.IsSoftwareDelegationEnabled())
        secret = delegate.generateSecret();
      else
        throw new Pkcs11ProviderException(unsupportedDelegationMessage);
    }
    else
      secret = generateSecretBytes();

    return secret;
  }

  @Override
  protected SecretKey engineGenerateSecret(String algorithm) throws IllegalStateException, NoSuchAlgorithmException,InvalidKeyException {
    SecretKey secret = null;
    
    if (delegated){
      if (Pkcs11Provider.IsSoftwareDelegationEnabled())
        secret = delegate.generateSecret(algorithm);
      else
        throw new InvalidKeyException(unsupportedDelegationMessage);
    }
    else
      secret = getSecretKey(algorithm);

    return secret;
  }

  @Override
  protected int engineGenerateSecret(byte[] sharedSecretKey, int offset)
      throws IllegalStateException, ShortBufferException {
    int bytes = -1;

    if (delegated){
      if (Pkcs11Provider.IsSoftwareDelegationEnabled())
        bytes = delegate.generateSecret(sharedSecretKey, offset);
      else
        throw new Pkcs11ProviderException(unsupportedDelegationMessage);
    }
    else
      bytes = generateSecretInto(sharedSecretKey, offset);

    return bytes;
  }

  @Override
  protected void engineInit(java.security.Key key, SecureRandom random)
      throws InvalidKeyException {
    // With the base rejectInit, this branch throws UnsupportedOperationException, so provider keys
    // must go through the spec overload.
    if (key instanceof Pkcs11Key){
      rejectInit(key, random);
      delegated = false;
    }else{
      if (Pkcs11Provider.IsSoftwareDelegationEnabled()){
        // The delegate is created once and reused by later inits.
        if (delegate == null)
          initDelegate();

        delegate.init(key, random);
        delegated = true;
      }else
        throw new InvalidKeyException(unsupportedDelegationMessage);
    }
  }

  @Override
  protected void engineInit(java.security.Key key, AlgorithmParameterSpec algorithmparameterspec, SecureRandom random)
      throws InvalidKeyException, InvalidAlgorithmParameterException {
    if (key instanceof Pkcs11Key ){
      initWithSpec(key, algorithmparameterspec, random);
      delegated = false;
    }else{
      if (Pkcs11Provider.IsSoftwareDelegationEnabled()){
        if (delegate == null)
          initDelegate();

        delegate.init(key, algorithmparameterspec, random);
        delegated = true;
      }else
        throw new InvalidKeyException(unsupportedDelegationMessage);
    }
  }

  /**
   * Returns null unless the VALUE attribute is present and not sensitive. The cast assumes the
   * table holds that attribute as a ByteArrayAttribute.
   */
  protected byte[] getSecretValue(telvilia.bale.pkcs11.bridge.objects.SecretKey secretKey){
    if (secretKey == null)
      throw new NullPointerException("null SecretKey");

    ByteArrayAttribute valueAttr;
    byte[] value = null;

    valueAttr = (ByteArrayAttribute) secretKey.getAttributeTable().get(Attribute.VALUE);

    if (valueAttr != null && valueAttr.isPresent() && ! valueAttr.isSensitive())
      value = valueAttr.getByteArrayValue();

    return value;
  }

  /**
   * Returns a session that was never closed or handed to a derived key.
   */
  @Override
  protected void finalize() throws Throwable {
    if (session != null)
      tokenManager.disposeSession(session);
    super.finalize();
  }

  /**
   * Nulling the field makes a later doPhase fail with the "no open session" error until init is
   * called again.
   */
  protected void closeSession(){
    sessionInUse = false;
    tokenManager.disposeSession(session);
    session = null;
  }

  /**
   * One info row requiring derive capability, matched to the single entry of the default
   * getMechanisms.
   */
  protected MechanismInfo[][] getMechanismInfos(){
    if (mechanismInfos == null){
      MechanismInfo info;

      info = new MechanismInfo();
      info.setDerive(true);
      
      mechanismInfos = new MechanismInfo[][]{{info}};
    }

    return mechanismInfos;
  }

  protected Mechanism[] getMechanisms(){
    if (mechanisms == null)
      mechanisms = new Mechanism[]{getMechanism()};

    return mechanisms;
  }

  protected void beginOperation(){
    openSession();
    sessionInUse = true;
  }

  /**
   * An existing session is reused. A new one is read-write unless the spec asks for read-only.
   * User authorisation is applied on every call when the spec requests it. A token failure
   * releases the session and is rethrown unchecked.
   */
  protected void openSession(){
    try {
      if (session == null){
        boolean ro = Token.RW_SESSION;

        if (spec.isUseROSession())
          ro = Token.RO_SESSION;

        session = tokenManager.getSession(ro);
      }

      if (spec.isUseUserSession())
        tokenManager.makeAuthorizedSession(session, null);
    } catch (TokenException tE) {
      closeSession();
      throw new Pkcs11ProviderException(tE.toString());
    }
  }

  /**
   * The provider-specific delegation manager is used once a spec init has set tokenManager; before
   * that, the global one is used.
   */
  protected void initDelegate(){
    DelegationManager delegationManager;

    if (tokenManager != null)
      delegationManager = tokenManager.getProvider().getDelegationManager();
    else
      delegationManager = Pkcs11Provider.GetGlobalDelegationManager();

    String algo = getAlgorithmName();
    delegate = delegationManager.getKeyAgreement(algo);

    if (delegate == null)
      throw new Pkcs11ProviderException("Unable to get delegate key agreement engine for "+algo);
  }

  /**
   * Token errors are swallowed and reported as unsupported.
   */
  public boolean isSupportedBy(TokenManager tokenManager){
    boolean supported = false;

    try {
      supported = tokenManager.isMechanismFeatureSupported(getMechanisms(), getMechanismInfos());
    } catch (TokenException e) {
    }

    return supported;
  }

  /**
   * Derives the secret on the token from baseKey and the peer key. It requires a prior spec init
   * with a still-open session.
   */
  protected java.security.Key derivePhase(java.security.Key key, boolean lastPhase) throws InvalidKeyException, IllegalStateException {
    if (!initialized)
      throw new IllegalStateException("Key agreement is not initialized !");

    if (session == null)
      throw new IllegalStateException("Key agreement has no open session. Call init again before doPhase.");

    if (key== null)
      throw new NullPointerException("null Key");

    if (!(key instanceof Pkcs11Key))
      throw new InvalidKeyException("Invalid key type: "+key.getClass().getName());

    peerKey = (Pkcs11Key)key;
    // peerKeyObject must be set before getMechanism, because the DH subclass reads the peer value
    // from it.
    peerKeyObject = peerKey.getKeyObject();
    checkPublicKey(peerKeyObject);

    Mechanism mechanism;
    mechanism = getMechanism();

    Key secretKey;
    Key keyTemplate = spec.getKeyTemplate();
    secretKey = null;

    try{
      secretKey = session.deriveKey(mechanism, baseKey, keyTemplate);
    }catch (TokenException tE){
      // A failed derive releases the session, so the caller must init again.
      closeSession();
      throw new Pkcs11ProviderException(tE.toString());
    }

    if (secretKey instanceof telvilia.bale.pkcs11.bridge.objects.SecretKey){
      derivedKey = Pkcs11SecretKey.Create(
          tokenManager,
          (telvilia.bale.pkcs11.bridge.objects.SecretKey) secretKey);

      // a session object lives only as long as its session, so the session goes with the key
      if (! secretKey.getToken().getBooleanValue()){
        derivedKey.setSession(session);
        session = null;
        sessionInUse = false;
      }
    }else{
      // A non-secret result is discarded along with the session.
      closeSession();
      throw new Pkcs11ProviderException("Expected a secret key, but key derivation returned a "+secretKey.getClass().getName());
    }

    return null;
  }

  /**
   * Checked exceptions from getSecretKey are wrapped unchecked. The bytes are returned only when
   * the key is extractable and not sensitive; otherwise null.
   */
  protected byte[] generateSecretBytes() throws IllegalStateException{
    Pkcs11SecretKey secretKey = null;

    try {
      secretKey = (Pkcs11SecretKey) getSecretKey(null);
    } catch (NoSuchAlgorithmException e) {
      throw new Pkcs11ProviderException(e.toString());
    } catch (InvalidKeyException e) {
      throw new Pkcs11ProviderException(e.toString());
    }

    telvilia.bale.pkcs11.bridge.objects.SecretKey innerKey;
    innerKey = (telvilia.bale.pkcs11.bridge.objects.SecretKey) secretKey.getKeyObject();

    byte[] secret = null;

    if (innerKey.getExtractable().getBooleanValue() && ! innerKey.getSensitive().getBooleanValue())
      secret = getSecretValue(innerKey);

    return secret;
  }

  protected SecretKey getSecretKey(String algorithmIgnored) throws IllegalStateException, NoSuchAlgorithmException, InvalidKeyException{
    SecretKey secret = null;

    if (!initialized)
      throw new IllegalStateException("Key agreement is not initialized!");

    if (derivedKey != null)
      secret = derivedKey;
    else
      throw new IllegalStateException("Key agreement is not finished yet. Call doPhase(Key, boolean) before.");

    return secret;
  }

  /**
   * Goes back through engineGenerateSecret, so the delegation check runs again. If no value is
   * readable, -1 is returned and the buffer is not touched. For example, a 32-byte buffer at
   * offset 8 has 24 bytes free, so a 32-byte secret throws ShortBufferException reporting 24
   * available and 32 needed.
   */
  protected int generateSecretInto(byte[] sharedSecretKey, int offset)
      throws IllegalStateException, ShortBufferException {
    int bytes = -1;
    byte[] value = null;

    value = engineGenerateSecret();

    if (value != null){
      bytes = value.length;

      if (sharedSecretKey != null){
        if (bytes > sharedSecretKey.length-offset)
          throw new ShortBufferException("Buffer too small. Bytes available: "+(sharedSecretKey.length-offset)
            +", bytes needed: "+bytes);
        
        System.arraycopy(value, 0, sharedSecretKey, offset, bytes);
      }else{
        throw new NullPointerException("null sharedsecretkey");
      }
    }

    return bytes;
  }

  /**
   * Always throws; plain init without a spec is not offered for provider keys.
   */
  protected void rejectInit(java.security.Key key, SecureRandom random) throws InvalidKeyException{
    throw new UnsupportedOperationException("This method is not supported. Use engineInit(Key, AlgorithmParameterSpec, SecureRandom) instead.");
  }

  /**
   * The spec must be a non-null Pkcs11KeyAgreementSpec, which supplies the token manager and key
   * template.
   */
  protected void initWithSpec(java.security.Key key, AlgorithmParameterSpec algorithmparameterspec, SecureRandom random)
      throws InvalidKeyException, InvalidAlgorithmParameterException {
    if (key == null)
      throw new NullPointerException("null Key");

    if (!(key instanceof Pkcs11Key))
      throw new NullPointerException("Invalid key type: "+key.getClass().getName());

    if (algorithmparameterspec == null || !(algorithmparameterspec instanceof Pkcs11KeyAgreementSpec))
      throw new InvalidAlgorithmParameterException("AlgorithmParameterSpec must be null or instance of Pkcs11KeyAgreementSpec");

    ownKey = (Pkcs11Key) key;
    Key obj = ownKey.getKeyObject();
    // The private key object is validated by the subclass before it becomes the derive base.
    checkPrivateKey(obj);
    baseKey = obj;

    spec = (Pkcs11KeyAgreementSpec) algorithmparameterspec;
    tokenManager = spec.getTokenManager();

    mechanismPending = true;

    // The session is opened before initialized is set, so a session failure leaves initialized as
    // it was.
    beginOperation();
    initialized = true;
    derivedKey = null;
  }
}
