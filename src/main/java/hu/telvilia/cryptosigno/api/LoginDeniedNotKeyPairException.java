package hu.telvilia.cryptosigno.api;

import javax.security.auth.login.LoginException;

/**
 * The login certificate has no private key beside it.
 */
public class LoginDeniedNotKeyPairException extends LoginException {

    public LoginDeniedNotKeyPairException() {
    }

    public LoginDeniedNotKeyPairException(String message) {
        super(message);
    }
}
