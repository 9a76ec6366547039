/*
 * Models an ECDSA public key with a byte-array ECDSA_PARAMS. Key type 0x3 selects this class in
 * Key.NewKey for a class-2 object.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * An ECDSA public key (CKK_ECDSA).
 */
public class ECDSAPublicKey extends PublicKey {

    public ECDSAPublicKey() {
        putAttribute(new ByteArrayAttribute(Attribute.ECDSA_PARAMS));
        getKeyType().setLongValue(Long.valueOf(0x3L)); // CKK_ECDSA
    }

    public ByteArrayAttribute getEcdsaParams() {
        return (ByteArrayAttribute) getAttribute(Attribute.ECDSA_PARAMS);
    }
}
