/*
 * Prepares a Diffie-Hellman private key object: registers new PRIME, BASE, VALUE and VALUE_BITS
 * attributes and sets key type 0x2, the same code DHPublicKey sets.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * A Diffie-Hellman private key (CKK_DH).
 */
public class DHPrivateKey extends PrivateKey {

    public DHPrivateKey() {
        putAttribute(new ByteArrayAttribute(Attribute.PRIME));
        putAttribute(new ByteArrayAttribute(Attribute.BASE));
        putAttribute(new ByteArrayAttribute(Attribute.VALUE));
        putAttribute(new LongAttribute(Attribute.VALUE_BITS));
        getKeyType().setLongValue(Long.valueOf(0x2L)); // CKK_DH
    }

    public ByteArrayAttribute getPrime() {
        return (ByteArrayAttribute) getAttribute(Attribute.PRIME);
    }

    public ByteArrayAttribute getBase() {
        return (ByteArrayAttribute) getAttribute(Attribute.BASE);
    }

    /**
     * Length of the private value in bits, per CKA_VALUE_BITS.
     */
    public LongAttribute getValueBits() {
        return (LongAttribute) getAttribute(Attribute.VALUE_BITS);
    }
}
