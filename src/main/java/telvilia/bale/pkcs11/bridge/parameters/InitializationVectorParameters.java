package telvilia.bale.pkcs11.bridge.parameters;

/**
 * The initialization vector of a block cipher mode such as CBC.
 */
public class InitializationVectorParameters implements Parameters {

    protected byte[] initializationVector;

    public InitializationVectorParameters(byte[] initializationVector) {
        this.initializationVector = initializationVector;
    }

    public Object getPKCS11ParamsObject() {
        return initializationVector;
    }
}
