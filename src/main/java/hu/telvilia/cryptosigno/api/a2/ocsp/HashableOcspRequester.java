/*
 * Builds an OCSP request for one certificate, POSTs it to a fixed responder URL and returns the
 * raw response bytes, which getCertificateStatus then parses through OcspResponse. The CertID hash
 * defaults to SHA-1 and can be changed with setHashAlgorithm before requestResponse is called.
 * Connection setup runs through configureConnection, which by default calls prepareConnection.
 * That method calls HttpInitializer first, then sets the method, output and content headers.
 */
package hu.telvilia.cryptosigno.api.a2.ocsp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.OCSPReqBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import hu.telvilia.cryptosigno.api.a2.ocsp.objects.CertID_;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.CertificateStatus;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.OcspResponse;
import hu.telvilia.cryptosigno.api.a2.timestamp.HttpInitializer;

/**
 * Sends OCSP requests (RFC 6960) by HTTP POST to one URL; the CertID hash algorithm can be set.
 * Subclasses hook into the connection through prepareConnection or configureConnection.
 */
public class HashableOcspRequester implements OcspRequester {

	private final URL url;

	/** Responder certificate the caller named; kept, not used to check the answer. */
	private final X509Certificate responderCertificate;

	/**
	 * A dotted OID string that is parsed again on each request, so an unknown value only fails
	 * inside requestResponse.
	 */
	private String hashAlgorithm = CertID_.HASH_SHA1;

	public HashableOcspRequester(String url, X509Certificate responderCertificate)
			throws MalformedURLException, KeyManagementException, NoSuchAlgorithmException {
		this.url = new URL(url);
		this.responderCertificate = responderCertificate;
	}

	/** Object identifier of the CertID hash, one of the CertID_ constants. */
	public void setHashAlgorithm(String hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
	}

	public byte[] requestResponse(X509Certificate subject, X509Certificate issuer) throws Exception {
		// The CertID hashes the issuer's name and public key with the chosen digest and pairs them
		// with the subject's serial, so issuer must be the certificate that signed subject.
		CertificateID id = new CertificateID(new JcaDigestCalculatorProviderBuilder().build()
				.get(new AlgorithmIdentifier(new ASN1ObjectIdentifier(hashAlgorithm))),
				new JcaX509CertificateHolder(issuer), subject.getSerialNumber());
		// A request with a single entry, built with no signer and no extensions.
		byte[] request = new OCSPReqBuilder().addRequest(id).build().getEncoded();
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			// Must run before getOutputStream, because the request method and doOutput cannot
			// change once the connection is open.
			configureConnection(connection);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(request);
			} finally {
				out.close();
			}
			// Any status other than 200 throws IOException and leaves the body unread.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException(url + ": HTTP " + connection.getResponseCode());
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			try {
				// Reads until read returns -1 at end of stream, collecting the whole body in
				// memory.
				for (int n; (n = in.read(buffer)) > 0;)
					response.write(buffer, 0, n);
			} finally {
				in.close();
			}
			return response.toByteArray();
		} finally {
			// disconnect runs even when writing or reading throws.
			connection.disconnect();
		}
	}

	public CertificateStatus getCertificateStatus(X509Certificate subject, X509Certificate issuer, byte[] response) throws Exception {
		// OcspResponse throws IOException when the response status is not successful; the lookup
		// for this subject and issuer pair happens in ResponseData.
		return new OcspResponse(response).getResponseData().getCertificateStatus(subject, issuer);
	}

	/** Sets up the POST connection; calls prepareConnection. */
	public void configureConnection(HttpURLConnection connection) throws IOException {
		prepareConnection(connection);
	}

	public void prepareConnection(HttpURLConnection connection) throws IOException {
		HttpInitializer.initialize(connection);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/ocsp-request");
		connection.setRequestProperty("Accept", "application/ocsp-response");
	}
}
