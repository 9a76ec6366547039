/*
 * A checked TokenException for a slot that holds no token, carrying only a message.
 */
package telvilia.bale.pkcs11.crypto;

import telvilia.bale.pkcs11.bridge.TokenException;

/** The slot has no token. */
public class Pkcs11TokenUnavailableException extends TokenException
  {
    public Pkcs11TokenUnavailableException(String message)
      {
        super(message);
      }
  }
