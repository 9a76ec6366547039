package hu.telvilia.cryptosigno.api;

/**
 * Signals a time-stamp token that does not verify.
 */
public class TimeStampVerifyException extends ApiException {

    public TimeStampVerifyException() {
    }

    public TimeStampVerifyException(String message) {
        super(message);
    }
}
