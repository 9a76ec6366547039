package telvilia.bale.pkcs11.bridge.parameters;

/**
 * CK_RC5_PARAMS: word size in bytes and number of rounds, laid out as the native structure
 * (see NativeStruct).
 */
public class RC5Parameters implements Parameters {

    protected long wordSize;
    protected long rounds;

    public RC5Parameters(long wordSize, long rounds) {
        this.wordSize = wordSize;
        this.rounds = rounds;
    }

    public Object getPKCS11ParamsObject() {
        return NativeStruct.Of(new long[] {wordSize, rounds}, new byte[0]);
    }
}
