package telvilia.bale.pkcs11.bridge.api;

/**
 * PKCS#11 CK_DATE: year (4 digits), month and day (2 digits each).
 */
public class CK_DATE {
    public char[] year;
    public char[] month;
    public char[] day;
}
