/*
 * An ApiException for a failed time-stamp request, with an optional message.
 */
package hu.telvilia.cryptosigno.api;

/**
 * Signals a failed time-stamp request.
 */
public class TimeStampRequestException extends ApiException {

    public TimeStampRequestException() {
    }

    public TimeStampRequestException(String message) {
        super(message);
    }
}
