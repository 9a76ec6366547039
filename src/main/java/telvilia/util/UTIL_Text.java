package telvilia.util;

/**
 * Text helpers of the desktop program; they hand on to telvilia.bale.pkcs11.crypto.Util.
 */
public class UTIL_Text {

    private UTIL_Text() {
    }

    /** Replaces every occurrence of oldText; an empty oldText leaves s unchanged. */
    public static String Replace(String s, String oldText, String newText) {
        return telvilia.bale.pkcs11.crypto.Util.Replace(s, oldText, newText);
    }
}
