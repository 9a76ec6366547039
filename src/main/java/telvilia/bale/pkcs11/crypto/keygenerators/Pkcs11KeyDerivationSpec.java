package telvilia.bale.pkcs11.crypto.keygenerators;

import telvilia.bale.pkcs11.bridge.objects.SecretKey;
import telvilia.bale.pkcs11.crypto.TokenManager;

/**
 * A key generation spec that also names the token key the new key is derived from.
 */
public class Pkcs11KeyDerivationSpec extends Pkcs11KeyGenerationSpec
{
   protected SecretKey baseKey;

   public Pkcs11KeyDerivationSpec(TokenManager tokenManager, SecretKey baseKey, SecretKey keyTemplate, boolean useROSession, boolean useUserSession)
   {
      super(tokenManager, keyTemplate, useROSession, useUserSession);
      this.baseKey = baseKey;
   }

   public SecretKey getBaseKey()
   {
      return baseKey;
   }
}
