/*
 * An Apache Santuario resolver. engineCanResolve and engineResolve both compute the target with
 * target(), so they accept the same URIs. engineResolve downloads the whole body into memory,
 * using HttpInitializer's time-outs. It labels the input with the target URI and the content type
 * the server reported.
 */
package hu.telvilia.cryptosigno.api.a2.xas;

import java.io.InputStream;
import java.net.URI;
import java.net.URLConnection;

import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.utils.resolver.ResourceResolverException;
import org.apache.xml.security.utils.resolver.ResourceResolverSpi;
import org.w3c.dom.Attr;

import hu.telvilia.cryptosigno.api.a2.timestamp.HttpInitializer;

/**
 * Resolves an http: or https: reference URI (absolute, or relative to an http base) by a GET.
 */
public class A1XMLResolverDirectHTTP extends ResourceResolverSpi {

	private static URI target(Attr uri, String baseURI) throws Exception {
		String value = uri.getNodeValue();
		URI resolved = baseURI == null || baseURI.length() == 0 ? new URI(value) : new URI(baseURI).resolve(value);
		return resolved;
	}

	public boolean engineCanResolve(Attr uri, String baseURI) {
		try {
			String scheme = target(uri, baseURI).getScheme();
			// Any parse failure of the value or the base gives false, leaving the reference to
			// other resolvers.
			return "http".equals(scheme) || "https".equals(scheme);
		} catch (Exception e) {
			return false;
		}
	}

	public XMLSignatureInput engineResolve(Attr uri, String baseURI) throws ResourceResolverException {
		try {
			URI target = target(uri, baseURI);
			URLConnection connection = target.toURL().openConnection();
			HttpInitializer.initialize(connection);
			InputStream in = connection.getInputStream();
			XMLSignatureInput input;
			try {
				// The stream is closed in the finally block even when reading fails.
				input = new XMLSignatureInput(in.readAllBytes());
			} finally {
				in.close();
			}
			input.setSourceURI(target.toString());
			// getContentType returns null when the server sends no type.
			input.setMIMEType(connection.getContentType());
			return input;
		} catch (Exception e) {
			// Every failure, whether resolving, connecting or reading, is wrapped with the
			// original as cause.
			throw new ResourceResolverException("generic.EmptyMessage", e, uri, baseURI);
		}
	}
}
