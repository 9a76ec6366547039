/*
 * Models a KEA private key with prime, subprime, base and value as byte-array attributes and key
 * type 0x5, the Key.NewKey case that builds it.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * A KEA private key (CKK_KEA).
 */
public class KEAPrivateKey extends PrivateKey {

    public KEAPrivateKey() {
        putAttribute(new ByteArrayAttribute(Attribute.PRIME));
        putAttribute(new ByteArrayAttribute(Attribute.SUBPRIME));
        putAttribute(new ByteArrayAttribute(Attribute.BASE));
        // VALUE has no getter here, but it sits in the table, so readAttributes fetches it and
        // getSetCkAttributes sends it when present.
        putAttribute(new ByteArrayAttribute(Attribute.VALUE));
        getKeyType().setLongValue(Long.valueOf(0x5L)); // CKK_KEA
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
}
