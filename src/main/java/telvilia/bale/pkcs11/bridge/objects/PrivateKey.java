/*
 * Adds the private-key flags and AUTH_PIN_FLAGS to the key attributes and sets the class to 3.
 * Key.NewKey tests for that value to choose a private subclass.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * A private key (CKO_PRIVATE_KEY).
 */
public class PrivateKey extends Key {

    public PrivateKey() {
        putAttribute(new BooleanAttribute(Attribute.SENSITIVE));
        putAttribute(new BooleanAttribute(Attribute.ALWAYS_SENSITIVE));
        putAttribute(new BooleanAttribute(Attribute.NEVER_EXTRACTABLE));
        putAttribute(new LongAttribute(Attribute.AUTH_PIN_FLAGS));
        // getObjectClass works here because the Object constructor has already put CLASS. Subclass
        // constructors run after this one and add their own attributes and key type.
        getObjectClass().setLongValue(ObjectClassTypes.PRIVATE_KEY);
    }

    public BooleanAttribute getSensitive() {
        return (BooleanAttribute) getAttribute(Attribute.SENSITIVE);
    }

    public BooleanAttribute getAlwaysSensitive() {
        return (BooleanAttribute) getAttribute(Attribute.ALWAYS_SENSITIVE);
    }

    public BooleanAttribute getNeverExtractable() {
        return (BooleanAttribute) getAttribute(Attribute.NEVER_EXTRACTABLE);
    }

    public LongAttribute getAuthPinFlags() {
        return (LongAttribute) getAttribute(Attribute.AUTH_PIN_FLAGS);
    }
}
