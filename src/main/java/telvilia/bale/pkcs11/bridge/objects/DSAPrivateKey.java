/*
 * Models a DSA private key: prime, subprime, base and the private value are byte-array attributes
 * in the inherited table, and each getter returns its entry by type.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * A DSA private key (CKK_DSA).
 */
public class DSAPrivateKey extends PrivateKey {

    public DSAPrivateKey() {
        putAttribute(new ByteArrayAttribute(Attribute.PRIME));
        putAttribute(new ByteArrayAttribute(Attribute.SUBPRIME));
        putAttribute(new ByteArrayAttribute(Attribute.BASE));
        putAttribute(new ByteArrayAttribute(Attribute.VALUE));
        // This runs after the Key constructor has put KEY_TYPE. The value 0x1 is the case on which
        // Key.NewKey builds this class for a class-3 object.
        getKeyType().setLongValue(Long.valueOf(0x1L)); // CKK_DSA
    }

    public ByteArrayAttribute getPrime() {
        return (ByteArrayAttribute) getAttribute(Attribute.PRIME);
    }

    public ByteArrayAttribute getSubprime() {
        return (ByteArrayAttribute) getAttribute(Attribute.SUBPRIME);
    }

    public ByteArrayAttribute getBase() {
        return (ByteArrayAttribute) getAttribute(Attribute.BASE);
    }

    public ByteArrayAttribute getValue() {
        return (ByteArrayAttribute) getAttribute(Attribute.VALUE);
    }
}
