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
   * @param paramString OCSP URL
   * @param paramX509Certificate certificate
   * @throws MalformedURLException protocol exception
   * @throws KeyManagementException protocol exception
   * @throws NoSuchAlgorithmException protocol exception
   */
  ScopedOcspRequest(ScopeContext context, String paramString, X509Certificate paramX509Certificate)
    throws MalformedURLException, KeyManagementException, NoSuchAlgorithmException
  {
    super(paramString, paramX509Certificate);
    owner = context;
  }

  public synchronized void prepareConnection(HttpURLConnection paramHttpURLConnection)
    throws IOException
  {
    super.prepareConnection(paramHttpURLConnection);
  }
}
