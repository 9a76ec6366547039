package hu.telvilia.cryptosigno.api.a2.ocsp.objects;

/**
 * Status of one certificate in an OCSP response (RFC 6960 CertStatus): good, revoked or unknown.
 */
public abstract class CertificateStatus {
}
