/*
 * Callback, held in CK_C_INITIALIZE_ARGS, that locks the given mutex object.
 */
package telvilia.bale.pkcs11.bridge.api;

/**
 * PKCS#11 CK_LOCKMUTEX callback.
 */
public interface CK_LOCKMUTEX {
    void CK_LOCKMUTEX(Object pMutex) throws PKCS11Exception;
}
