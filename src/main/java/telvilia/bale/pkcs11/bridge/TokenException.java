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

    public Exception getOriginalException() {
        return originalException;
    }
}
