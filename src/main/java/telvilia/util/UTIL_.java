package telvilia.util;

/**
 * String and thread helpers of the desktop program.
 */
public class UTIL_ {

    private UTIL_() {
    }

    public static boolean Empty(String s) {
        return s == null || s.length() == 0;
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
