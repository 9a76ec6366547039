package telvilia.bale.pkcs11.bridge.objects;

/**
 * A CAST5 secret key (CKK_CAST5).
 */
public class CAST5SecretKey extends SecretKey {

    public LongAttribute getValueLen() {
        return (LongAttribute) getAttribute(Attribute.VALUE_LEN);
    }
}
