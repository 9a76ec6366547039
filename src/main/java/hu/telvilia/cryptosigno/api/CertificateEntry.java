package hu.telvilia.cryptosigno.api;

import java.io.Serializable;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * Objects of this class represent a certificate appearing in certificate stores.
 */
public abstract class CertificateEntry implements Serializable
{
    /**
     * Generates an empty entry.
     */
    public static CertificateEntry createEmpty()
    {
        return new hu.telvilia.cryptosigno.api.core.CertificateEntry();
    }

    /**
     * Creates the new certificate entry from major components.
     * @param signerCertificate the encoded certificate
     * @param caCertificate the encoded CA certificate
     * @param alias an alias to use in certificate management operations
     * @throws CertificateException if the certificate conversion fails
     */
    public static CertificateEntry createFrom(byte[] signerCertificate, byte[] caCertificate, String alias) throws CertificateException
    {
        return new hu.telvilia.cryptosigno.api.core.CertificateEntry(signerCertificate, caCertificate, alias);
    }

    /**
     * Gets the certificate stored in the entry.
     * @return the certificate
     */
    public abstract X509Certificate getCertificate();


	/**
	 * Gets the encoded form of the certificate.
	 * @return the bytes representing the certificate
	 */
    public abstract byte[] getEncoded();


	/**
	 * Gets the issuer bytes.
	 * @return the bytes representing the issuer field
	 */
    public abstract byte[] getIssuerBytes();

	/**
	 * Gets the subject bytes.
	 * @return the bytes representing the subject field
	 */
    public abstract byte[] getSubjectBytes();

	/**
	 * Returns the subject name of the certificate.
	 * @return the name of the subject
	 */
    public abstract String getSubjectName();


	/**
	 * Gets the certificate's serial number.
	 * @return the serial number
	 */
    public abstract long getSerialNumber();


	/**
	 * Gets the expiration date of the certificate.
	 * @return the date of expiration
	 */
    public abstract Date getExpiration();

}
