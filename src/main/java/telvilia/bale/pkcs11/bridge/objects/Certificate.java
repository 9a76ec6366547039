/*
 * Prepares a certificate object: registers a new CERTIFICATE_TYPE attribute and sets the object
 * class to ObjectClassTypes.CERTIFICATE.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * A certificate (CKO_CERTIFICATE).
 */
public class Certificate extends StorageObject {

    public Certificate() {
        putAttribute(new LongAttribute(Attribute.CERTIFICATE_TYPE));
        getObjectClass().setLongValue(ObjectClassTypes.CERTIFICATE);
    }

    public LongAttribute getCertificateType() {
        return (LongAttribute) getAttribute(Attribute.CERTIFICATE_TYPE);
    }
}
