package telvilia.bale.pkcs11.bridge.api;

/**
 * PKCS#11 CK_C_INITIALIZE_ARGS: the mutex callbacks, flags (CKF_) and reserved value for C_Initialize.
 */
public class CK_C_INITIALIZE_ARGS {
    public CK_CREATEMUTEX CreateMutex;
    public CK_DESTROYMUTEX DestroyMutex;
    public CK_LOCKMUTEX LockMutex;
    public CK_UNLOCKMUTEX UnlockMutex;
    public long flags;
    public Object pReserved;
}
