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
   * @param paramA2ApiTimestampImpl TSA session object
   * @param paramString OCSP URL
   * @param paramX509Certificate subject certificate
   * @throws MalformedURLException protocol exception
   * @throws KeyManagementException protocol exception
   * @throws NoSuchAlgorithmException protocol exception
   */
  SessionOcspRequest(A2ApiTimestampImpl paramA2ApiTimestampImpl, String paramString, X509Certificate paramX509Certificate)
    throws MalformedURLException, KeyManagementException, NoSuchAlgorithmException
  {
    super(paramString, paramX509Certificate);
    owner = paramA2ApiTimestampImpl;
  }

  public synchronized void prepareConnection(HttpURLConnection paramHttpURLConnection)
    throws IOException
  {
    super.prepareConnection(paramHttpURLConnection);
  }
}
