/*
 * Holds one attribute's type code, value and two flags. Typed subclasses such as
 * ByteArrayAttribute store values through the protected setValue, which also marks the attribute
 * present, and key or certificate classes register attributes and read them back by type.
 * getCkAttribute turns an instance into the CK_ATTRIBUTE the PKCS11 interface takes, and equals
 * compares all four parts while hashCode uses the type alone.
 */
package telvilia.bale.pkcs11.bridge.objects;

import java.util.Arrays;

import telvilia.bale.pkcs11.bridge.api.CK_ATTRIBUTE;

/**
 * One PKCS#11 attribute of an object: its type (a CKA_ value), its value, and whether it is
 * present (set in a template, or held by the object on the token) and sensitive (held, but not
 * readable).
 */
public class Attribute implements Cloneable {

    /**
     * Type codes as boxed Longs, the form that key classes pass to putAttribute and getAttribute.
     */
    public static final Long CLASS = Long.valueOf(0x0L);
    public static final Long TOKEN = Long.valueOf(0x1L);
    public static final Long PRIVATE = Long.valueOf(0x2L);
    public static final Long LABEL = Long.valueOf(0x3L);
    public static final Long VALUE = Long.valueOf(0x11L);
    public static final Long CERTIFICATE_TYPE = Long.valueOf(0x80L);
    public static final Long ISSUER = Long.valueOf(0x81L);
    public static final Long SERIAL_NUMBER = Long.valueOf(0x82L);
    public static final Long KEY_TYPE = Long.valueOf(0x100L);
    public static final Long SUBJECT = Long.valueOf(0x101L);
    public static final Long ID = Long.valueOf(0x102L);
    public static final Long SENSITIVE = Long.valueOf(0x103L);
    public static final Long MODULUS = Long.valueOf(0x120L);
    public static final Long MODULUS_BITS = Long.valueOf(0x121L);
    public static final Long PUBLIC_EXPONENT = Long.valueOf(0x122L);
    public static final Long PRIVATE_EXPONENT = Long.valueOf(0x123L);
    public static final Long PRIME_1 = Long.valueOf(0x124L);
    public static final Long PRIME_2 = Long.valueOf(0x125L);
    public static final Long EXPONENT_1 = Long.valueOf(0x126L);
    public static final Long EXPONENT_2 = Long.valueOf(0x127L);
    public static final Long COEFFICIENT = Long.valueOf(0x128L);
    public static final Long PRIME = Long.valueOf(0x130L);
    public static final Long SUBPRIME = Long.valueOf(0x131L);
    public static final Long BASE = Long.valueOf(0x132L);
    public static final Long VALUE_BITS = Long.valueOf(0x160L);
    public static final Long VALUE_LEN = Long.valueOf(0x161L);
    public static final Long EXTRACTABLE = Long.valueOf(0x162L);
    public static final Long LOCAL = Long.valueOf(0x163L);
    public static final Long NEVER_EXTRACTABLE = Long.valueOf(0x164L);
    public static final Long ALWAYS_SENSITIVE = Long.valueOf(0x165L);
    public static final Long KEY_GEN_MECHANISM = Long.valueOf(0x166L);
    public static final Long ECDSA_PARAMS = Long.valueOf(0x180L);
    public static final Long AUTH_PIN_FLAGS = Long.valueOf(0x201L);

    protected Long type;
    protected java.lang.Object value;
    /**
     * False after construction; setValue sets it, and setPresent can change it either way.
     */
    protected boolean present;
    protected boolean sensitive;

    public Attribute(Long type) {
        this.type = type;
    }

    public Long getType() {
        return type;
    }

    public boolean isPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    public boolean isSensitive() {
        return sensitive;
    }

    /**
     * Sets the value as it comes from or goes to the token, and marks the attribute present.
     */
    protected void setValue(java.lang.Object value) {
        // Storing null still marks the attribute present, so a present attribute may hold a null
        // value.
        this.value = value;
        this.present = true;
    }

    /**
     * The attribute as the PKCS11 interface takes it: the type with the value, or without a
     * value for a read.
     */
    public CK_ATTRIBUTE getCkAttribute() {
        CK_ATTRIBUTE attribute = new CK_ATTRIBUTE();
        attribute.type = type.longValue();
        // The value object itself goes out, not a copy, so later changes to a byte[] value show in
        // both.
        attribute.pValue = value;
        return attribute;
    }

    public java.lang.Object clone() {
        try {
            // Object.clone copies fields shallowly, so the clone shares the value array with the
            // original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public boolean equals(java.lang.Object other) {
        if (!(other instanceof Attribute)) {
            return false;
        }
        Attribute that = (Attribute) other;
        // Wrapping each value in a one-element array lets deepEquals compare byte[] and char[]
        // values by content: two separate {1, 2} arrays count as equal, and null equals null.
        return type.equals(that.type) && present == that.present && sensitive == that.sensitive
            && Arrays.deepEquals(new java.lang.Object[] {value}, new java.lang.Object[] {that.value});
    }

    public int hashCode() {
        // Type only, which stays consistent with equals because equal attributes always share a
        // type.
        return type.hashCode();
    }

    public String toString() {
        java.lang.Object shown = value;
        if (value instanceof byte[]) {
            // Unsigned hex without leading zeros: {0x00, 0x0A} prints as "a", and an empty array
            // prints "0".
            shown = new java.math.BigInteger(1, (byte[]) value).toString(16);
        } else if (value instanceof char[]) {
            shown = new String((char[]) value);
        }
        // Sensitivity is checked first, so a sensitive attribute never shows its value; otherwise
        // an unset VALUE prints as "0x11=<not present>".
        return "0x" + Long.toHexString(type.longValue()) + "=" + (sensitive ? "<sensitive>" : present ? shown : "<not present>");
    }
}
