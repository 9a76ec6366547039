package telvilia.bale.pkcs11.bridge.api;

/**
 * PKCS#11 CK_VERSION: major and minor version numbers.
 */
public class CK_VERSION {
    public byte major;
    public byte minor;
}
