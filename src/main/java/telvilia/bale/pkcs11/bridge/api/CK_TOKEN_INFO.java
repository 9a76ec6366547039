/*
 * Plain field holder for the result of C_GetTokenInfo, which TokenInfo wraps.
 */
package telvilia.bale.pkcs11.bridge.api;

/**
 * PKCS#11 CK_TOKEN_INFO: information about a token.
 */
public class CK_TOKEN_INFO {
    /**
     * Text fields are blank-padded char arrays; TokenInfo trims them through UTIL.ToTrimmedString.
     */
    public char[] label;
    public char[] manufacturerID;
    public char[] model;
    public char[] serialNumber;
    /**
     * Holds CKF_ bits, e.g. 0x1 for a random number generator and 0x4 when login is required, as
     * TokenInfo tests them.
     */
    public long flags;
    public long ulMaxSessionCount;
    public long ulSessionCount;
    public long ulMaxRwSessionCount;
    public long ulRwSessionCount;
    public long ulMaxPinLen;
    public long ulMinPinLen;
    public long ulTotalPublicMemory;
    public long ulFreePublicMemory;
    public long ulTotalPrivateMemory;
    public long ulFreePrivateMemory;
    public CK_VERSION hardwareVersion;
    public CK_VERSION firmwareVersion;
    public char[] utcTime;
}
