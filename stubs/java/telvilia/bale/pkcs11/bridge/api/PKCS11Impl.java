// Stand-in: the native PKCS#11 route (a JNI library of its own) that PKCS11Factory picks on
// Mac OS X and 32-bit Windows is not available here. This class hands every call on to
// PKCS11SunWrapperImpl, the JDK's PKCS#11 wrapper route, so it has that route's limits.
package telvilia.bale.pkcs11.bridge.api;

import java.io.IOException;

public class PKCS11Impl extends PKCS11SunWrapperImpl {

    public PKCS11Impl(String libraryName) throws IOException {
        super(libraryName);
    }
}
