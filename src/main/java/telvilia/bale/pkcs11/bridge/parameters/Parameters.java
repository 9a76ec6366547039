package telvilia.bale.pkcs11.bridge.parameters;

/**
 * The parameters of a mechanism.
 */
public interface Parameters {

    /**
     * The parameters as the CK_MECHANISM parameter that the JDK's PKCS#11 wrapper takes.
     */
    Object getPKCS11ParamsObject();
}
