/*
 * Prepares a CAST128 key object: registers new VALUE and VALUE_LEN attributes and sets key type
 * 0x18, the same code CAST5SecretKey sets.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * A CAST128 secret key (CKK_CAST128).
 */
public class CAST128SecretKey extends SecretKey {

    public CAST128SecretKey() {
        putAttribute(new ByteArrayAttribute(Attribute.VALUE));
        putAttribute(new LongAttribute(Attribute.VALUE_LEN));
        getKeyType().setLongValue(Long.valueOf(0x18L)); // CKK_CAST128
    }

    public ByteArrayAttribute getValue() {
        return (ByteArrayAttribute) getAttribute(Attribute.VALUE);
    }

    public LongAttribute getValueLen() {
        return (LongAttribute) getAttribute(Attribute.VALUE_LEN);
    }
}
