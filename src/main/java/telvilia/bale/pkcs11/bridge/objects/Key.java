package telvilia.bale.pkcs11.bridge.objects;

/**
 * A key: key type, whether it was made on the token (local) and the mechanism that made it.
 * A plain Key, with no class set, is a template that matches all objects.
 */
public class Key extends StorageObject {

    public Key() {
        putAttribute(new LongAttribute(Attribute.KEY_TYPE));
        putAttribute(new BooleanAttribute(Attribute.LOCAL));
        putAttribute(new LongAttribute(Attribute.KEY_GEN_MECHANISM));
    }

    public LongAttribute getKeyType() {
        return (LongAttribute) getAttribute(Attribute.KEY_TYPE);
    }

    public BooleanAttribute getLocal() {
        return (BooleanAttribute) getAttribute(Attribute.LOCAL);
    }

    public LongAttribute getKeyGenMechanism() {
        return (LongAttribute) getAttribute(Attribute.KEY_GEN_MECHANISM);
    }

    /**
     * An empty key of the class that the object class (CKO_) and key type (CKK_) name.
     */
    static Key NewKey(long objectClass, long keyType) {
        boolean isPrivate = (objectClass == 3);
        if (objectClass == 4) {
            switch ((int) keyType) {
                case 0x11: return new RC2SecretKey();
                case 0x12: return new RC4SecretKey();
                case 0x13: return new DESSecretKey();
                case 0x14: return new DES2SecretKey();
                case 0x15: return new DES3SecretKey();
                case 0x16: return new CASTSecretKey();
                case 0x17: return new CAST3SecretKey();
                case 0x18: return new CAST128SecretKey();
                case 0x19: return new RC5SecretKey();
                case 0x1A: return new IDEASecretKey();
                case 0x1F: return new AESSecretKey();
                default: return new SecretKey();
            }
        }
        switch ((int) keyType) {
            case 0x0: return isPrivate ? (Key) new RSAPrivateKey() : new RSAPublicKey();
            case 0x1: return isPrivate ? (Key) new DSAPrivateKey() : new DSAPublicKey();
            case 0x2: return isPrivate ? (Key) new DHPrivateKey() : new DHPublicKey();
            case 0x3: return isPrivate ? (Key) new ECDSAPrivateKey() : new ECDSAPublicKey();
            case 0x5: return isPrivate ? (Key) new KEAPrivateKey() : new KEAPublicKey();
            default: return isPrivate ? (Key) new PrivateKey() : new PublicKey();
        }
    }
}
