package telvilia.bale.pkcs11.crypto.keygenerators;

import java.security.spec.AlgorithmParameterSpec;

import telvilia.bale.pkcs11.bridge.objects.SecretKey;
import telvilia.bale.pkcs11.crypto.TokenManager;

/**
 * Names the token and the template of a secret key to be generated there, and which session
 * (read-only or read-write, user login or not) to generate it in.
 */
public class Pkcs11KeyGenerationSpec implements AlgorithmParameterSpec
{
   protected TokenManager tokenManager;
   protected SecretKey keyTemplate;
   protected boolean useROSession;
   protected boolean useUserSession;

   public Pkcs11KeyGenerationSpec(TokenManager tokenManager, SecretKey keyTemplate, boolean useROSession, boolean useUserSession)
   {
      this.tokenManager = tokenManager;
      this.keyTemplate = keyTemplate;
      this.useROSession = useROSession;
      this.useUserSession = useUserSession;
   }

   public TokenManager getTokenManager()
   {
      return tokenManager;
   }

   public SecretKey getKeyTemplate()
   {
      return keyTemplate;
   }

   public boolean isUseROSession()
   {
      return useROSession;
   }

   public boolean isUseUserSession()
   {
      return useUserSession;
   }
}
