package hu.telvilia.cryptosigno.api;

/**
 * Signals an inconsistent state of the settings model.
 */
public class ApiModelException extends ApiException {

    public ApiModelException() {
    }

    public ApiModelException(String message) {
        super(message);
    }
}
