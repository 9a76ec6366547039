/*
 * Contract for certificate lookup keyed by a symlic string: an availability check, mapping a
 * certificate to a string, and listing entries.
 */
package hu.telvilia.cryptosigno.app.common;

import java.security.cert.X509Certificate;
import java.util.Vector;

public interface CertificateResolver {

	public boolean isAvailable(String symlic);
	
	public String   resolve(X509Certificate cert,String symlic);

	public String   lookup (X509Certificate cert,String symlic);

	public Vector   list(String symlic)         throws Exception;

}
