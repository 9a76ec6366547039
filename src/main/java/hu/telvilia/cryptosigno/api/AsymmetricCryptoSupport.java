package hu.telvilia.cryptosigno.api;

/**
 * The asymmetric crypto service, and the errors of encrypted content.
 */
public abstract class AsymmetricCryptoSupport {

    /**
     * The content is not encrypted content this service can read.
     */
    public static class InvalidEncryptedContentException extends ApiException {

        public InvalidEncryptedContentException(String message) {
            super(message);
        }
    }

    /**
     * The key at hand does not open the encrypted content.
     */
    public static class NotProperKeyForEncryptedContentException extends ApiException {

        public NotProperKeyForEncryptedContentException(String message) {
            super(message);
        }
    }
}
