package hu.telvilia.cryptosigno.api;

/**
 * Signals an OCSP response that does not verify.
 */
public class OCSPVerifyException extends OCSPException {

    public OCSPVerifyException() {
    }

    public OCSPVerifyException(String message) {
        super(message);
    }
}
