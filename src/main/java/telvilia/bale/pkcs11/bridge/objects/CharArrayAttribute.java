/*
 * Typed char[] view of Attribute: the setter goes through setValue, marking it present, and the
 * getter returns null until set.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * An attribute with a char[] value.
 */
public class CharArrayAttribute extends Attribute {

    public CharArrayAttribute(Long type) {
        super(type);
    }

    public char[] getCharArrayValue() {
        return (char[]) value;
    }

    public void setCharArrayValue(char[] value) {
        setValue(value);
    }
}
