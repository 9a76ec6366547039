/*
 * Models an RSA private key. The modulus, both exponents and the CRT components (two primes, two
 * exponents and the coefficient) are byte-array attributes, and key type 0 makes Key.NewKey choose
 * this class when the object class is 3.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * An RSA private key (CKK_RSA).
 */
public class RSAPrivateKey extends PrivateKey {

    public RSAPrivateKey() {
        putAttribute(new ByteArrayAttribute(Attribute.MODULUS));
        putAttribute(new ByteArrayAttribute(Attribute.PUBLIC_EXPONENT));
        // If the token refuses any of these as sensitive, the one-by-one pass of readAttributes
        // marks that attribute present and sensitive with a null value. Its getter still returns
        // the attribute.
        putAttribute(new ByteArrayAttribute(Attribute.PRIVATE_EXPONENT));
        putAttribute(new ByteArrayAttribute(Attribute.PRIME_1));
        putAttribute(new ByteArrayAttribute(Attribute.PRIME_2));
        putAttribute(new ByteArrayAttribute(Attribute.EXPONENT_1));
        putAttribute(new ByteArrayAttribute(Attribute.EXPONENT_2));
        putAttribute(new ByteArrayAttribute(Attribute.COEFFICIENT));
        // The key type is set here because PrivateKey does not set one.
        getKeyType().setLongValue(Long.valueOf(0x0L)); // CKK_RSA
    }

    public ByteArrayAttribute getModulus() {
        return (ByteArrayAttribute) getAttribute(Attribute.MODULUS);
    }

    public ByteArrayAttribute getPublicExponent() {
        return (ByteArrayAttribute) getAttribute(Attribute.PUBLIC_EXPONENT);
    }

    public ByteArrayAttribute getPrivateExponent() {
        return (ByteArrayAttribute) getAttribute(Attribute.PRIVATE_EXPONENT);
    }

    public ByteArrayAttribute getPrime1() {
        return (ByteArrayAttribute) getAttribute(Attribute.PRIME_1);
    }

    public ByteArrayAttribute getPrime2() {
        return (ByteArrayAttribute) getAttribute(Attribute.PRIME_2);
    }

    public ByteArrayAttribute getExponent1() {
        return (ByteArrayAttribute) getAttribute(Attribute.EXPONENT_1);
    }

    public ByteArrayAttribute getExponent2() {
        return (ByteArrayAttribute) getAttribute(Attribute.EXPONENT_2);
    }

    public ByteArrayAttribute getCoefficient() {
        return (ByteArrayAttribute) getAttribute(Attribute.COEFFICIENT);
    }
}
