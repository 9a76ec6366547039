package telvilia.bale.pkcs11.bridge.parameters;

import telvilia.bale.pkcs11.bridge.Mechanism;

/**
 * CK_RSA_PKCS_PSS_PARAMS: the hash mechanism, the mask generation function (a CKG_MGF1_ code)
 * and the salt length.
 */
public class RSAPkcsPssParameters implements Parameters {

    protected Mechanism hashAlgorithm;
    protected long maskGenerationFunction;
    protected long saltLength;

    public RSAPkcsPssParameters(Mechanism hashAlgorithm, long maskGenerationFunction, long saltLength) {
        this.hashAlgorithm = hashAlgorithm;
        this.maskGenerationFunction = maskGenerationFunction;
        this.saltLength = saltLength;
    }

    /**
     * The JDK's structure, which takes the hash and the MGF1 hash by name.
     */
    public Object getPKCS11ParamsObject() {
        return new sun.security.pkcs11.wrapper.CK_RSA_PKCS_PSS_PARAMS(HashName(hashAlgorithm.getMechanismCode()),
            "MGF1", HashName(MGF1_HASHES[(int) maskGenerationFunction]), (int) saltLength);
    }

    /**
     * The hash mechanism of each CKG_MGF1_ code (1 to 5).
     */
    static final long[] MGF1_HASHES = {-1L, 0x220L, 0x250L, 0x260L, 0x270L, 0x255L};

    static String HashName(long hashMechanism) {
        switch ((int) hashMechanism) {
            case 0x220: return "SHA-1";
            case 0x255: return "SHA-224";
            case 0x250: return "SHA-256";
            case 0x260: return "SHA-384";
            case 0x270: return "SHA-512";
            default: return "CKM 0x" + Long.toHexString(hashMechanism);
        }
    }
}
