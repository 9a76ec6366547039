package telvilia.bale.pkcs11.bridge.api;

import java.util.Arrays;

/**
 * Helpers of the api package: hex text of codes, value equality and hash of byte arrays.
 */
public class UTILS {

    /**
     * Eight uppercase hex digits, zero-padded, as the CKR_ name table keys are written.
     */
    public static String ToFullHexString(int value) {
        String hex = Integer.toHexString(value).toUpperCase();
        return "00000000".substring(hex.length()) + hex;
    }

    public static boolean Equals(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    public static int HashCode(byte[] a) {
        return Arrays.hashCode(a);
    }
}
