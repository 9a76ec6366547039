package hu.telvilia.cryptosigno.api.core;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

/**
 * OCSP request created by a key context.
 */
class KeyedOcspRequest extends hu.telvilia.cryptosigno.api.a2.ocsp.HashableOcspRequester {

    /**
     * Owning context.
     */
    private final KeyContext owner;

    /**
     * Creates a new keyed OCSP request object.
     * 
     * @param context
     *            containing context
     * @param url
     *            OCSP URL
     * @param certificate
     *            subject certificate
     * @throws MalformedURLException
     *             protocol exception
     * @throws KeyManagementException
     *             protocol exception
     * @throws NoSuchAlgorithmException
     *             protocol exception
     */
    KeyedOcspRequest(KeyContext context, String url, X509Certificate certificate)
            throws MalformedURLException, KeyManagementException,
            NoSuchAlgorithmException {
        super(url, certificate);
        this.owner = context;
    }

    @Override
    public synchronized void prepareConnection(
            HttpURLConnection connection) throws IOException {
        super.prepareConnection(connection);
    }
}
