/*
 * Prepares a DES2 key object with a new VALUE attribute and key type 0x14; unlike the AES and CAST
 * keys, it registers no VALUE_LEN.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * A DES2 secret key (CKK_DES2).
 */
public class DES2SecretKey extends SecretKey {

    public DES2SecretKey() {
        putAttribute(new ByteArrayAttribute(Attribute.VALUE));
        getKeyType().setLongValue(Long.valueOf(0x14L)); // CKK_DES2
    }

    public ByteArrayAttribute getValue() {
        return (ByteArrayAttribute) getAttribute(Attribute.VALUE);
    }
}
