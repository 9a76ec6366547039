package telvilia.bale.pkcs11.bridge.api;

/**
 * PKCS#11 CK_SESSION_INFO: slot, state (CKS_) and flags of a session.
 */
public class CK_SESSION_INFO {
    public long slotID;
    public long state;
    public long flags;
    public long ulDeviceError;
}
