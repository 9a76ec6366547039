package hu.telvilia.cryptosigno.api;

/**
 * Signals an XML signature that is not valid.
 */
public class InvalidXMLSignatureException extends ApiException {

    public InvalidXMLSignatureException() {
    }

    public InvalidXMLSignatureException(String message) {
        super(message);
    }

    public InvalidXMLSignatureException(String message, Throwable cause) {
        super(message, cause);
    }
}
