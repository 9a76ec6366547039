package telvilia.bale.pkcs11.bridge.objects;

/**
 * A IDEA secret key (CKK_IDEA).
 */
public class IDEASecretKey extends SecretKey {

    public IDEASecretKey() {
        putAttribute(new ByteArrayAttribute(Attribute.VALUE));
        getKeyType().setLongValue(Long.valueOf(0x1AL)); // CKK_IDEA
    }
}
