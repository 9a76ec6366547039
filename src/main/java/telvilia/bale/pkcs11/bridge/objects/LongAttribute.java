/*
 * Holds a Long in Attribute's value field. getLongValue gives null once readAttributes clears a
 * sensitive or absent attribute.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * An attribute with a Long value.
 */
public class LongAttribute extends Attribute {

    public LongAttribute(Long type) {
        super(type);
    }

    public Long getLongValue() {
        return (Long) value;
    }

    public void setLongValue(Long value) {
        setValue(value);
    }
}
