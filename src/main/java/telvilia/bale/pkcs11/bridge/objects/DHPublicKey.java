/*
 * Prepares a Diffie-Hellman public key object: registers new PRIME, BASE and VALUE attributes and
 * sets key type 0x2; unlike DHPrivateKey, it has no VALUE_BITS.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * A Diffie-Hellman public key (CKK_DH).
 */
public class DHPublicKey extends PublicKey {

    public DHPublicKey() {
        putAttribute(new ByteArrayAttribute(Attribute.PRIME));
        putAttribute(new ByteArrayAttribute(Attribute.BASE));
        putAttribute(new ByteArrayAttribute(Attribute.VALUE));
        getKeyType().setLongValue(Long.valueOf(0x2L)); // CKK_DH
    }

    public ByteArrayAttribute getPrime() {
        return (ByteArrayAttribute) getAttribute(Attribute.PRIME);
    }

    public ByteArrayAttribute getBase() {
        return (ByteArrayAttribute) getAttribute(Attribute.BASE);
    }

    /**
     * The public value as a byte array, stored under the shared VALUE type code.
     */
    public ByteArrayAttribute getValue() {
        return (ByteArrayAttribute) getAttribute(Attribute.VALUE);
    }
}
