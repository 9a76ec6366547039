package telvilia.bale.pkcs11.bridge.objects;

/**
 * A secret key (CKO_SECRET_KEY).
 */
public class SecretKey extends Key {

    public SecretKey() {
        putAttribute(new BooleanAttribute(Attribute.SENSITIVE));
        putAttribute(new BooleanAttribute(Attribute.EXTRACTABLE));
        putAttribute(new BooleanAttribute(Attribute.ALWAYS_SENSITIVE));
        putAttribute(new BooleanAttribute(Attribute.NEVER_EXTRACTABLE));
        getObjectClass().setLongValue(ObjectClassTypes.SECRET_KEY);
    }

    public BooleanAttribute getSensitive() {
        return (BooleanAttribute) getAttribute(Attribute.SENSITIVE);
    }

    public BooleanAttribute getExtractable() {
        return (BooleanAttribute) getAttribute(Attribute.EXTRACTABLE);
    }

    public BooleanAttribute getAlwaysSensitive() {
        return (BooleanAttribute) getAttribute(Attribute.ALWAYS_SENSITIVE);
    }

    public BooleanAttribute getNeverExtractable() {
        return (BooleanAttribute) getAttribute(Attribute.NEVER_EXTRACTABLE);
    }
}
