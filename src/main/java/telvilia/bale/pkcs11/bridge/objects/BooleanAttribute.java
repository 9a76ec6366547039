/*
 * Typed Boolean view of Attribute: the setter goes through setValue, marking it present, and the
 * getter returns null until set.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * An attribute with a Boolean value.
 */
public class BooleanAttribute extends Attribute {

    public BooleanAttribute(Long type) {
        super(type);
    }

    public Boolean getBooleanValue() {
        return (Boolean) value;
    }

    public void setBooleanValue(Boolean value) {
        setValue(value);
    }
}
