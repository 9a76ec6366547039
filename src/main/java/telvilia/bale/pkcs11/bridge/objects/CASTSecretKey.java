/*
 * Prepares a CAST key object: registers new VALUE and VALUE_LEN attributes and sets the key type
 * to 0x16.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * A CAST secret key (CKK_CAST).
 */
public class CASTSecretKey extends SecretKey {

    public CASTSecretKey() {
        putAttribute(new ByteArrayAttribute(Attribute.VALUE));
        putAttribute(new LongAttribute(Attribute.VALUE_LEN));
        getKeyType().setLongValue(Long.valueOf(0x16L)); // CKK_CAST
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
