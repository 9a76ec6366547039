package hu.telvilia.cryptosigno.api.a2.ocsp.objects;

/**
 * The responder knows the certificate and it is not revoked.
 */
public class GoodCertificateStatus extends CertificateStatus {
}
