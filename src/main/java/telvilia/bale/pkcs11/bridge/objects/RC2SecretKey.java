/*
 * Models an RC2 secret key with key type 0x11. Putting VALUE and VALUE_LEN again replaces
 * SecretKey's entries of the same type, because the table is keyed by type.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * A RC2 secret key (CKK_RC2).
 */
public class RC2SecretKey extends SecretKey {

    public RC2SecretKey() {
        putAttribute(new ByteArrayAttribute(Attribute.VALUE));
        putAttribute(new LongAttribute(Attribute.VALUE_LEN));
        getKeyType().setLongValue(Long.valueOf(0x11L)); // CKK_RC2
    }

    public ByteArrayAttribute getValue() {
        return (ByteArrayAttribute) getAttribute(Attribute.VALUE);
    }

    public LongAttribute getValueLen() {
        return (LongAttribute) getAttribute(Attribute.VALUE_LEN);
    }
}
