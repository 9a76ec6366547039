/*
 * Models an ECDSA private key whose one added attribute is the byte-array ECDSA_PARAMS. Key type
 * 0x3 matches the Key.NewKey case that builds it.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * An ECDSA private key (CKK_ECDSA).
 */
public class ECDSAPrivateKey extends PrivateKey {

    public ECDSAPrivateKey() {
        putAttribute(new ByteArrayAttribute(Attribute.ECDSA_PARAMS));
        getKeyType().setLongValue(Long.valueOf(0x3L)); // CKK_ECDSA
    }

    public ByteArrayAttribute getEcdsaParams() {
        return (ByteArrayAttribute) getAttribute(Attribute.ECDSA_PARAMS);
    }
}
