/*
 * Prepares a CAST5 key object: registers new VALUE and VALUE_LEN attributes and sets key type
 * 0x18, the code CAST128SecretKey also uses, so the code alone cannot tell them apart.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * A CAST5 secret key (CKK_CAST5).
 */
public class CAST5SecretKey extends SecretKey {

    public CAST5SecretKey() {
        putAttribute(new ByteArrayAttribute(Attribute.VALUE));
        putAttribute(new LongAttribute(Attribute.VALUE_LEN));
        getKeyType().setLongValue(Long.valueOf(0x18L)); // CKK_CAST5
    }

    public LongAttribute getValueLen() {
        return (LongAttribute) getAttribute(Attribute.VALUE_LEN);
    }
}
