/*
 * Models an RC5 secret key of type 0x19, the case in Key.NewKey that builds it. VALUE and
 * VALUE_LEN replace the same-typed entries that SecretKey put.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * A RC5 secret key (CKK_RC5).
 */
public class RC5SecretKey extends SecretKey {

    public RC5SecretKey() {
        putAttribute(new ByteArrayAttribute(Attribute.VALUE));
        putAttribute(new LongAttribute(Attribute.VALUE_LEN));
        getKeyType().setLongValue(Long.valueOf(0x19L)); // CKK_RC5
    }

    public ByteArrayAttribute getValue() {
        return (ByteArrayAttribute) getAttribute(Attribute.VALUE);
    }

    public LongAttribute getValueLen() {
        return (LongAttribute) getAttribute(Attribute.VALUE_LEN);
    }
}
