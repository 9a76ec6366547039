package hu.telvilia.cryptosigno.api;

/**
 * Signals that a certificate lacks the key usage an operation needs.
 */
public class CertificateKeyUsageException extends ApiException {

    public CertificateKeyUsageException() {
    }

    public CertificateKeyUsageException(String message) {
        super(message);
    }
}
