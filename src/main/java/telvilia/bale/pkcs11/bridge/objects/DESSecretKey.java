/*
 * Prepares a DES key object with a new VALUE attribute and key type 0x13; unlike the AES and CAST
 * keys, it registers no VALUE_LEN.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * A DES secret key (CKK_DES).
 */
public class DESSecretKey extends SecretKey {

    public DESSecretKey() {
        putAttribute(new ByteArrayAttribute(Attribute.VALUE));
        getKeyType().setLongValue(Long.valueOf(0x13L)); // CKK_DES
    }

    public ByteArrayAttribute getValue() {
        return (ByteArrayAttribute) getAttribute(Attribute.VALUE);
    }
}
