/*
 * Prepares a DES3 key object with a new VALUE attribute and key type 0x15; unlike the AES and CAST
 * keys, it registers no VALUE_LEN.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * A DES3 secret key (CKK_DES3).
 */
public class DES3SecretKey extends SecretKey {

    public DES3SecretKey() {
        putAttribute(new ByteArrayAttribute(Attribute.VALUE));
        getKeyType().setLongValue(Long.valueOf(0x15L)); // CKK_DES3
    }

    public ByteArrayAttribute getValue() {
        return (ByteArrayAttribute) getAttribute(Attribute.VALUE);
    }
}
