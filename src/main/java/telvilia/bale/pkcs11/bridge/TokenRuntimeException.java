package telvilia.bale.pkcs11.bridge;

/**
 * An unchecked failure of a token operation, wrapping the exception that caused it.
 */
public class TokenRuntimeException extends RuntimeException {

    protected Exception originalException;

    public TokenRuntimeException(Exception originalException) {
        super(originalException);
        this.originalException = originalException;
    }

    public Exception getOriginalException() {
        return originalException;
    }
}
