/*
 * Adds only a byte-array VALUE and sets certificate type 1, the value for which Object.GetInstance
 * builds this class.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * An X.509 attribute certificate (CKC_X_509_ATTR_CERT).
 */
public class X509AttributeCertificate extends Certificate {

    public X509AttributeCertificate() {
        putAttribute(new ByteArrayAttribute(Attribute.VALUE));
        getCertificateType().setLongValue(Long.valueOf(0x1L)); // CKC_X_509_ATTR_CERT
    }
}
