package telvilia.bale.pkcs11.crypto.gui;

/**
 * A way of asking the user for a PIN or password.
 */
public interface PasswordInputType
  {
    /** Asks for the password and returns it, or null when the user cancelled. */
    char[] promptForPassword();
    void setLoginRequiredForObject(Object obj);
  }
