package telvilia.bale.pkcs11.bridge.api;

/**
 * PKCS#11 CK_MECHANISM: a mechanism type (CKM_) and its parameter.
 */
public class CK_MECHANISM {
    public long mechanism;
    public Object pParameter;
}
