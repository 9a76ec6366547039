package hu.telvilia.cryptosigno.api;

/**
 * Signals a time-stamp response that cannot be decoded.
 */
public class TimeStampDecodeException extends ApiException {

    public TimeStampDecodeException() {
    }

    public TimeStampDecodeException(String message) {
        super(message);
    }
}
