/*
 * Wraps the CK_TOKEN_INFO from C_GetTokenInfo: text fields come back trimmed of their blank
 * padding through UTIL.ToTrimmedString, memory counts as raw longs, and single flag bits as
 * booleans.
 */
package telvilia.bale.pkcs11.bridge;

import telvilia.bale.pkcs11.bridge.api.CK_TOKEN_INFO;

/**
 * Information about a token (C_GetTokenInfo).
 */
public class TokenInfo {

    protected CK_TOKEN_INFO info;

    public TokenInfo(CK_TOKEN_INFO info) {
        this.info = info;
    }

    /**
     * A label field of "Demo" followed by blanks yields "Demo"; a null field yields null.
     */
    public String getLabel() {
        return UTIL.ToTrimmedString(info.label);
    }

    public String getManufacturerID() {
        return UTIL.ToTrimmedString(info.manufacturerID);
    }

    public String getModel() {
        return UTIL.ToTrimmedString(info.model);
    }

    public String getSerialNumber() {
        return UTIL.ToTrimmedString(info.serialNumber);
    }

    /**
     * Returned unchanged from the structure, with no unit conversion.
     */
    public long getFreePrivateMemory() {
        return info.ulFreePrivateMemory;
    }

    public long getFreePublicMemory() {
        return info.ulFreePublicMemory;
    }

    public boolean hasRandomNumberGenerator() {
        return (info.flags & 0x1L) != 0; // CKF_RNG
    }

    public boolean isLoginRequired() {
        return (info.flags & 0x4L) != 0; // CKF_LOGIN_REQUIRED
    }
}
