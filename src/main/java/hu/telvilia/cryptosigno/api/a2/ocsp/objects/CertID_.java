package hu.telvilia.cryptosigno.api.a2.ocsp.objects;

/**
 * Hash algorithms of an OCSP CertID (RFC 6960), as object identifiers.
 */
public final class CertID_ {

	public static final String HASH_SHA1 = "1.3.14.3.2.26";

	public static final String HASH_SHA256 = "2.16.840.1.101.3.4.2.1";

	private CertID_() {
	}
}
