package hu.telvilia.cryptosigno.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;

import javax.crypto.NoSuchPaddingException;
import javax.security.auth.login.LoginException;

/**
 * Stream operations of the asymmetric crypto service, and the errors of encrypted content.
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

    public abstract byte[] digestStream(InputStream input, long length, OutputStream output,
            MessageDigest digest, boolean isBinary, Callback callback)
            throws NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException,
            NoSuchPaddingException, IOException, NullPointerException,
            InvalidEncryptedContentException, NotProperKeyForEncryptedContentException,
            LoginException, ApiException;

    public abstract void verifyStream(Certificate certificate, InputStream signature, long length,
            OutputStream signedCopy, Callback callback)
            throws NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException,
            NoSuchPaddingException, IOException, NullPointerException,
            InvalidEncryptedContentException, NotProperKeyForEncryptedContentException,
            LoginException, ApiException, IllegalArgumentException,
            CertPathBuilderException, CertPathValidatorException;

    public abstract void writeEncrypted(OutputStream output, String algorithm,
            String certificateFileName, Callback callback)
            throws NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException,
            NoSuchPaddingException, IOException, NullPointerException,
            InvalidEncryptedContentException, NotProperKeyForEncryptedContentException,
            LoginException, ApiException;
}
