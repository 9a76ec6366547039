package hu.telvilia.cryptosigno.api.a2.ocsp;

import java.security.cert.X509Certificate;

/**
 * Gives the OCSP requester to use for certificates of an issuer.
 */
public interface OcspRequesterFactory {

	OcspRequester createRequester(X509Certificate issuer) throws Exception;
}
