package telvilia.bale.pkcs11.bridge;

import java.math.BigInteger;

/**
 * Conversions between PKCS#11 values and Java values.
 */
public class UTIL {

    /**
     * The big-endian magnitude without the sign byte that BigInteger.toByteArray may add.
     */
    public static byte[] UnsignedBigIntegerToByteArray(BigInteger value) {
        if (value == null) {
            return null;
        }
        byte[] bytes = value.toByteArray();
        if (bytes.length > 1 && bytes[0] == 0) {
            byte[] unsigned = new byte[bytes.length - 1];
            System.arraycopy(bytes, 1, unsigned, 0, unsigned.length);
            return unsigned;
        }
        return bytes;
    }

    /**
     * A blank-padded PKCS#11 text field as a string without the padding; null stays null.
     */
    public static String ToTrimmedString(char[] chars) {
        return (chars == null) ? null : new String(chars).trim();
    }
}
