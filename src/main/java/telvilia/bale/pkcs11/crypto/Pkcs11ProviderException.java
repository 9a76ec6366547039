package telvilia.bale.pkcs11.crypto;

/**
 * Unchecked error of the PKCS#11 provider and its engines.
 */
public class Pkcs11ProviderException extends RuntimeException
  {
    public Pkcs11ProviderException(String message)
      {
        super(message);
      }
  }
