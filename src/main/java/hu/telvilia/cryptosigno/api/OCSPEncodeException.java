package hu.telvilia.cryptosigno.api;

/**
 * Signals an OCSP message that cannot be encoded.
 */
public class OCSPEncodeException extends OCSPException {

    public OCSPEncodeException() {
    }

    public OCSPEncodeException(String message) {
        super(message);
    }
}
