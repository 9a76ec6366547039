package telvilia.bale.pkcs11.bridge.api;

/**
 * PKCS#11 CK_ATTRIBUTE: an attribute type (CKA_) and its value.
 */
public class CK_ATTRIBUTE {
    public long type;
    public Object pValue;
}
