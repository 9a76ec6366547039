/*
 * Variant of the token key generator that derives a new secret key from a base key on the token
 * instead of generating a fresh one. It reuses the parent's session handling, spec field and
 * flags. engineInit, however, accepts only a Pkcs11KeyDerivationSpec, which supplies both the base
 * key and the template for the result. Support is checked against the mechanism's derive
 * capability rather than its generate capability.
 */
package telvilia.bale.pkcs11.crypto.keygenerators;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.SecretKey;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.MechanismInfo;
import telvilia.bale.pkcs11.bridge.TokenException;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11SecretKey;

public abstract class Pkcs11KeyDerivation extends Pkcs11KeyGenerator
{
   @Override
   protected SecretKey engineGenerateKey()
   {
      if( !initialized )
         throw new IllegalStateException("Key generator is not initialized!");

      Mechanism mechanism = getMechanism();
      // This cast relies on engineInit having accepted only a Pkcs11KeyDerivationSpec before
      // initialized became true.
      Pkcs11KeyDerivationSpec keyDerivationSpec = (Pkcs11KeyDerivationSpec) keyGenerationSpec;
      telvilia.bale.pkcs11.bridge.objects.SecretKey baseKey = keyDerivationSpec.getBaseKey();
      telvilia.bale.pkcs11.bridge.objects.SecretKey keyTemplate = keyDerivationSpec.getKeyTemplate();

      telvilia.bale.pkcs11.bridge.objects.SecretKey keyObject = null;

      if( !sessionPrepared )
         prepareSession();

      try
      {
         keyObject = (telvilia.bale.pkcs11.bridge.objects.SecretKey) session.deriveKey(mechanism, baseKey, keyTemplate);
      }
      catch (TokenException e)
      {
         // The session is handed back before the error is rethrown, so the next call starts with a
         // fresh session.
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


      // Whichever branch ran, the generator holds no session now, so the next call acquires a new
      // one through prepareSession.
      return key;
   }

   @Override
   protected void engineInit(AlgorithmParameterSpec aespec, SecureRandom secureRandom) throws InvalidAlgorithmParameterException
   {
      // Null and every other spec type are rejected before the parent stores the spec and opens a
      // session.
      if( aespec == null || !(aespec instanceof Pkcs11KeyDerivationSpec) )
         throw new InvalidAlgorithmParameterException("AlgorithmParameterSpec must be null or instance of " +
                 "Pkcs11KeyDerivationSpec");

      super.engineInit(aespec, secureRandom);
   }

   @Override
   protected MechanismInfo[][] getMechanismInfo()
   {
      // Built once and cached; its single entry requires only that the mechanism support
      // derivation.
      if( mechanismInfo == null)
      {
         MechanismInfo info = new MechanismInfo();
         info.setDerive(true);
         mechanismInfo = new MechanismInfo[][] {{info}};
      }
      return mechanismInfo;
   }
}
