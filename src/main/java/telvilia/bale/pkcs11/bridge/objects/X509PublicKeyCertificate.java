/*
 * Models an X.509 public key certificate. Subject, issuer, serial number and the encoded value are
 * byte-array attributes, and certificate type 0 is the value for which Object.GetInstance builds
 * this class. readAttributes then fills all four from the token.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * An X.509 public key certificate (CKC_X_509).
 */
public class X509PublicKeyCertificate extends Certificate {

    public X509PublicKeyCertificate() {
        putAttribute(new ByteArrayAttribute(Attribute.SUBJECT));
        putAttribute(new ByteArrayAttribute(Attribute.ISSUER));
        putAttribute(new ByteArrayAttribute(Attribute.SERIAL_NUMBER));
        putAttribute(new ByteArrayAttribute(Attribute.VALUE));
        getCertificateType().setLongValue(Long.valueOf(0x0L)); // CKC_X_509
    }

    public ByteArrayAttribute getSubject() {
        return (ByteArrayAttribute) getAttribute(Attribute.SUBJECT);
    }

    public ByteArrayAttribute getIssuer() {
        return (ByteArrayAttribute) getAttribute(Attribute.ISSUER);
    }

    public ByteArrayAttribute getSerialNumber() {
        return (ByteArrayAttribute) getAttribute(Attribute.SERIAL_NUMBER);
    }

    public ByteArrayAttribute getValue() {
        return (ByteArrayAttribute) getAttribute(Attribute.VALUE);
    }
}
