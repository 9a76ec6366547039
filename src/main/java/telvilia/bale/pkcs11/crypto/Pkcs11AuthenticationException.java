package telvilia.bale.pkcs11.crypto;

import telvilia.bale.pkcs11.bridge.TokenException;

/** The user could not be authenticated to the token. */
public class Pkcs11AuthenticationException extends TokenException
  {
    public Pkcs11AuthenticationException(String message)
      {
        super(message);
      }
  }
