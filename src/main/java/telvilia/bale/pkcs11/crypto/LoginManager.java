package telvilia.bale.pkcs11.crypto;

import telvilia.bale.pkcs11.bridge.Session;
import telvilia.bale.pkcs11.bridge.TokenException;

/**
 * Logs the user in and out of the token of a TokenManager and changes the user PIN.
 * Implementations need a public no-argument constructor.
 */
public interface LoginManager
  {
    /** Logs the user in on the session, or on a session of the token manager when session is null. */
    void loginUser(TokenManager tokenManager, Session session, char[] pin) throws TokenException;
    void logout(TokenManager tokenManager, Session session) throws TokenException;
    void setUserPIN(TokenManager tokenManager, Session session, char[] oldPin, char[] newPin) throws TokenException;
  }
