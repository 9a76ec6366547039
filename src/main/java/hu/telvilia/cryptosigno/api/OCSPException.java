/*
 * Base of the decode, encode and verify OCSP exceptions: an ApiException with an optional message
 * and cause.
 */
package hu.telvilia.cryptosigno.api;

/**
 * Signals a failed OCSP operation.
 */
public class OCSPException extends ApiException {

    public OCSPException() {
    }

    public OCSPException(String message) {
        super(message);
    }

    public OCSPException(String message, Throwable cause) {
        super(message, cause);
    }
}
