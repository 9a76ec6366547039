package hu.telvilia.cryptosigno.api;

/**
 * Signals an OCSP message that cannot be decoded.
 */
public class OCSPDecodeException extends OCSPException {

    public OCSPDecodeException() {
    }

    public OCSPDecodeException(String message) {
        super(message);
    }

    public OCSPDecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
