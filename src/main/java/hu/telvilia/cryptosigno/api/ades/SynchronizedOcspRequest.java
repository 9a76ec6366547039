/*
 * Serializes OCSP connection setup: the constructor hands the responder URL and certificate to the
 * inherited requester, and configureConnection runs the inherited setup while holding this
 * instance's lock.
 */
package hu.telvilia.cryptosigno.api.ades;

import hu.telvilia.cryptosigno.api.a2.ocsp.HashableOcspRequester;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

/**
 * Az OCSP kérés kapcsolatkezelését szinkronizáltan végzi.
 */
final class SynchronizedOcspRequest extends HashableOcspRequester
{

	SynchronizedOcspRequest(String URL, X509Certificate ResponderCertificate) throws MalformedURLException, KeyManagementException, NoSuchAlgorithmException
	{
		super(URL, ResponderCertificate);
	}

	/**
	 * Synchronized on this object, so threads sharing one requester configure their connections
	 * one at a time.
	 */
	@Override
	synchronized public void configureConnection(HttpURLConnection Connection) throws IOException
	{
		super.configureConnection(Connection);
	}

}
