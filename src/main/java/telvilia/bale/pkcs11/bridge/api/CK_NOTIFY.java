package telvilia.bale.pkcs11.bridge.api;

/**
 * PKCS#11 CK_NOTIFY: the callback a module calls for session events.
 */
public interface CK_NOTIFY {
    void CK_NOTIFY(long hSession, long event, Object pApplication) throws PKCS11Exception;
}
