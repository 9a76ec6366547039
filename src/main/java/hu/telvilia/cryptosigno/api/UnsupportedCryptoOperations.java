/*
 * A crypto-support object whose stream digest, stream verification and encrypted-write operations
 * each throw UnsupportedOperationException without reading any argument. The only non-private
 * constructors are package-private and take a ConstructorSentinel; since that marker class is
 * package-private, only code in this package can call them. Each such constructor delegates to the
 * private constructor with the same leading arguments, which passes target, name and operation on
 * to AbstractCryptoSupport.
 */
package hu.telvilia.cryptosigno.api;

import hu.telvilia.cryptosigno.api.core.AbstractCryptoSupport;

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

class UnsupportedCryptoOperations
extends AbstractCryptoSupport {
    /**
     * Exception messages by operation: index 0 for writeEncrypted, 1 for verifyStream, 2 for
     * digestStream; filled by the static initializer.
     */
    private static final String[] messages;

    private UnsupportedCryptoOperations(final Object target) {
        super(target);
    }

    private UnsupportedCryptoOperations(final Object target,
            final String name) {
        super(target, name);
    }

    private UnsupportedCryptoOperations(final Object target,
            final String name,
            final String operation) {
        super(target, name, operation);
    }

    /**
     * Always throws; the checked exceptions listed are part of the declared signature and none is
     * raised here.
     */
    public byte[] digestStream(final InputStream input,
            final long length,
            final OutputStream output,
            final MessageDigest digest,
            final boolean isBinary,
            final Callback unused)
                    throws NoSuchAlgorithmException,
                    InvalidKeyException,
                    NoSuchProviderException,
                    NoSuchPaddingException,
                    IOException,
                    NullPointerException,
                    AsymmetricCryptoSupport.InvalidEncryptedContentException,
                    AsymmetricCryptoSupport.NotProperKeyForEncryptedContentException,
                    LoginException,
                    ApiException {
        throw new UnsupportedOperationException(messages[2]);
    }

    /**
     * Always throws, before the certificate, stream or callback are touched.
     */
    public void verifyStream(final Certificate certificate,
            final InputStream signature,
            final long length,
            final OutputStream signedCopy,
            final Callback callback)
                    throws NoSuchAlgorithmException,
                    InvalidKeyException,
                    NoSuchProviderException,
                    NoSuchPaddingException,
                    IOException,
                    NullPointerException,
                    AsymmetricCryptoSupport.InvalidEncryptedContentException,
                    AsymmetricCryptoSupport.NotProperKeyForEncryptedContentException,
                    LoginException,
                    ApiException,
                    IllegalArgumentException,
                    CertPathBuilderException,
                    CertPathValidatorException {
        throw new UnsupportedOperationException(messages[1]);
    }

    /**
     * Always throws; nothing is written to output.
     */
    public void writeEncrypted(final OutputStream output,
            final String algorithm,
            final String certificateFileName,
            final Callback unused)
                    throws NoSuchAlgorithmException,
                    InvalidKeyException,
                    NoSuchProviderException,
                    NoSuchPaddingException,
                    IOException,
                    NullPointerException,
                    AsymmetricCryptoSupport.InvalidEncryptedContentException,
                    AsymmetricCryptoSupport.NotProperKeyForEncryptedContentException,
                    LoginException,
                    ApiException {
        throw new UnsupportedOperationException(messages[0]);
    }

    static {
        // Class initialisation finishes before any constructor runs, so messages is set whenever
        // an operation throws.
        String[] decoded = new String[3];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        messages = decoded;
    }

    // XOR with a five-value repeating key; a blank string stays blank
    private static String decode(final String encoded) {
        // Same XOR scheme as in SigningParameters but with a different five-value key.
        char[] chars = encoded.toCharArray();
        if (chars.length == 0) return "";
        int index = 0;
        do {
            int key;
            // For example index 4 gives 4 % 5 = 4, which falls to the default key 104; the missing
            // break there is harmless since default is last.
            switch (index % 5) {
            case 0:
                key = 67;
                break;
            case 1:
                key = 57;
                break;
            case 2:
                key = 61;
                break;
            case 3:
                key = 16;
                break;
            default:
                key = 104;
            }
            chars[index] = (char) (chars[index] ^ key);
            ++index;
        } while (index < chars.length);
        return new String(chars).intern();
    }

     /**
      * The sentinel argument is not used; it only keeps the constructor callable from inside the
      * package.
      */
     UnsupportedCryptoOperations(Object target, ConstructorSentinel sentinel) {
        this(target);
    }

     UnsupportedCryptoOperations(Object target, String name, ConstructorSentinel sentinel) {
        this(target, name);
    }

     UnsupportedCryptoOperations(Object target, String name, String operation, ConstructorSentinel sentinel) {
        this(target, name, operation);
    }
}
