package telvilia.bale.pkcs11.bridge;

/**
 * A failure of a token operation. It may wrap the exception that caused it.
 */
public class TokenException extends Exception {

    protected Exception originalException;

    public TokenException() {
    }

    public TokenException(String message) {
        super(message);
    }

    public TokenException(Exception originalException) {
        super(originalException);
        this.originalException = originalException;
    }

    public Exception getOriginalException() {
        return originalException;
    }
}
