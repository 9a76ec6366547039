/*
 * Implements a JCA signature engine over a PKCS#11 token, with a software fallback. Keys of this
 * provider drive a token sign or verify operation through a session taken from the key's token
 * manager. Any other key is handed to a delegate Signature from a delegation manager, and every
 * engine call then checks usesDelegate and forwards. On the token path, init starts the operation,
 * updates stream data to it part by part, and the final call finishes it and releases the session;
 * the next update or final then restarts the operation on a fresh session. Subclasses supply the
 * algorithm name and the mechanism.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.spec.AlgorithmParameterSpec;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.MechanismInfo;
import telvilia.bale.pkcs11.bridge.Session;
import telvilia.bale.pkcs11.bridge.TokenException;
import telvilia.bale.pkcs11.bridge.api.PKCS11Exception;
import telvilia.bale.pkcs11.crypto.DelegationManager;
import telvilia.bale.pkcs11.crypto.Pkcs11Engine;
import telvilia.bale.pkcs11.crypto.Pkcs11Provider;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;
import telvilia.bale.pkcs11.crypto.TokenManager;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11Key;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11PrivateKey;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11PublicKey;

public abstract class Pkcs11Signature extends SignatureSpi
  implements Pkcs11Engine
{
  /**
   * Values stored in operationState; initOperation treats any value other than SIGN_STATE as
   * verify.
   */
  protected static final int SIGN_STATE = 1;
  protected static final int VERIFY_STATE = 2;
  /**
   * Null when no session is held; set by ensureSession and cleared by every releaseSession.
   */
  protected Session session;
  /**
   * Comes from the most recent token key and stays null until such a key is used, which makes
   * initDelegate fall back to the global delegation manager.
   */
  protected TokenManager tokenManager;
  protected Pkcs11PublicKey publicKey;
  protected Pkcs11PrivateKey privateKey;
  protected int operationState;
  protected boolean initialized;
  /**
   * True between a successful signInit or verifyInit and the end of that operation; releaseSession
   * closes the session while it is true and disposes it otherwise.
   */
  protected boolean operationActive;
  /**
   * Set only after the chosen init succeeds, and read by every engine method to pick the delegate
   * or the token path.
   */
  protected boolean usesDelegate;
  /**
   * Created on first use for a foreign key and reused for later foreign keys.
   */
  protected Signature delegateSignature;
  /**
   * Both caches are built once on first request; mechanisms holds the single object that
   * getMechanism returned at that time.
   */
  protected Mechanism[] mechanisms;
  protected MechanismInfo[][] mechanismInfos;
  
  protected Pkcs11Signature() {}
  
  @Override
  protected Object engineGetParameter(String param)
    throws InvalidParameterException
  {
    Object retObj = null;
    // Whether delegation is enabled is checked on every call, not only at init, so turning it off
    // after init makes forwarding calls throw.
    if (this.usesDelegate)
    {
      if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
        retObj = this.delegateSignature.getParameter(param);
      } else {
        throw new Pkcs11ProviderException(
          "The current key is not a key of this provider, but software delegation is disabled.");
      }
    }
    else {
      retObj = getParamInternal(param);
    }
    return retObj;
  }
  
  @Override
  protected void engineInitSign(PrivateKey privateKey)
    throws InvalidKeyException
  {
    // Any Pkcs11Key goes to initPrivateKey, which still throws InvalidKeyException unless it is
    // specifically a Pkcs11PrivateKey.
    if ((privateKey instanceof Pkcs11Key))
    {
      initPrivateKey(privateKey);
      this.usesDelegate = false;
    }
    else
    {
      if (!Pkcs11Provider.IsSoftwareDelegationEnabled()) {
        throw new InvalidKeyException(
          "The current key is not a key of this provider, but software delegation is disabled.");
      }
      if (this.delegateSignature == null) {
        initDelegate();
      }
      // usesDelegate is set only after initSign succeeds, so a failing foreign key leaves the
      // previous mode in place.
      this.delegateSignature.initSign(privateKey);
      this.usesDelegate = true;
    }
  }
  
  @Override
  protected void engineInitVerify(PublicKey publicKey)
    throws InvalidKeyException
  {
    if ((publicKey instanceof Pkcs11Key))
    {
      initPublicKey(publicKey);
      this.usesDelegate = false;
    }
    else
    {
      if (!Pkcs11Provider.IsSoftwareDelegationEnabled()) {
        throw new InvalidKeyException(
          "The current key is not a key of this provider, but software delegation is disabled.");
      }
      if (this.delegateSignature == null) {
        initDelegate();
      }
      this.delegateSignature.initVerify(publicKey);
      this.usesDelegate = true;
    }
  }
  
  @Override
  protected void engineSetParameter(String param, Object value)
    throws InvalidParameterException
  {
    if (this.usesDelegate)
    {
      if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
        this.delegateSignature.setParameter(param, value);
      } else {
        throw new Pkcs11ProviderException(
          "The current key is not a key of this provider, but software delegation is disabled.");
      }
    }
    else {
      setParamInternal(param, value);
    }
  }
  
  @Override
  protected void engineSetParameter(AlgorithmParameterSpec params)
    throws InvalidAlgorithmParameterException
  {
    if (this.usesDelegate)
    {
      if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
        this.delegateSignature.setParameter(params);
      } else {
        throw new Pkcs11ProviderException(
          "The current key is not a key of this provider, but software delegation is disabled.");
      }
    }
    else {
      // Without delegation the spec goes to setAlgorithmSpec, which throws
      // UnsupportedOperationException unless a subclass overrides it.
      setAlgorithmSpec(params);
    }
  }
  
  @Override
  protected byte[] engineSign()
    throws SignatureException
  {
    byte[] retValue = null;
    if (this.usesDelegate)
    {
      if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
        retValue = this.delegateSignature.sign();
      } else {
        throw new Pkcs11ProviderException(
          "The current key is not a key of this provider, but software delegation is disabled.");
      }
    }
    else {
      retValue = signFinal();
    }
    return retValue;
  }
  
  @Override
  protected void engineUpdate(byte input)
    throws SignatureException
  {
    if (this.usesDelegate)
    {
      if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
        this.delegateSignature.update(input);
      } else {
        throw new Pkcs11ProviderException(
          "The current key is not a key of this provider, but software delegation is disabled.");
      }
    }
    else {
      updateByte(input);
    }
  }
  
  @Override
  protected void engineUpdate(byte[] input, int offset, int length)
    throws SignatureException
  {
    if (this.usesDelegate)
    {
      if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
        this.delegateSignature.update(input, offset, length);
      } else {
        throw new Pkcs11ProviderException(
          "The current key is not a key of this provider, but software delegation is disabled.");
      }
    }
    else {
      updateBytes(input, offset, length);
    }
  }
  
  @Override
  protected boolean engineVerify(byte[] signature)
    throws SignatureException
  {
    boolean retValue = false;
    if (this.usesDelegate)
    {
      if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
        retValue = this.delegateSignature.verify(signature);
      } else {
        throw new Pkcs11ProviderException(
          "The current key is not a key of this provider, but software delegation is disabled.");
      }
    }
    else {
      retValue = verifyFinal(signature);
    }
    return retValue;
  }
  
  @Override
  protected void finalize()
    throws Throwable
  {
    if (this.session != null)
    {
      // Returns a session still held when the object is collected, closing it if an operation was
      // left open.
      releaseSession();
    }
    super.finalize();
  }
  
  protected void releaseSession()
  {
    // An active operation means the token is mid-sign or mid-verify, so the session is closed; a
    // session with no open operation goes to disposeSession.
    if (this.operationActive)
    {
      this.operationActive = false;
      this.tokenManager.closeSession(this.session);
      this.session = null;
    }
    else
    {
      this.tokenManager.disposeSession(this.session);
      this.session = null;
    }
  }
  
  protected abstract String getAlgorithmName();
  
  protected abstract Mechanism getMechanism();
  
  protected Mechanism[] getMechanisms()
  {
    if (this.mechanisms == null) {
      this.mechanisms = new Mechanism[] { getMechanism() };
    }
    return this.mechanisms;
  }
  
  /**
   * Starts a token sign or verify with the current mechanism and key, chosen by operationState;
   * getMechanism is called again here, so parameter changes made since the last start take effect.
   * Token failures become InvalidKeyException, and the session is not released here; callers such
   * as updateBytes and verifyFinal release it when they catch the failure.
   */
  protected void initOperation()
    throws InvalidKeyException
  {
    ensureSession();
    try
    {
      if (this.operationState == 1) {
        this.session.signInit(getMechanism(), this.privateKey.getKeyObject());
      } else {
        this.session.verifyInit(getMechanism(), this.publicKey.getKeyObject());
      }
      this.operationActive = true;
    }
    catch (TokenException e)
    {
      throw new InvalidKeyException(e.toString());
    }
  }
  
  protected void ensureSession()
  {
    try
    {
      // A session is fetched only when none is held, but makeAuthorizedSession runs on every call,
      // including for a reused session.
      if (this.session == null) {
        this.session = this.tokenManager.getSession(false);
      }
      this.tokenManager.makeAuthorizedSession(this.session, null);
    }
    catch (TokenException e)
    {
      throw new Pkcs11ProviderException(e.toString());
    }
  }
  
  protected void initDelegate()
  {
    DelegationManager delegationManager;
    // Prefers the delegation manager of the last token key's provider and falls back to the global
    // one when no token key has been used.
    if (this.tokenManager != null) {
      delegationManager = this.tokenManager.getProvider().getDelegationManager();
    } else {
      delegationManager = Pkcs11Provider.GetGlobalDelegationManager();
    }
    String algName = getAlgorithmName();
    this.delegateSignature = delegationManager.getSignature(algName);
    if (this.delegateSignature == null) {
      throw new Pkcs11ProviderException(
        "Unable to get delegate signature engine for " + algName);
    }
  }
  
  public boolean isSupportedBy(TokenManager tm)
  {
    boolean supported;
    try
    {
      // Checks the one mechanism against its row of required features; a TokenException while
      // checking counts as unsupported.
      supported = tm.isMechanismFeatureSupported(getMechanisms(), 
        getMechanismInfos());
    }
    catch (TokenException ex)
    {
      supported = false;
    }
    return supported;
  }
  
  protected MechanismInfo[][] getMechanismInfos()
  {
    if (this.mechanismInfos == null)
    {
      // One row, matching the single mechanism, holding one info marked for signing and one marked
      // for verifying.
      MechanismInfo signInfo = new MechanismInfo();
      signInfo.setSign(true);
      MechanismInfo verifyInfo = new MechanismInfo();
      verifyInfo.setVerify(true);
      this.mechanismInfos = 
        new MechanismInfo[][] { { signInfo, verifyInfo } };
    }
    return this.mechanismInfos;
  }
  
  protected Object getParamInternal(String param)
    throws InvalidParameterException
  {
    throw new UnsupportedOperationException("Not supported method!");
  }
  
  protected void initPrivateKey(PrivateKey privateKey)
    throws InvalidKeyException
  {
    if (!(privateKey instanceof Pkcs11PrivateKey)) {
      throw new InvalidKeyException(
        "Private key must be type of telvilia.bale.pkcs11.crypto.keys."
        + "Pkcs11PrivateKey!");
    }
    this.privateKey = ((Pkcs11PrivateKey)privateKey);
    // The old session is released before tokenManager is replaced, because releaseSession hands it
    // to this.tokenManager, which must still be the manager that issued it.
    if (this.session != null) {
      releaseSession();
    }
    this.tokenManager = this.privateKey.getTokenManager();
    this.operationState = SIGN_STATE;
    // The token operation starts during init, so key or mechanism problems surface as
    // InvalidKeyException from initSign rather than at the first update.
    initOperation();
    this.initialized = true;
  }
  
  protected void initPublicKey(PublicKey publicKey)
    throws InvalidKeyException
  {
    if (!(publicKey instanceof Pkcs11PublicKey)) {
      throw new InvalidKeyException(
        "Public key must be type of telvilia.bale.pkcs11.crypto.keys."
        + "Pkcs11PublicKey!");
    }
    this.publicKey = ((Pkcs11PublicKey)publicKey);
    if (this.session != null) {
      releaseSession();
    }
    this.tokenManager = this.publicKey.getTokenManager();
    this.operationState = VERIFY_STATE;
    initOperation();
    this.initialized = true;
  }
  
  protected void setParamInternal(String param, Object value)
    throws InvalidParameterException
  {
    throw new UnsupportedOperationException("Not supported method!");
  }
  
  protected void setAlgorithmSpec(AlgorithmParameterSpec parametersSpec)
    throws InvalidAlgorithmParameterException
  {
    throw new UnsupportedOperationException(
      "This method is not supported by this class!");
  }
  
  protected byte[] signFinal()
    throws SignatureException
  {
    if (this.operationState != SIGN_STATE) {
      throw new SignatureException("Signature object not in sign state");
    }
    if (!this.initialized) {
      throw new SignatureException(	"Signature object is not initialized");
    }
    // Restart path for reuse: after a completed sign the flag is false and the session released,
    // so a second sign with no update in between re-inits here and signs an empty message.
    if (!this.operationActive) {
      try
      {
        initOperation();
      }
      catch (InvalidKeyException e)
      {
        releaseSession();
        throw new Pkcs11ProviderException(
          "Unable to reinitialize PKCS#11 signature for next operation: " + 
          e.toString());
      }
    }
    byte[] sign = null;
    try
    {
      // Success clears operationActive before the finally, so releaseSession disposes the session;
      // on a TokenException the flag stays true and the session is closed instead.
      sign = this.session.signFinal();
      this.operationActive = false;
    }
    catch (TokenException e)
    {
      throw new SignatureException(e.toString());
    }
    finally
    {
      releaseSession();
    }
    return sign;
  }
  
  protected void updateByte(byte input)
    throws SignatureException
  {
    if (!this.initialized) {
      throw new SignatureException("Signature object is not initialized");
    }
    // Wraps the byte in a one-element array so single-byte updates share the checks and token path
    // of updateBytes.
    byte[] array = { input };
    updateBytes(array, 0, array.length);
  }
  
  protected void updateBytes(byte[] data, int offset, int length)
    throws SignatureException
  {
    if (!this.initialized) {
      throw new SignatureException("Signature object is not initialized");
    }
    // Example: data of length 10 with offset 8 and length 4 gives 12 > 10 and throws before the
    // token is touched.
    if (offset + length > data.length) {
      throw new IllegalArgumentException(
        "Arguments must satisfy ((offset+length) <= input.length).");
    }
    // An update after a finished operation restarts it here, so the object can sign or verify the
    // next message without a new init.
    if (!this.operationActive) {
      try
      {
        initOperation();
      }
      catch (InvalidKeyException e)
      {
        releaseSession();
        throw new Pkcs11ProviderException(
          "Unable to reinitialize PKCS#11 signature for next operation: " + 
          e.toString());
      }
    }
    byte[] input = new byte[length];
    System.arraycopy(data, offset, input, 0, length);
    try
    {
      if (this.operationState == SIGN_STATE) {
        this.session.signUpdate(input);
      } else if (this.operationState == VERIFY_STATE) {
        this.session.verifyUpdate(input);
      } else {
        throw new SignatureException("Signature object is in undefined state");
      }
    }
    catch (TokenException e)
    {
      // The session is released while operationActive is still true, so it is closed and the flag
      // cleared; the next update or final starts a new operation.
      releaseSession();
      throw new SignatureException(e.toString());
    }
  }
  
  protected boolean verifyFinal(byte[] signature)
    throws SignatureException
  {
    if (this.operationState != VERIFY_STATE) {
      throw new SignatureException("Signature object is not in verify state");
    }
    if (!this.initialized) {
      throw new SignatureException("Signature object is not initialized");
    }
    if (!this.operationActive) {
      try
      {
        initOperation();
      }
      catch (InvalidKeyException e)
      {
        releaseSession();
        throw new Pkcs11ProviderException(
          "Unable to reinitialize PKCS#11 signature for next operation: " + 
          e.toString());
      }
    }
    try
    {
      this.session.verifyFinal(signature);
      this.operationActive = false;
      return true;
    }
    catch (PKCS11Exception ex)
    {
      // 192 (0xC0) is CKR_SIGNATURE_INVALID, 193 (0xC1) CKR_SIGNATURE_LEN_RANGE
      if (ex.getErrorCode() == 192L || ex.getErrorCode() == 193L)
      {
        // A mismatch counts as a normal finish: the flag is cleared so the finally disposes the
        // session rather than closing it, while other token errors become SignatureException.
        this.operationActive = false;
        return false;
      }
      throw new SignatureException(ex.toString());
    }
    catch (TokenException localTokenException)
    {
      throw new SignatureException(localTokenException.toString());
    }
    finally
    {
      releaseSession();
    }
  }
}
