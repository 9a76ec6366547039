/*
 * A LoginException for an expired login certificate; both constructors only pass an optional
 * message to LoginException.
 */
package hu.telvilia.cryptosigno.api;

import javax.security.auth.login.LoginException;

/**
 * The login certificate has expired.
 */
public class LoginDeniedCertificateExpiredException extends LoginException {

    public LoginDeniedCertificateExpiredException() {
    }

    public LoginDeniedCertificateExpiredException(String message) {
        super(message);
    }
}
