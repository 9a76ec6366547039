package hu.telvilia.cryptosigno.api.core;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

/**
 * OCSP request created by a scope context.
 */
class ScopedOcspRequest extends hu.telvilia.cryptosigno.api.a2.ocsp.HashableOcspRequester {

  /**
   * Context.
   */
  final ScopeContext owner;

  /**
   * Creates a new scoped OCSP request object.
   * @param context context
   * @param url OCSP URL
   * @param certificate certificate
   * @throws MalformedURLException protocol exception
   * @throws KeyManagementException protocol exception
   * @throws NoSuchAlgorithmException protocol exception
   */
  ScopedOcspRequest(ScopeContext context, String url, X509Certificate certificate)
    throws MalformedURLException, KeyManagementException, NoSuchAlgorithmException
  {
    super(url, certificate);
    owner = context;
  }

  public synchronized void prepareConnection(HttpURLConnection connection)
    throws IOException
  {
    super.prepareConnection(connection);
  }
}
