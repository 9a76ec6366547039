/*
 * Prepares a CAST3 key object: registers new VALUE and VALUE_LEN attributes and sets the key type
 * to 0x17.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * A CAST3 secret key (CKK_CAST3).
 */
public class CAST3SecretKey extends SecretKey {

    public CAST3SecretKey() {
        putAttribute(new ByteArrayAttribute(Attribute.VALUE));
        putAttribute(new LongAttribute(Attribute.VALUE_LEN));
        getKeyType().setLongValue(Long.valueOf(0x17L)); // CKK_CAST3
    }

    public ByteArrayAttribute getValue() {
        return (ByteArrayAttribute) getAttribute(Attribute.VALUE);
    }

    /**
     * Length of the key value in bytes, per CKA_VALUE_LEN.
     */
    public LongAttribute getValueLen() {
        return (LongAttribute) getAttribute(Attribute.VALUE_LEN);
    }
}
