/*
 * Gives the effective key bits as a boxed Long. RC2CbcParameters shares this field but returns a
 * native structure instead.
 */
package telvilia.bale.pkcs11.bridge.parameters;

/**
 * CK_RC2_PARAMS: the effective number of key bits.
 */
public class RC2Parameters implements Parameters {

    protected long effectiveBits;

    public RC2Parameters(long effectiveBits) {
        this.effectiveBits = effectiveBits;
    }

    public Object getPKCS11ParamsObject() {
        return Long.valueOf(effectiveBits);
    }
}
