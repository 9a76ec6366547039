/*
 * JCA key generator SPI that has a PKCS#11 token create secret keys with the mechanism a subclass
 * names. engineInit must run first: it takes a Pkcs11KeyGenerationSpec, picks up its token manager
 * and opens a session. engineGenerateKey then calls the session's generateKey with the spec's key
 * template and wraps the result in a Pkcs11SecretKey. The session is state shared by these
 * methods. It goes to the key when the new object is not a token object; otherwise it is returned
 * to the token manager. isSupportedBy asks a token manager whether the mechanism can generate
 * keys.
 */
package telvilia.bale.pkcs11.crypto.keygenerators;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.MechanismInfo;
import telvilia.bale.pkcs11.bridge.Session;
import telvilia.bale.pkcs11.bridge.Token;
import telvilia.bale.pkcs11.bridge.TokenException;
import telvilia.bale.pkcs11.crypto.Pkcs11Engine;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;
import telvilia.bale.pkcs11.crypto.TokenManager;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11SecretKey;

public abstract class Pkcs11KeyGenerator extends KeyGeneratorSpi implements Pkcs11Engine
{
   protected TokenManager tokenManager;
   /**
    * Session currently held; it is null after a release or after a session-only key has taken it
    * over.
    */
   protected Session session;
   protected Pkcs11KeyGenerationSpec keyGenerationSpec;
   /**
    * Set only by engineInit; generation throws IllegalStateException until then.
    */
   protected boolean initialized;
   /**
    * True from prepareSession until the session is released or handed to a key.
    */
   protected boolean sessionPrepared;
   /**
    * Lazily built caches returned by getMechanisms and getMechanismInfo.
    */
   protected Mechanism[] mechanisms;
   protected MechanismInfo[][] mechanismInfo;

   @Override
   protected SecretKey engineGenerateKey()
   {

      if( !initialized )
         throw new IllegalStateException("Key generator is not initialized!");

      Mechanism mechanism = getMechanism();
      telvilia.bale.pkcs11.bridge.objects.SecretKey keyTemplate = keyGenerationSpec.getKeyTemplate();

      telvilia.bale.pkcs11.bridge.objects.SecretKey keyObject = null;

      if( !sessionPrepared )
         prepareSession();

      try
      {
         // A TokenException is rethrown as the unchecked Pkcs11ProviderException after the session
         // is released, because this method declares no checked exceptions.
         keyObject = (telvilia.bale.pkcs11.bridge.objects.SecretKey) session.generateKey(mechanism, keyTemplate);
      }
      catch (TokenException e)
      {
         releaseSession();
         throw new Pkcs11ProviderException(e.toString());
      }
      Pkcs11SecretKey key = Pkcs11SecretKey.Create(tokenManager,keyObject);
      // a session object lives only as long as its session, so the key takes over the session
      if( keyObject.getToken().getBooleanValue() == false )
      {
         key.setSession(session);
         session  = null;
         sessionPrepared = false;
      }
      else
         releaseSession();


      // Whichever branch ran, the generator no longer holds a session, so each key after the first
      // opens a new one through prepareSession.
      return key;

   }

   /**
    * Size-only and random-only initialisation both throw, because the token manager and session
    * options come only from a Pkcs11KeyGenerationSpec.
    */
   @Override
   protected void engineInit(int i, SecureRandom secureRandom)
   {
      throw new UnsupportedOperationException("This method is not supported. Use " +
              "engineInit(AlgorithmParameterSpec, SecureRandom) instead.");
   }

   @Override
   protected void engineInit(SecureRandom secureRandom)
   {
      throw new UnsupportedOperationException("This method is not supported. Use " +
              "engineInit(AlgorithmParameterSpec, SecureRandom) instead.");
   }

   @Override
   protected void engineInit(AlgorithmParameterSpec aespec, SecureRandom secureRandom) throws InvalidAlgorithmParameterException
   {
      if( aespec == null || !(aespec instanceof Pkcs11KeyGenerationSpec) )
         throw new InvalidAlgorithmParameterException("AlgorithmParameterSpec must be null or instance of " +
                 "Pcs11KeyGenerationSpec");
      // A session from an earlier init is returned first, since the new spec may carry a different
      // token manager; the SecureRandom argument is not used.
      if( session != null )
         releaseSession();
      keyGenerationSpec = (Pkcs11KeyGenerationSpec) aespec;
      tokenManager = keyGenerationSpec.getTokenManager();

      prepareSession();

      // Set only after prepareSession returns; if acquiring the session throws, the flag keeps its
      // previous value.
      initialized = true;
   }

   @Override
   protected void finalize() throws Throwable
   {
      // Returns any session still held, such as one opened by engineInit when no key was generated
      // afterwards.
      if( session != null )
         releaseSession();
      super.finalize();
   }

   protected abstract Mechanism getMechanism();

   protected void releaseSession()
   {
      sessionPrepared = false;
      // Disposal goes through the token manager while the field still refers to the session;
      // clearing the field afterwards lets acquireSession open a new one.
      tokenManager.disposeSession(session);
      session = null;
   }

   protected MechanismInfo[][] getMechanismInfo()
   {
      if( mechanismInfo == null )
      {
         MechanismInfo info = new MechanismInfo();
         // Cached single-entry requirement that the mechanism support key generation.
         info.setGenerate(true);
         mechanismInfo = new MechanismInfo[][] {{info}};
      }
      return mechanismInfo;
   }

   protected Mechanism[] getMechanisms()
   {
      if( mechanisms == null )
      {
         // Built once from getMechanism and then reused, so later calls return the same array.
         mechanisms = new Mechanism[] {getMechanism()};
      }

      return mechanisms;
   }

   protected void prepareSession()
   {
      acquireSession();
      sessionPrepared = true;
   }


   protected void acquireSession()
   {
      try
      {
         if( session == null )
         {
            // Read-write by default; read-only only when the spec asks for it.
            boolean sessionType = Token.RW_SESSION;
            if( keyGenerationSpec.isUseROSession() )
               sessionType = Token.RO_SESSION;

            session = tokenManager.getSession(sessionType);
         }

         // Runs even when an existing session is reused, with null as the second argument.
         if( keyGenerationSpec.isUseUserSession() )
            tokenManager.makeAuthorizedSession(session,null);
      }
      catch (TokenException e)
      {
         throw new Pkcs11ProviderException(e.toString());
      }
   }

   /**
    * Checks the cached mechanism and capability arrays against the token manager, so a subclass
    * changes the outcome through getMechanismInfo.
    */
   public boolean isSupportedBy(TokenManager tokenManager)
   {
      boolean supported  = false;

      try
      {
         supported = tokenManager.isMechanismFeatureSupported(getMechanisms(), getMechanismInfo());
      }
      catch (TokenException e)
      {
         // a token error counts as not supported
      }


      return supported;
   }
}
