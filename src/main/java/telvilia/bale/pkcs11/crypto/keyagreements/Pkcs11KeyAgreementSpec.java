package telvilia.bale.pkcs11.crypto.keyagreements;

import java.security.spec.AlgorithmParameterSpec;

import telvilia.bale.pkcs11.bridge.objects.Key;
import telvilia.bale.pkcs11.crypto.TokenManager;

/**
 * Names the token, the template of the derived secret key, and which session (read-only or
 * read-write, user login or not) the agreement runs in.
 */
public class Pkcs11KeyAgreementSpec implements AlgorithmParameterSpec
{
  protected TokenManager tokenManager;
  protected Key keyTemplate;
  protected boolean useROSession;
  protected boolean useUserSession;

  public Pkcs11KeyAgreementSpec(TokenManager tokenManager, Key keyTemplate, boolean useROSession, boolean useUserSession)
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

  public Key getKeyTemplate()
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
