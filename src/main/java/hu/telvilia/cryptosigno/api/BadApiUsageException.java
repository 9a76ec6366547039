package hu.telvilia.cryptosigno.api;

/**
 * Signals that the API was called in a way it does not allow.
 */
public class BadApiUsageException extends ApiException {

    public BadApiUsageException() {
    }

    public BadApiUsageException(String message) {
        super(message);
    }
}
