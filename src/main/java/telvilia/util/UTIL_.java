package telvilia.util;

/**
 * String and thread helpers of the desktop program. The string helpers hand on to
 * telvilia.bale.pkcs11.crypto.Util.
 */
public class UTIL_ {

    public static final String CRLF = "\r\n";

    private UTIL_() {
    }

    public static boolean Empty(String s) {
        return telvilia.bale.pkcs11.crypto.Util.Empty(s);
    }

    /** The first len characters of s (all of s when it is shorter; "" for len 0 or less). */
    public static String Left(String s, int len) {
        return s.substring(0, Math.max(0, Math.min(len, s.length())));
    }

    public static String Replicate(String v, int count) {
        return telvilia.bale.pkcs11.crypto.Util.Replicate(v, count);
    }

    /** 1-based substring: Substr("abcdef", 2, 3) gives "bcd". */
    public static String Substr(String s, int startPos, int len) {
        return telvilia.bale.pkcs11.crypto.Util.Substr(s, startPos, len);
    }

    /** 1-based substring to the end: Substr("abcdef", 3) gives "cdef". */
    public static String Substr(String s, int startPos) {
        return telvilia.bale.pkcs11.crypto.Util.Substr(s, startPos);
    }

    /** Sleeps for the given milliseconds; an interrupt ends the sleep early. */
    public static void LittleSleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
