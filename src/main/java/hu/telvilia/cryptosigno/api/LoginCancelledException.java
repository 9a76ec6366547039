/*
 * A LoginException subtype that lets a catch block tell a cancelled login apart from other login
 * failures.
 */
package hu.telvilia.cryptosigno.api;

import javax.security.auth.login.LoginException;

/**
 * The user cancelled the login.
 */
public class LoginCancelledException extends LoginException {

    public LoginCancelledException() {
    }

    public LoginCancelledException(String message) {
        super(message);
    }
}
