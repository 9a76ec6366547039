/*
 * Computes a message digest for the Java Cryptography Architecture, either on a PKCS#11 token
 * through a session or, when the token lacks the mechanism and delegation is enabled, through a
 * software MessageDigest. The first engine call runs ensureInitialized, which picks the path once
 * and records it in useSoftwareDelegate. On the token path, initDigest gets an authorized session
 * and starts the operation, updates feed it, and engineDigest finishes it and gives the session
 * back. As a result, each later digest begins by acquiring a session again, while digestActive
 * tracks whether a token operation is open on the current session.
 */
package telvilia.bale.pkcs11.crypto.hashes;

import java.security.MessageDigest;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.MechanismInfo;
import telvilia.bale.pkcs11.bridge.Session;
import telvilia.bale.pkcs11.bridge.TokenException;
import telvilia.bale.pkcs11.crypto.DelegationManager;
import telvilia.bale.pkcs11.crypto.Pkcs11Engine;
import telvilia.bale.pkcs11.crypto.Pkcs11Provider;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;
import telvilia.bale.pkcs11.crypto.TokenManager;

public abstract class Pkcs11Digest extends MessageDigest 
                                   implements Pkcs11Engine
{
   // The length of digest output, in bytes.
   protected int digestLength;

   // The PKCS#11 mechanism used by this Engine
   protected Mechanism mechanism;
   /**
    * Built lazily by getMechanisms and getDigestMechanismInfos and passed together to the token
    * manager to test support for this digest.
    */
   protected Mechanism[] mechanisms;
   protected MechanismInfo[][] mechanismInfos;

   protected boolean initialized;
   /**
    * True between a successful digestInit and the matching digestFinal; releaseSession uses it to
    * close an open operation before giving the session back.
    */
   protected boolean digestActive;
   protected boolean useSoftwareDelegate;
   protected MessageDigest delegateDigest;

   protected TokenManager tokenManager;
   protected Session session;

   /**
    * Construct a digest object.  Subclasses must supply the required
    * parameters.
    *
    * @param algorithm      The digest algorithm.
    * @param hashValueLength   The length of the hash value (digest).
    * @param mechanism      The PKCS#11 mechanism describing the digest
    *                       algorithm.
    */
    
   protected Pkcs11Digest(String algorithm, int hashValueLength, 
                                 Mechanism mechanism) {
     // Rejects a negative length and a null mechanism before storing them.
     super(algorithm);
     if (hashValueLength<0)
        throw new NullPointerException("hashvaluelength must be >=0"); 
     if (mechanism== null)
        throw new NullPointerException("null Mechanism");
     
     this.digestLength = hashValueLength;
     this.mechanism = mechanism;
   }

   /**
     * The PKCS11 engine functions are used to update this digest
     * with the input provided, or to obtain the digest bytes
     * of the data passed in to the update() calls.
     */
   protected byte[] engineDigest() {
     
     if (!initialized)
         ensureInitialized();
     byte[] result = null;
     if (useSoftwareDelegate) {
        result = delegateDigest.digest();
     } else 
       try {
         if (!digestActive)
           initDigest();
         // For input that never reached engineUpdate, this finishes the operation started during
         // initialization, giving the digest of empty input.
         result = session.digestFinal();
         // Digest done, so we are now inactive
         digestActive = false;
       } catch (TokenException PKCS11_ErrorCode) {
         throw new Pkcs11ProviderException("Unable to update digest: "
                                           +PKCS11_ErrorCode);
       } finally {
          // Runs on success and failure, so the session goes back to the token manager after every
          // digest; if digestFinal failed, digestActive is still true and releaseSession tries
          // once more to finish, ignoring errors.
          releaseSession();
       }    
    
     return result;
   }

   protected int engineGetDigestLength() {
     // Before initialization no delegate has been chosen, so the constructor's length is reported.
     if (useSoftwareDelegate)
        return delegateDigest.getDigestLength();
     else
        return digestLength;
   }

   protected void engineReset() {
     if (useSoftwareDelegate)
     {
       if (!initialized)
           ensureInitialized();
       delegateDigest.reset();
     } else
     if (!initialized)
         ensureInitialized();
     else {    
      // Reset the Digest operation
      releaseSession();
      try {
           initDigest();
         } catch (TokenException PKCS11_ErrorCode) {
              throw new Pkcs11ProviderException("Error at initializing "+
                                                " PKCS#11 digest: " +PKCS11_ErrorCode);
          } 
     }
   }

   protected void engineUpdate(byte in) {
    if (!initialized)
       ensureInitialized();
    if (useSoftwareDelegate)
      delegateDigest.update(in);
    else {
      // After a digest or a failed update the operation is closed and the session released, so the
      // next update starts a new operation here.
      if (!digestActive)
        // Initialize the digest for this next operation
        try {
          initDigest();
        } catch (TokenException PKCS11_ErrorCode) {
          throw new Pkcs11ProviderException("Unable to reinitialize PKCS#11"+
                                            " hash for next operation: "
                                            +PKCS11_ErrorCode);
        }
      // The session call takes an array, so the single byte is wrapped in a one-element array.
      byte[] oneByte = new byte[1];
      oneByte[0] = in;
      try {
        session.digestUpdate(oneByte);
      } catch (TokenException PKCS11_ErrorCode) {
        // Drops the session and its operation so the next update starts from an empty digest
        // instead of a half-fed one.
        releaseSession();
        throw new Pkcs11ProviderException("Unable to update digest: "
                                           +PKCS11_ErrorCode);
      }
    } 
   }

   /**
     * The PKCS11 engine functions are used to update this digest
     * with the input provided, or to obtain the digest bytes
     * of the data passed in to the update() calls.
     */
   protected void engineUpdate(byte[] in, int offset, int len) {
         if (in == null) {
           throw new NullPointerException("null data");
         }

         // For example, a 10-byte array with offset 4 and len 7 fails here, since 11 exceeds 10.
         if (offset+len> in.length) {
           throw new IllegalArgumentException("Arguments must satisfy ((offset+length)<=data.length)");
         }
         if (!initialized)
           ensureInitialized();
         if (useSoftwareDelegate)
           delegateDigest.update(in, offset, len); 
         else {  
           if (!digestActive) {
             // Initialize the digest for this next operation
             try {
               initDigest();
             } catch (TokenException PKCS11_ErrorCode) {
                 throw new Pkcs11ProviderException("Unable to reinitialize PKCS#11"+
                                                   " hash for next operation: "
                                                   +PKCS11_ErrorCode);
             }
           }
           byte[] rbData = null;
           // The whole array is passed as is; otherwise the slice is copied, so offset 2 and len 5
           // copies bytes 2 to 6 into a new 5-byte array.
           if ((offset==0) && (len==in.length))
             rbData = in;
           else {
             rbData = new byte[len];
             System.arraycopy(in, offset, rbData, 0, len);
           }
           try {
             session.digestUpdate(rbData);
           } catch (TokenException PKCS11_ErrorCode) {
             releaseSession();
             throw new Pkcs11ProviderException("Unable to update digest: "
                                                 +PKCS11_ErrorCode);
            }
         }   
   }
   
   protected void finalize() throws Throwable{
     // Gives back a session still held when the object is collected.
     if (session != null)
       releaseSession();
     super.finalize();
   }
   
   protected void releaseSession() {
      // Finishes the open operation before the session is handed back; any error is ignored
      // because the session is being dropped anyway.
      if (digestActive)
          try {
                session.digestFinal();
            } catch (TokenException e) {} //just for making sure the digest is finished
     digestActive = false;
     tokenManager.disposeSession(session);
     session = null;
   } 
    
   public TokenManager getTokenManager() {
     return tokenManager;
   }
   
   protected MechanismInfo[][] getDigestMechanismInfos() {
    // One row with a single entry that asks only for digest capability, cached after the first
    // call.
    if (mechanismInfos == null) {
       MechanismInfo slaveInfo = new MechanismInfo();
       slaveInfo.setDigest(true);
       mechanismInfos = new MechanismInfo[][] {{ slaveInfo }};   
    }
    return mechanismInfos;
  }

  
  protected Mechanism[] getMechanisms() {
    if (mechanisms== null) {
       // Wraps the constructor's mechanism as the only candidate, cached after the first call.
       mechanisms = new Mechanism[] { this.mechanism };
    }
    return mechanisms;
  }

  protected void ensureInitialized() {
       if (tokenManager == null)
         tokenManager = ((Pkcs11Provider)getProvider()).getTokenManager();
       try {
         // The token is preferred; software delegation is used only when the token lacks support
         // and delegation is switched on, and otherwise the digest cannot be used.
         if (isSupportedBy(tokenManager)) {
           initDigest();
           useSoftwareDelegate = false;
          } else
          if (Pkcs11Provider.IsSoftwareDelegationEnabled()) {
            initSoftwareDelegate();
            useSoftwareDelegate = true;
          } else
           throw new Pkcs11ProviderException("Software delegation is disabled and the current token does not support: " + this.mechanism.toString());
       } catch (TokenException PKCS11_ErrorCode) {
        throw new Pkcs11ProviderException("Unable to initicalize PKCS#11"+
                                                    " digest: "
                                                    +PKCS11_ErrorCode);
      } 
      // Set only after a successful choice, so a failed attempt is retried on the next engine
      // call.
      initialized = true;
    }
    
    protected void initDigest() throws TokenException{
      ensureSession();
      session.digestInit(this.mechanism);
      // Set only after digestInit returns, so a failed init leaves no operation marked open.
      digestActive = true;
    }
    
    protected void ensureSession() throws TokenException {
    if (session == null)
      session = tokenManager.getSession(false);
      // Authorization is requested on every call, including for a reused session.
      tokenManager.makeAuthorizedSession(session, null);
    }
    
    protected void initSoftwareDelegate() {
        DelegationManager delegationManager = null;
        // Uses the delegation manager of the token manager's provider when a manager is known and
        // the global one otherwise; the lookup is by this digest's algorithm name.
        if (tokenManager != null)
          delegationManager = tokenManager.getProvider().getDelegationManager();  
        else
          delegationManager = Pkcs11Provider.GetGlobalDelegationManager();
        String digest = getAlgorithm();
        delegateDigest = delegationManager.getMessageDigest(digest);
        if (delegateDigest == null)
          throw new Pkcs11ProviderException("Unable to delegate digest for "+digest);
    }
    
    public boolean isSupportedBy(TokenManager tk)  {
        try {
            return tk.isMechanismFeatureSupported(getMechanisms(), getDigestMechanismInfos());    
        } catch (TokenException e) {
            // A token error while checking counts as unsupported, which sends ensureInitialized to
            // software delegation or to failure.
            return false; 
        }
     }
  
  public void setTokenManager(TokenManager tk) {
    if (tk == null)
      throw new NullPointerException("null TokenManager");
    tokenManager = tk;
    // Once initialized, setting a manager does not redo the token or software choice; the new
    // manager only serves later session requests and releases.
    if (!initialized)
      ensureInitialized();
  }
}
