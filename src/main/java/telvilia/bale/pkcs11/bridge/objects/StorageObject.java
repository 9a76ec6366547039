/*
 * Adds the storage attributes: TOKEN and PRIVATE flags, a char-array LABEL and a byte-array ID.
 * They are put after Object's CLASS, so every Key's table holds all five before its own attributes
 * are added.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * An object that may be stored on the token: token, private, label and ID attributes.
 */
public class StorageObject extends Object {

    public StorageObject() {
        putAttribute(new BooleanAttribute(Attribute.TOKEN));
        putAttribute(new BooleanAttribute(Attribute.PRIVATE));
        putAttribute(new CharArrayAttribute(Attribute.LABEL));
        putAttribute(new ByteArrayAttribute(Attribute.ID));
    }

    public BooleanAttribute getToken() {
        return (BooleanAttribute) getAttribute(Attribute.TOKEN);
    }

    public BooleanAttribute getPrivate() {
        return (BooleanAttribute) getAttribute(Attribute.PRIVATE);
    }

    public CharArrayAttribute getLabel() {
        return (CharArrayAttribute) getAttribute(Attribute.LABEL);
    }

    public ByteArrayAttribute getID() {
        return (ByteArrayAttribute) getAttribute(Attribute.ID);
    }
}
