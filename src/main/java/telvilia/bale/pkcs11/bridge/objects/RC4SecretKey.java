/*
 * Models an RC4 secret key of type 0x12. Its VALUE entry replaces SecretKey's, while SecretKey's
 * VALUE_LEN entry stays in the table.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * A RC4 secret key (CKK_RC4).
 */
public class RC4SecretKey extends SecretKey {

    public RC4SecretKey() {
        putAttribute(new ByteArrayAttribute(Attribute.VALUE));
        getKeyType().setLongValue(Long.valueOf(0x12L)); // CKK_RC4
    }

    public ByteArrayAttribute getValue() {
        return (ByteArrayAttribute) getAttribute(Attribute.VALUE);
    }
}
