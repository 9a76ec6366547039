package telvilia.bale.pkcs11.bridge.api;

/**
 * PKCS#11 CK_MECHANISM_INFO: key sizes and CKF_ flags of a mechanism.
 */
public class CK_MECHANISM_INFO {
    public long ulMinKeySize;
    public long ulMaxKeySize;
    public long flags;
}
