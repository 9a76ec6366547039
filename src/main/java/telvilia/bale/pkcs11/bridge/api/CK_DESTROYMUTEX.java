/*
 * Callback, held in CK_C_INITIALIZE_ARGS, that destroys the given mutex object.
 */
package telvilia.bale.pkcs11.bridge.api;

/**
 * PKCS#11 CK_DESTROYMUTEX callback.
 */
public interface CK_DESTROYMUTEX {
    void CK_DESTROYMUTEX(Object pMutex) throws PKCS11Exception;
}
