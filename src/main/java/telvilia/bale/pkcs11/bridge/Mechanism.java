/*
 * Models a PKCS#11 mechanism as a code plus optional parameters and turns it into the CK_MECHANISM
 * that the PKCS11 calls take. The public constants are shared instances built from a code alone.
 * Equality compares code and parameters, while hashing and the name lookup in toString use only
 * the code; toString finds the name by reflecting over the public constants. Digest mechanisms are
 * recognised by arithmetic on the code rather than by a list.
 */
package telvilia.bale.pkcs11.bridge;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import telvilia.bale.pkcs11.bridge.api.CK_MECHANISM;
import telvilia.bale.pkcs11.bridge.parameters.Parameters;

/**
 * A PKCS#11 mechanism: its CKM_ code and its parameters, if any. The constants carry the
 * standard CKM_ values; take a clone before setting parameters. Mechanisms with the same code
 * and parameters are equal.
 */
public class Mechanism implements Cloneable {

    /**
     * Each constant below has a different code, so the reflective lookup in toString matches at
     * most one of them.
     */
    public static final Mechanism RSA_PKCS = new Mechanism(0x1L);
    public static final Mechanism RSA_9796 = new Mechanism(0x2L);
    public static final Mechanism RSA_X_509 = new Mechanism(0x3L);
    public static final Mechanism MD2_RSA_PKCS = new Mechanism(0x4L);
    public static final Mechanism MD5_RSA_PKCS = new Mechanism(0x5L);
    public static final Mechanism SHA1_RSA_PKCS = new Mechanism(0x6L);
    public static final Mechanism RIPEMD128_RSA_PKCS = new Mechanism(0x7L);
    public static final Mechanism RIPEMD160_RSA_PKCS = new Mechanism(0x8L);
    public static final Mechanism RSA_PKCS_OAEP = new Mechanism(0x9L);
    public static final Mechanism RSA_X9_31 = new Mechanism(0xBL);
    public static final Mechanism SHA1_RSA_X9_31 = new Mechanism(0xCL);
    public static final Mechanism RSA_PKCS_PSS = new Mechanism(0xDL);
    public static final Mechanism SHA1_RSA_PKCS_PSS = new Mechanism(0xEL);
    public static final Mechanism DSA = new Mechanism(0x11L);
    public static final Mechanism DSA_SHA1 = new Mechanism(0x12L);
    public static final Mechanism DH_PKCS_DERIVE = new Mechanism(0x21L);
    public static final Mechanism SHA256_RSA_PKCS = new Mechanism(0x40L);
    public static final Mechanism SHA384_RSA_PKCS = new Mechanism(0x41L);
    public static final Mechanism SHA512_RSA_PKCS = new Mechanism(0x42L);
    public static final Mechanism SHA256_RSA_PKCS_PSS = new Mechanism(0x43L);
    public static final Mechanism SHA384_RSA_PKCS_PSS = new Mechanism(0x44L);
    public static final Mechanism SHA512_RSA_PKCS_PSS = new Mechanism(0x45L);
    public static final Mechanism RC2_KEY_GEN = new Mechanism(0x100L);
    public static final Mechanism RC2_ECB = new Mechanism(0x101L);
    public static final Mechanism RC2_CBC = new Mechanism(0x102L);
    public static final Mechanism RC2_MAC = new Mechanism(0x103L);
    public static final Mechanism RC2_CBC_PAD = new Mechanism(0x105L);
    public static final Mechanism RC4_KEY_GEN = new Mechanism(0x110L);
    public static final Mechanism DES_KEY_GEN = new Mechanism(0x120L);
    public static final Mechanism DES_ECB = new Mechanism(0x121L);
    public static final Mechanism DES_CBC = new Mechanism(0x122L);
    public static final Mechanism DES_MAC = new Mechanism(0x123L);
    public static final Mechanism DES_CBC_PAD = new Mechanism(0x125L);
    public static final Mechanism DES2_KEY_GEN = new Mechanism(0x130L);
    public static final Mechanism DES3_KEY_GEN = new Mechanism(0x131L);
    public static final Mechanism DES3_ECB = new Mechanism(0x132L);
    public static final Mechanism DES3_CBC = new Mechanism(0x133L);
    public static final Mechanism DES3_MAC = new Mechanism(0x134L);
    public static final Mechanism DES3_CBC_PAD = new Mechanism(0x136L);
    public static final Mechanism MD2 = new Mechanism(0x200L);
    public static final Mechanism MD2_HMAC = new Mechanism(0x201L);
    public static final Mechanism MD5 = new Mechanism(0x210L);
    public static final Mechanism MD5_HMAC = new Mechanism(0x211L);
    public static final Mechanism SHA_1 = new Mechanism(0x220L);
    public static final Mechanism SHA_1_HMAC = new Mechanism(0x221L);
    public static final Mechanism RIPEMD128 = new Mechanism(0x230L);
    public static final Mechanism RIPEMD128_HMAC = new Mechanism(0x231L);
    public static final Mechanism RIPEMD160 = new Mechanism(0x240L);
    public static final Mechanism RIPEMD160_HMAC = new Mechanism(0x241L);
    public static final Mechanism SHA256 = new Mechanism(0x250L);
    public static final Mechanism SHA256_HMAC = new Mechanism(0x251L);
    public static final Mechanism SHA384 = new Mechanism(0x260L);
    public static final Mechanism SHA384_HMAC = new Mechanism(0x261L);
    public static final Mechanism SHA512 = new Mechanism(0x270L);
    public static final Mechanism SHA512_HMAC = new Mechanism(0x271L);
    public static final Mechanism CAST_KEY_GEN = new Mechanism(0x300L);
    public static final Mechanism CAST_ECB = new Mechanism(0x301L);
    public static final Mechanism CAST_CBC = new Mechanism(0x302L);
    public static final Mechanism CAST_MAC = new Mechanism(0x303L);
    public static final Mechanism CAST_CBC_PAD = new Mechanism(0x305L);
    public static final Mechanism CAST3_KEY_GEN = new Mechanism(0x310L);
    public static final Mechanism CAST3_ECB = new Mechanism(0x311L);
    public static final Mechanism CAST3_CBC = new Mechanism(0x312L);
    public static final Mechanism CAST3_MAC = new Mechanism(0x313L);
    public static final Mechanism CAST3_CBC_PAD = new Mechanism(0x315L);
    public static final Mechanism CAST128_KEY_GEN = new Mechanism(0x320L);
    public static final Mechanism CAST128_ECB = new Mechanism(0x321L);
    public static final Mechanism CAST128_CBC = new Mechanism(0x322L);
    public static final Mechanism CAST128_MAC = new Mechanism(0x323L);
    public static final Mechanism CAST128_CBC_PAD = new Mechanism(0x325L);
    public static final Mechanism RC5_KEY_GEN = new Mechanism(0x330L);
    public static final Mechanism RC5_ECB = new Mechanism(0x331L);
    public static final Mechanism RC5_CBC = new Mechanism(0x332L);
    public static final Mechanism RC5_MAC = new Mechanism(0x333L);
    public static final Mechanism RC5_CBC_PAD = new Mechanism(0x335L);
    public static final Mechanism IDEA_KEY_GEN = new Mechanism(0x340L);
    public static final Mechanism IDEA_ECB = new Mechanism(0x341L);
    public static final Mechanism IDEA_CBC = new Mechanism(0x342L);
    public static final Mechanism IDEA_MAC = new Mechanism(0x343L);
    public static final Mechanism IDEA_CBC_PAD = new Mechanism(0x345L);
    public static final Mechanism GENERIC_SECRET_KEY_GEN = new Mechanism(0x350L);
    public static final Mechanism MD5_KEY_DERIVATION = new Mechanism(0x390L);
    public static final Mechanism MD2_KEY_DERIVATION = new Mechanism(0x391L);
    public static final Mechanism SHA1_KEY_DERIVATION = new Mechanism(0x392L);
    public static final Mechanism KEA_KEY_DERIVE = new Mechanism(0x1011L);
    public static final Mechanism ECDSA = new Mechanism(0x1041L);
    public static final Mechanism ECDSA_SHA1 = new Mechanism(0x1042L);
    public static final Mechanism ECDH1_DERIVE = new Mechanism(0x1050L);
    public static final Mechanism ECDH1_COFACTOR_DERIVE = new Mechanism(0x1051L);
    public static final Mechanism ECMQV_DERIVE = new Mechanism(0x1052L);
    public static final Mechanism AES_KEY_GEN = new Mechanism(0x1080L);
    public static final Mechanism AES_ECB = new Mechanism(0x1081L);
    public static final Mechanism AES_CBC = new Mechanism(0x1082L);
    public static final Mechanism AES_MAC = new Mechanism(0x1083L);
    public static final Mechanism AES_CBC_PAD = new Mechanism(0x1085L);

    /**
     * The CKM_ value passed to the module as CK_MECHANISM.mechanism.
     */
    protected long mechanismCode;

    /**
     * Null for mechanisms without parameters; getCKMechanism then passes a null pParameter.
     */
    protected Parameters parameters;

    /**
     * Starts without parameters; setParameters adds them afterwards.
     */
    public Mechanism(long mechanismCode) {
        this.mechanismCode = mechanismCode;
    }

    public long getMechanismCode() {
        return mechanismCode;
    }

    public Parameters getParameters() {
        return parameters;
    }

    /**
     * Replaces only the reference, so on a clone this leaves the original's parameters untouched,
     * because clone copies the reference rather than the object.
     */
    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    /**
     * True for the message digest mechanisms (MD2 to SHA512, without the HMAC ones).
     */
    public boolean isDigestMechanism() {
        // The digests sit at 0x200, 0x210 and so on up to 0x270, each with low nibble 0, while the
        // HMAC variants end in 1. For SHA256_HMAC, 0x251 & 0xF is 1, so the result is false;
        // SHA256 at 0x250 passes both tests.
        return mechanismCode >= 0x200L && mechanismCode <= 0x270L && (mechanismCode & 0xFL) == 0;
    }

    /**
     * The mechanism as the PKCS11 interface takes it, with the parameters in their PKCS#11 form.
     */
    public CK_MECHANISM getCKMechanism() {
        // A fresh CK_MECHANISM is built on each call, so its code field can be changed without
        // affecting this Mechanism.
        CK_MECHANISM mechanism = new CK_MECHANISM();
        mechanism.mechanism = mechanismCode;
        // The parameters are converted on every call, so a change made through setParameters shows
        // up in the next CK_MECHANISM built.
        mechanism.pParameter = (parameters == null) ? null : parameters.getPKCS11ParamsObject();
        return mechanism;
    }

    public Object clone() {
        try {
            // Object.clone makes a field-by-field copy: the clone has the same code and refers to
            // the same Parameters object.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen, since the class implements Cloneable; InternalError turns the
            // checked exception into an unchecked one.
            throw new InternalError(e.toString());
        }
    }

    public boolean equals(Object other) {
        // Subclass instances pass this test, so a subclass and a base instance with the same code
        // and parameters are equal.
        if (!(other instanceof Mechanism)) {
            return false;
        }
        Mechanism that = (Mechanism) other;
        // Parameters are compared with their own equals, and two null parameters count as equal.
        return mechanismCode == that.mechanismCode
            && (parameters == null ? that.parameters == null : parameters.equals(that.parameters));
    }

    public int hashCode() {
        // Only the code is hashed. This stays consistent with equals, because equal mechanisms
        // share a code; mechanisms that differ only in parameters share a hash.
        return Long.hashCode(mechanismCode);
    }

    /**
     * The name of the constant with this code, or the code in hex.
     */
    public String toString() {
        // getFields returns only public fields, and the instance fields are protected, so every
        // field seen here is a static Mechanism constant and the cast below holds.
        Field[] fields = Mechanism.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                if (Modifier.isStatic(fields[i].getModifiers())
                    && ((Mechanism) fields[i].get(null)).mechanismCode == mechanismCode) {
                    // Example: any Mechanism with code 0x250 reports CKM_SHA256, whether or not it
                    // is the constant instance itself and whatever parameters it has.
                    return "CKM_" + fields[i].getName();
                }
            } catch (IllegalAccessException e) {
                // not reached: the constants are public
            }
        }
        // A code that matches no constant, such as 0x10, gives "CKM 0x10".
        return "CKM 0x" + Long.toHexString(mechanismCode);
    }
}
