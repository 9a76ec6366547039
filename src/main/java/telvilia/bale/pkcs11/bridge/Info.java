/*
 * Wraps the CK_INFO result of C_GetInfo and shows the library description and version as text.
 */
package telvilia.bale.pkcs11.bridge;

import telvilia.bale.pkcs11.bridge.api.CK_INFO;

/**
 * General information about a PKCS#11 module (C_GetInfo).
 */
public class Info {

    protected CK_INFO info;

    public Info(CK_INFO info) {
        this.info = info;
    }

    public String getLibraryDescription() {
        return UTIL.ToTrimmedString(info.libraryDescription);
    }

    public String toString() {
        // Version numbers print as plain integers, so major 2 and minor 4 give "2.4", not "2.04".
        return getLibraryDescription() + " " + info.libraryVersion.major + "." + info.libraryVersion.minor;
    }
}
