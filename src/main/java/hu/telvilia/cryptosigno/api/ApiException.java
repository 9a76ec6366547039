package hu.telvilia.cryptosigno.api;

/**
 * ApiException is a generic checked exception that signals an unexpected event
 * of some sort.
 */
public class ApiException extends Exception {
    // control-flow switch read by other classes; zero in normal operation
    public static int flag;

    public ApiException() {
    }

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }

    public ApiException(ApiErrorDesc desc) {
        this(desc, (Throwable) null);
    }

    public ApiException(ApiErrorDesc desc, Throwable cause) {
        this(desc.getMessage(), cause);
    }

}
