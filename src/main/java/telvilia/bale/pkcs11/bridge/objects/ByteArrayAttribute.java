/*
 * Typed byte[] view of Attribute: the setter goes through setValue, marking it present, and the
 * getter returns null until set.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * An attribute with a byte[] value.
 */
public class ByteArrayAttribute extends Attribute {

    public ByteArrayAttribute(Long type) {
        super(type);
    }

    public byte[] getByteArrayValue() {
        return (byte[]) value;
    }

    public void setByteArrayValue(byte[] value) {
        setValue(value);
    }
}
