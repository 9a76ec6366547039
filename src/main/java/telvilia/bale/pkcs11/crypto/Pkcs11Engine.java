package telvilia.bale.pkcs11.crypto;

/**
 * An engine of the provider that can tell whether the token of a TokenManager supports it.
 */
public interface Pkcs11Engine
  {
    boolean isSupportedBy(TokenManager tokenManager);
  }
