package hu.telvilia.cryptosigno.api;

import hu.telvilia.cryptosigno.api.core.EntryStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

/**
 * This class represents a repository of certificates.
 */
public abstract class CertificateStore implements Serializable
{
    /**
     * Reads a store from the given stream.
     * @param in the stream to read the store from
     * @return the created store
     * @throws AsymmetricCryptoSupport.InvalidEncryptedContentException if the content
     * cannot be read as a certificate store
     */
    public static CertificateStore read(InputStream in) throws AsymmetricCryptoSupport.InvalidEncryptedContentException
    {
        return new EntryStore(in);
    }

    /**
     * Gets the alias of the certificate in the store.
     * @param cert the certificate to get the alias for
     * @return the alias
     */
    public abstract String getCertificateId(Certificate cert);

    /**
     * Gets an entry from the store.
     * @param i the index of the entry to get
     * @return the requested entry
     */
    public abstract CertificateEntry getEntry(int i);


	/**
	 * Get the number of entries in the store.
	 * @return the number of entries in the store
	 */
    public abstract int getCount();

    /**
     * Writes the entry store to the given output stream.
     * @param out the output stream to write the entry store to
     * @throws CertificateEncodingException
     * @throws IOException
     */
    public abstract int[] write(OutputStream out) throws CertificateEncodingException, IOException;
}
