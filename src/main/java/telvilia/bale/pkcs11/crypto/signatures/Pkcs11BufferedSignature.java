/*
 * Collects all input in memory and hands it to the token in one single-part sign or verify call,
 * for mechanisms used in one shot. Key setup still goes through the base class, which starts the
 * token operation at init. The buffer is emptied at each init and after every final call, whether
 * it succeeds or fails, so bytes from one message never reach the next. Subclasses only choose the
 * algorithm name and the mechanism.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.TokenException;
import telvilia.bale.pkcs11.bridge.api.PKCS11Exception;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;

public abstract class Pkcs11BufferedSignature  extends Pkcs11Signature
{
  /**
   * Grows past its initial 64 bytes as needed and holds the whole message until signFinal or
   * verifyFinal.
   */
  protected ByteArrayOutputStream buffer = new ByteArrayOutputStream(64);
  
  protected Pkcs11BufferedSignature() {}
  
  @Override
  protected void initPrivateKey(PrivateKey key)
    throws InvalidKeyException
  {
    super.initPrivateKey(key);
    this.buffer.reset();
  }
  
  @Override
  protected void initPublicKey(PublicKey key)
    throws InvalidKeyException
  {
    super.initPublicKey(key);
    this.buffer.reset();
  }
  
  @Override
  protected byte[] signFinal()
    throws SignatureException
  {
    // States 1 and 2 here are the base class's SIGN_STATE and VERIFY_STATE.
    if (this.operationState != 1) {
      throw new SignatureException("Signature object not in sign state");
    }
    if (!this.initialized) {
      throw new SignatureException(	"Signature object is not initialzed");
    }
    // A finished operation clears operationActive and releases the session, so reusing the object
    // without a new init restarts the token operation here.
    if (!this.operationActive) {
      try
      {
        initOperation();
      }
      catch (InvalidKeyException e)
      {
        throw new Pkcs11ProviderException(
          "Unable to reinitialize PKCS#11 signature for next operation: " + 
          e.toString());
      }
    }
    byte[] sign = null;
    try
    {
      sign = this.session.sign(this.buffer.toByteArray());
      this.operationActive = false;
    }
    catch (TokenException e)
    {
      throw new SignatureException(e.toString());
    }
    finally
    {
      this.buffer.reset();
      releaseSession();
    }
    return sign;
  }
  
  @Override
  protected void updateBytes(byte[] data, int offset, int length)
    throws SignatureException
  {
    if (!this.initialized) {
      throw new SignatureException("Signature object is not initialzed");
    }
    // Only the initialized check is made; a bad offset or length surfaces from
    // ByteArrayOutputStream.write as IndexOutOfBoundsException, and nothing reaches the token
    // until the final call.
    this.buffer.write(data, offset, length);
  }
  
  @Override
  protected boolean verifyFinal(byte[] signature)
    throws SignatureException
  {
    if (this.operationState != 2) {
      throw new SignatureException("Signature object is not in verify state");
    }
    if (!this.initialized) {
      throw new SignatureException("Signature object is not initialzed");
    }
    if (!this.operationActive) {
      try
      {
        initOperation();
      }
      catch (InvalidKeyException e)
      {
        throw new Pkcs11ProviderException(
          "Unable to reinitialize PKCS#11 signature for next operation: " + 
          e.toString());
      }
    }
    try
    {
      byte[] dataToVerify = this.buffer.toByteArray();
      this.session.verify(dataToVerify, signature);
      this.operationActive = false;
      return true;
    }
    catch (PKCS11Exception ex)
    {
      // 192 (0xC0) is CKR_SIGNATURE_INVALID, 193 (0xC1) CKR_SIGNATURE_LEN_RANGE
      if (ex.getErrorCode() == 192L || ex.getErrorCode() == 193L)
      {
        // Clearing the flag before the finally block makes releaseSession dispose the session
        // instead of closing it.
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
      this.buffer.reset();
      releaseSession();
    }
  }
  
  @Override
  protected abstract Mechanism getMechanism();
}
