/*
 * Holds the OAEP settings. Each call of getPKCS11ParamsObject builds a new JDK wrapper structure
 * and copies these values into its fields.
 */
package telvilia.bale.pkcs11.bridge.parameters;

import telvilia.bale.pkcs11.bridge.Mechanism;

/**
 * CK_RSA_PKCS_OAEP_PARAMS: the hash mechanism, the mask generation function (a CKG_MGF1_ code),
 * the encoding parameter source (CKZ_DATA_SPECIFIED) and its data.
 */
public class RSAPkcsOaepParameters implements Parameters {

    protected Mechanism hashAlgorithm;
    protected long maskGenerationFunction;
    protected long source;
    protected byte[] sourceData;

    public RSAPkcsOaepParameters(Mechanism hashAlgorithm, long maskGenerationFunction, long source, byte[] sourceData) {
        this.hashAlgorithm = hashAlgorithm;
        this.maskGenerationFunction = maskGenerationFunction;
        this.source = source;
        this.sourceData = sourceData;
    }

    public Object getPKCS11ParamsObject() {
        sun.security.pkcs11.wrapper.CK_RSA_PKCS_OAEP_PARAMS params = new sun.security.pkcs11.wrapper.CK_RSA_PKCS_OAEP_PARAMS();
        // The hash is stored as a Mechanism and passed as its code. A null hashAlgorithm fails
        // here with NullPointerException, not in the constructor.
        params.hashAlg = hashAlgorithm.getMechanismCode();
        params.mgf = maskGenerationFunction;
        params.source = source;
        // The array itself is passed, so changes made to it after construction reach the
        // structure.
        params.pSourceData = sourceData;
        return params;
    }
}
