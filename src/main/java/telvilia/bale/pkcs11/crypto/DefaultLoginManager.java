package telvilia.bale.pkcs11.crypto;

import telvilia.bale.pkcs11.bridge.Session;
import telvilia.bale.pkcs11.bridge.TokenException;
import telvilia.bale.pkcs11.bridge.api.PKCS11Exception;
import telvilia.bale.pkcs11.crypto.gui.PasswordDialog;
import telvilia.bale.pkcs11.crypto.gui.PasswordInputType;

/**
 * Logs the user in with the PIN it is given. Without a PIN it asks for one through a PasswordDialog.
 */
public class DefaultLoginManager implements LoginManager
  {
    /** CKR_USER_ALREADY_LOGGED_IN: the application is logged in through another session */
    protected static final long USER_ALREADY_LOGGED_IN = 0x100L;
    /** CKR_USER_NOT_LOGGED_IN */
    protected static final long USER_NOT_LOGGED_IN = 0x101L;

    public void loginUser(TokenManager tokenManager, Session session, char[] pin) throws TokenException
      {
        if (pin == null)
          pin = this.promptForPin(tokenManager);
        // Without a session the login is made on a pooled one: the login state holds for every
        // session of the application with the token.
        Session loginSession = (session == null) ? tokenManager.getSession(false) : session;
        try
          {
            loginSession.login(Session.UserType.USER, pin);
          }
        catch (PKCS11Exception e)
          {
            if (e.getErrorCode() != USER_ALREADY_LOGGED_IN)
              throw new Pkcs11AuthenticationException("User login failed: " + e.getMessage());
          }
        finally
          {
            if (session == null)
              tokenManager.disposeSession(loginSession);
          }
      }

    /** Logs the application out of the token; not being logged in is no error. */
    public void logout(TokenManager tokenManager, Session session) throws TokenException
      {
        try
          {
            session.logout();
          }
        catch (PKCS11Exception e)
          {
            if (e.getErrorCode() != USER_NOT_LOGGED_IN)
              throw e;
          }
      }

    public void setUserPIN(TokenManager tokenManager, Session session, char[] oldPin, char[] newPin) throws TokenException
      {
        if (oldPin == null)
          oldPin = this.promptForPin(tokenManager);
        session.setPIN(oldPin, newPin);
      }

    /**
     * Asks for the PIN of the token; closing the dialog cancels.
     */
    protected char[] promptForPin(TokenManager tokenManager) throws TokenException
      {
        PasswordDialog dialog = new PasswordDialog();
        PasswordInputType input = dialog;
        char[] pin;
        try
          {
            input.setLoginRequiredForObject(tokenManager.getToken().getTokenInfo());
            pin = input.promptForPassword();
          }
        finally
          {
            dialog.dispose();
            dialog.getOwner().dispose();
          }
        if (pin == null)
          throw new Pkcs11AuthenticationCancelledException("PIN entry cancelled");
        return pin;
      }
  }
