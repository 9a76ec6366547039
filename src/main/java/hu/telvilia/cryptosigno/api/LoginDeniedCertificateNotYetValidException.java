/*
 * A LoginException for a login certificate whose validity period has not begun; the constructors
 * add nothing beyond the optional message.
 */
package hu.telvilia.cryptosigno.api;

import javax.security.auth.login.LoginException;

/**
 * The login certificate is not yet valid.
 */
public class LoginDeniedCertificateNotYetValidException extends LoginException {

    public LoginDeniedCertificateNotYetValidException() {
    }

    public LoginDeniedCertificateNotYetValidException(String message) {
        super(message);
    }
}
