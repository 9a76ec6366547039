/*
 * Prepares an AES key object: registers new VALUE and VALUE_LEN attributes and sets the key type
 * to 0x1F.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * A AES secret key (CKK_AES).
 */
public class AESSecretKey extends SecretKey {

    public AESSecretKey() {
        putAttribute(new ByteArrayAttribute(Attribute.VALUE));
        putAttribute(new LongAttribute(Attribute.VALUE_LEN));
        getKeyType().setLongValue(Long.valueOf(0x1FL)); // CKK_AES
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
