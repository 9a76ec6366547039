package telvilia.bale.pkcs11.bridge.parameters;

/**
 * CK_RC5_CBC_PARAMS: word size, rounds and initialization vector. The native structure holds a
 * pointer to the vector, which the JDK wrapper cannot build from Java, so the structure is passed
 * without the vector pointer and a module needing it answers with CKR_MECHANISM_PARAM_INVALID.
 */
public class RC5CbcParameters extends RC5Parameters {

    protected byte[] initializationVector;

    public RC5CbcParameters(long wordSize, long rounds, byte[] initializationVector) {
        super(wordSize, rounds);
        this.initializationVector = initializationVector;
    }
}
