/*
 * Callback, held in CK_C_INITIALIZE_ARGS, that unlocks the given mutex object.
 */
package telvilia.bale.pkcs11.bridge.api;

/**
 * PKCS#11 CK_UNLOCKMUTEX callback.
 */
public interface CK_UNLOCKMUTEX {
    void CK_UNLOCKMUTEX(Object pMutex) throws PKCS11Exception;
}
