/*
 * Models an RSA public key: a byte-array modulus and public exponent, a Long MODULUS_BITS, and key
 * type 0, which Key.NewKey builds for a class-2 object.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * An RSA public key (CKK_RSA).
 */
public class RSAPublicKey extends PublicKey {

    public RSAPublicKey() {
        putAttribute(new ByteArrayAttribute(Attribute.MODULUS));
        putAttribute(new ByteArrayAttribute(Attribute.PUBLIC_EXPONENT));
        // Unlike the two attributes above, this one is a number, so it is read and written through
        // LongAttribute.
        putAttribute(new LongAttribute(Attribute.MODULUS_BITS));
        getKeyType().setLongValue(Long.valueOf(0x0L)); // CKK_RSA
    }

    public ByteArrayAttribute getModulus() {
        return (ByteArrayAttribute) getAttribute(Attribute.MODULUS);
    }

    public ByteArrayAttribute getPublicExponent() {
        return (ByteArrayAttribute) getAttribute(Attribute.PUBLIC_EXPONENT);
    }

    public LongAttribute getModulusBits() {
        return (LongAttribute) getAttribute(Attribute.MODULUS_BITS);
    }
}
