/*
 * Declares the Cryptoki calls the bridge classes make: Slot, Token and the info wrappers reach it
 * through Module.getPKCS11Module and pass slot IDs, while session and object handles are plain
 * longs returned by calls such as C_OpenSession, C_CreateObject and C_GenerateKey. Structures go
 * in and out as the CK_ classes of this package. Under PKCS#11, C_Initialize comes before any
 * other function and C_Finalize after the last.
 */
package telvilia.bale.pkcs11.bridge.api;

/**
 * The PKCS#11 functions as Java calls, one method a function. Handles (slots, sessions, objects)
 * are longs, errors come as PKCS11Exception carrying the CKR_ code.
 */
public interface PKCS11 {

    /**
     * initArgs is typed Object; CK_C_INITIALIZE_ARGS carries the mutex callbacks and flags that
     * C_Initialize takes.
     */
    void C_Initialize(Object initArgs) throws PKCS11Exception;
    void C_Finalize(Object reserved) throws PKCS11Exception;
    CK_INFO C_GetInfo() throws PKCS11Exception;
    /**
     * With tokenPresent true, PKCS#11 lists only the slots that hold a token.
     */
    long[] C_GetSlotList(boolean tokenPresent) throws PKCS11Exception;
    CK_SLOT_INFO C_GetSlotInfo(long slotID) throws PKCS11Exception;
    CK_TOKEN_INFO C_GetTokenInfo(long slotID) throws PKCS11Exception;
    long[] C_GetMechanismList(long slotID) throws PKCS11Exception;
    CK_MECHANISM_INFO C_GetMechanismInfo(long slotID, long type) throws PKCS11Exception;
    void C_SetPIN(long session, char[] oldPin, char[] newPin) throws PKCS11Exception;
    /**
     * Token.openSession builds flags from CKF_SERIAL_SESSION (4) and CKF_RW_SESSION (2); the
     * notifier receives the session handle, an event code and applicationData.
     */
    long C_OpenSession(long slotID, long flags, Object applicationData, CK_NOTIFY notifier) throws PKCS11Exception;
    void C_CloseSession(long sessionID) throws PKCS11Exception;
    CK_SESSION_INFO C_GetSessionInfo(long sessionID) throws PKCS11Exception;
    void C_Login(long sessionID, long userType, char[] pin) throws PKCS11Exception;
    void C_Logout(long sessionID) throws PKCS11Exception;
    long C_CreateObject(long sessionID, CK_ATTRIBUTE[] attributes) throws PKCS11Exception;
    long C_CopyObject(long sessionID, long objectID, CK_ATTRIBUTE[] attributes) throws PKCS11Exception;
    void C_DestroyObject(long sessionID, long objectID) throws PKCS11Exception;
    /**
     * Returns nothing, so the values read can only come back through the passed CK_ATTRIBUTE
     * objects.
     */
    void C_GetAttributeValue(long sessionID, long objectID, CK_ATTRIBUTE[] attributes) throws PKCS11Exception;
    void C_SetAttributeValue(long sessionID, long objectID, CK_ATTRIBUTE[] attributes) throws PKCS11Exception;
    /**
     * A search runs C_FindObjectsInit, then C_FindObjects calls returning at most max handles each
     * until an empty array, then C_FindObjectsFinal on the same session.
     */
    void C_FindObjectsInit(long sessionID, CK_ATTRIBUTE[] template) throws PKCS11Exception;
    long[] C_FindObjects(long sessionID, long max) throws PKCS11Exception;
    void C_FindObjectsFinal(long sesionID) throws PKCS11Exception;
    /**
     * Each operation group runs Init first, then either the single-part call or Update calls ended
     * by Final; the session holds the active operation in between.
     */
    void C_EncryptInit(long sessionID, CK_MECHANISM mechanism, long keyID) throws PKCS11Exception;
    byte[] C_Encrypt(long sessionID, byte[] data) throws PKCS11Exception;
    byte[] C_EncryptUpdate(long sessionID, byte[] data) throws PKCS11Exception;
    byte[] C_EncryptFinal(long sessionID) throws PKCS11Exception;
    void C_DecryptInit(long sessionID, CK_MECHANISM mechanism, long keyID) throws PKCS11Exception;
    byte[] C_Decrypt(long sessionID, byte[] data) throws PKCS11Exception;
    byte[] C_DecryptUpdate(long sessionID, byte[] data) throws PKCS11Exception;
    byte[] C_DecryptFinal(long sessionID) throws PKCS11Exception;
    void C_DigestInit(long sessionID, CK_MECHANISM mechanism) throws PKCS11Exception;
    void C_DigestUpdate(long sessionID, byte[] data) throws PKCS11Exception;
    byte[] C_DigestFinal(long sessionID) throws PKCS11Exception;
    void C_SignInit(long sessionID, CK_MECHANISM mechanism, long keyID) throws PKCS11Exception;
    byte[] C_Sign(long sessionID, byte[] data) throws PKCS11Exception;
    void C_SignUpdate(long sessionID, byte[] data) throws PKCS11Exception;
    byte[] C_SignFinal(long sessionID) throws PKCS11Exception;
    void C_VerifyInit(long sessionID, CK_MECHANISM mechanism, long keyID) throws PKCS11Exception;
    /**
     * Verification returns nothing, so a signature mismatch can only surface as a PKCS11Exception.
     */
    void C_Verify(long sessionID, byte[] data, byte[] signature) throws PKCS11Exception;
    void C_VerifyUpdate(long sessionID, byte[] data) throws PKCS11Exception;
    void C_VerifyFinal(long sessionID, byte[] signature) throws PKCS11Exception;
    long C_GenerateKey(long sessionID, CK_MECHANISM mechanism, CK_ATTRIBUTE[] template) throws PKCS11Exception;
    byte[] C_WrapKey(long sessionID, CK_MECHANISM mechanism, long wrappingKeyID, long keyID) throws PKCS11Exception;
    long C_UnwrapKey(long sessionID, CK_MECHANISM mechanism, long unwrappingKeyID, byte[] wrappedKey, CK_ATTRIBUTE[] template) throws PKCS11Exception;
    long C_DeriveKey(long sessionID, CK_MECHANISM mechanism, long baseKeyID, CK_ATTRIBUTE[] template) throws PKCS11Exception;
    void C_SeedRandom(long sessionID, byte[] seed) throws PKCS11Exception;
    /**
     * The buffer is filled in place, and its length sets how many random bytes are produced.
     */
    void C_GenerateRandom(long sessionID, byte[] buffer) throws PKCS11Exception;
    long C_WaitForSlotEvent(long flags, Object reserved) throws PKCS11Exception;
    /**
     * The only member that is not a PKCS#11 function and the only one that declares no
     * PKCS11Exception.
     */
    boolean isSunPkcs11Wrapper();
}
