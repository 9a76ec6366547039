package telvilia.bale.pkcs11.bridge.parameters;

/**
 * CK_RC2_CBC_PARAMS: the effective number of key bits and the 8-byte initialization vector.
 * The JDK wrapper has no class for it; it passes a byte array on as the structure's bytes, so
 * the structure is laid out as the native CK_ULONG and byte array.
 */
public class RC2CbcParameters extends RC2Parameters {

    protected byte[] initializationVector;

    public RC2CbcParameters(long effectiveBits, byte[] initializationVector) {
        super(effectiveBits);
        this.initializationVector = initializationVector;
    }

    public Object getPKCS11ParamsObject() {
        return NativeStruct.Of(new long[] {effectiveBits}, initializationVector);
    }
}
