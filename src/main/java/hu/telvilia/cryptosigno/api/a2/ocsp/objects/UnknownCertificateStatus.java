package hu.telvilia.cryptosigno.api.a2.ocsp.objects;

/**
 * The responder does not know the certificate.
 */
public class UnknownCertificateStatus extends CertificateStatus {
}
