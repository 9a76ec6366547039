package hu.telvilia.cryptosigno.api;

import javax.security.auth.login.LoginException;

/**
 * The login entry holds no X.509 certificate.
 */
public class LoginDeniedNotProperCertificateException extends LoginException {

    public LoginDeniedNotProperCertificateException() {
    }

    public LoginDeniedNotProperCertificateException(String message) {
        super(message);
    }
}
