package hu.telvilia.cryptosigno.api;

import javax.security.auth.login.LoginException;

/**
 * The login certificate has the wrong key usage.
 */
public class LoginDeniedInvalidKeyUsageInCertificateException extends LoginException {

    public LoginDeniedInvalidKeyUsageInCertificateException() {
    }

    public LoginDeniedInvalidKeyUsageInCertificateException(String message) {
        super(message);
    }
}
