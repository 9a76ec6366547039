/*
 * A LoginException for a key store that cannot be opened; its constructors only pass an optional
 * message to the superclass.
 */
package hu.telvilia.cryptosigno.api;

import javax.security.auth.login.LoginException;

/**
 * The key store cannot be opened.
 */
public class LoginDeniedKeyStoreNotAvailableException extends LoginException {

    public LoginDeniedKeyStoreNotAvailableException() {
    }

    public LoginDeniedKeyStoreNotAvailableException(String message) {
        super(message);
    }
}
