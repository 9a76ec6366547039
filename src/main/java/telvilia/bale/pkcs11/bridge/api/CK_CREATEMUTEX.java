/*
 * Callback, held in CK_C_INITIALIZE_ARGS, that creates and returns a mutex object.
 */
package telvilia.bale.pkcs11.bridge.api;

/**
 * PKCS#11 CK_CREATEMUTEX callback.
 */
public interface CK_CREATEMUTEX {
    Object CK_CREATEMUTEX() throws PKCS11Exception;
}
