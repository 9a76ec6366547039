package telvilia.bale.pkcs11.crypto;

/** The user cancelled the PIN prompt. */
public class Pkcs11AuthenticationCancelledException extends Pkcs11AuthenticationException
  {
    public Pkcs11AuthenticationCancelledException(String message)
      {
        super(message);
      }
  }
