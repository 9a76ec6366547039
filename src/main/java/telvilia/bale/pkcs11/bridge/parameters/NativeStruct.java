package telvilia.bale.pkcs11.bridge.parameters;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Lays out a PKCS#11 parameter structure of CK_ULONG fields followed by bytes, in the native
 * byte order and CK_ULONG size (4 bytes on Windows and 32-bit systems, else 8).
 */
class NativeStruct {

    static byte[] Of(long[] ulongs, byte[] bytes) {
        boolean longIs8 = "64".equals(System.getProperty("sun.arch.data.model"))
            && !System.getProperty("os.name").toLowerCase().startsWith("windows");
        int size = longIs8 ? 8 : 4;
        ByteBuffer buffer = ByteBuffer.allocate(ulongs.length * size + bytes.length).order(ByteOrder.nativeOrder());
        for (int i = 0; i < ulongs.length; i++) {
            if (longIs8) {
                buffer.putLong(ulongs[i]);
            } else {
                buffer.putInt((int) ulongs[i]);
            }
        }
        return buffer.put(bytes).array();
    }
}
