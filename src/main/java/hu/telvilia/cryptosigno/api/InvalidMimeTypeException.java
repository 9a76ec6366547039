package hu.telvilia.cryptosigno.api;

/**
 * Signals a MIME type that the signature factory does not know.
 */
public class InvalidMimeTypeException extends ApiException {

    public InvalidMimeTypeException() {
    }

    public InvalidMimeTypeException(String message) {
        super(message);
    }
}
