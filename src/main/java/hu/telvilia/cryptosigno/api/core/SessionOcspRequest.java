package hu.telvilia.cryptosigno.api.core;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

/**
 * OCSP request created by a TSA session.
 */
class SessionOcspRequest extends hu.telvilia.cryptosigno.api.a2.ocsp.HashableOcspRequester
{

  /**
   * TSA session object.
   */
  private final A2ApiTimestampImpl owner;

  /**
   * Creates the TSA session OCSP request object.
   * @param owner TSA session object
   * @param url OCSP URL
   * @param certificate subject certificate
   * @throws MalformedURLException protocol exception
   * @throws KeyManagementException protocol exception
   * @throws NoSuchAlgorithmException protocol exception
   */
  SessionOcspRequest(A2ApiTimestampImpl owner, String url, X509Certificate certificate)
    throws MalformedURLException, KeyManagementException, NoSuchAlgorithmException
  {
    super(url, certificate);
    this.owner = owner;
  }

  public synchronized void prepareConnection(HttpURLConnection connection)
    throws IOException
  {
    super.prepareConnection(connection);
  }
}
