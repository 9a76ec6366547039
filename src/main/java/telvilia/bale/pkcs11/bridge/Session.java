/*
 * Forwards the operations of one open session to the PKCS11 interface of its module, reached on
 * each call through the token, slot and module chain. Objects go in as handles or as templates of
 * their set attributes. Handles that come back are turned into objects by reading them from the
 * token with Object.GetInstance. Crypto operations follow the PKCS#11 pattern: an Init call with
 * mechanism and key, then either one single-part call or Update calls ended by a Final call.
 */
package telvilia.bale.pkcs11.bridge;

import telvilia.bale.pkcs11.bridge.api.CK_ATTRIBUTE;
import telvilia.bale.pkcs11.bridge.api.PKCS11;
import telvilia.bale.pkcs11.bridge.objects.Key;

/**
 * A session with a token. Each method is one or a few PKCS#11 calls; errors come as the
 * PKCS11Exception of the call. Objects passed in are taken by their handle (an object on the
 * token) or their present attributes (a template); objects returned are read from the token.
 * Sessions with the same token and handle are equal.
 */
public class Session {

    protected Token token;

    protected long sessionHandle;

    protected Session(Token token, long sessionHandle) {
        this.token = token;
        this.sessionHandle = sessionHandle;
    }

    public Token getToken() {
        return token;
    }

    /**
     * Resolved on each call, so the session uses the module of the slot its token reports.
     */
    public Module getModule() {
        return token.getSlot().getModule();
    }

    public long getSessionHandle() {
        return sessionHandle;
    }

    private PKCS11 pkcs11() {
        return getModule().getPKCS11Module();
    }

    private static CK_ATTRIBUTE[] Template(telvilia.bale.pkcs11.bridge.objects.Object template) {
        // A null template becomes an empty attribute array, so the C_ calls here get an array
        // rather than null.
        return (template == null) ? new CK_ATTRIBUTE[0] : template.getSetCkAttributes();
    }

    private telvilia.bale.pkcs11.bridge.objects.Object read(long handle) throws TokenException {
        // Reads the handle back through GetInstance with this same session, the one that produced
        // the handle.
        return telvilia.bale.pkcs11.bridge.objects.Object.GetInstance(this, handle);
    }

    public void closeSession() throws TokenException {
        pkcs11().C_CloseSession(sessionHandle);
    }

    public SessionInfo getSessionInfo() throws TokenException {
        return new SessionInfo(pkcs11().C_GetSessionInfo(sessionHandle));
    }

    /**
     * The user types (CKU_ values) of login.
     */
    public interface UserType {
        /**
         * CKU_USER, the normal user; login passes it on unchanged as userType.
         */
        long USER = 1L;
    }

    /**
     * userType is a CKU_ value such as UserType.USER; the PIN characters go to the module as
     * given.
     */
    public void login(long userType, char[] pin) throws TokenException {
        pkcs11().C_Login(sessionHandle, userType, pin);
    }

    public void logout() throws TokenException {
        pkcs11().C_Logout(sessionHandle);
    }

    public void setPIN(char[] oldPin, char[] newPin) throws TokenException {
        pkcs11().C_SetPIN(sessionHandle, oldPin, newPin);
    }

    public telvilia.bale.pkcs11.bridge.objects.Object createObject(telvilia.bale.pkcs11.bridge.objects.Object template)
    throws TokenException {
        // Returns the new object as read back from the token, not the template that described it.
        return read(pkcs11().C_CreateObject(sessionHandle, Template(template)));
    }

    public telvilia.bale.pkcs11.bridge.objects.Object copyObject(telvilia.bale.pkcs11.bridge.objects.Object source,
                                                                 telvilia.bale.pkcs11.bridge.objects.Object template)
    throws TokenException {
        // The source goes by handle; the template holds only the attributes the copy should
        // change.
        return read(pkcs11().C_CopyObject(sessionHandle, source.getObjectHandle(), Template(template)));
    }

    public void setAttributeValues(telvilia.bale.pkcs11.bridge.objects.Object object,
                                   telvilia.bale.pkcs11.bridge.objects.Object template)
    throws TokenException {
        // Only the attributes set in the template are written; the object's other attributes stay
        // as they are.
        pkcs11().C_SetAttributeValue(sessionHandle, object.getObjectHandle(), Template(template));
    }

    public void destroyObject(telvilia.bale.pkcs11.bridge.objects.Object object) throws TokenException {
        pkcs11().C_DestroyObject(sessionHandle, object.getObjectHandle());
    }

    /**
     * Starts a search for the objects that match the present attributes of the template; null
     * matches all.
     */
    public void findObjectsInit(telvilia.bale.pkcs11.bridge.objects.Object template) throws TokenException {
        pkcs11().C_FindObjectsInit(sessionHandle, Template(template));
    }

    public telvilia.bale.pkcs11.bridge.objects.Object[] findObjects(int maxObjectCount) throws TokenException {
        // Returns up to maxObjectCount handles per call. Repeat until the array is empty, then
        // call findObjectsFinal before another search starts in this session.
        long[] handles = pkcs11().C_FindObjects(sessionHandle, maxObjectCount);
        telvilia.bale.pkcs11.bridge.objects.Object[] objects = new telvilia.bale.pkcs11.bridge.objects.Object[handles.length];
        for (int i = 0; i < handles.length; i++) {
            objects[i] = read(handles[i]);
        }
        return objects;
    }

    public void findObjectsFinal() throws TokenException {
        pkcs11().C_FindObjectsFinal(sessionHandle);
    }

    public byte[] generateRandom(int numberOfBytes) throws TokenException {
        // The module fills the array in place, so its length is the number of random bytes asked
        // for.
        byte[] randomBytes = new byte[numberOfBytes];
        pkcs11().C_GenerateRandom(sessionHandle, randomBytes);
        return randomBytes;
    }

    public void seedRandom(byte[] seed) throws TokenException {
        pkcs11().C_SeedRandom(sessionHandle, seed);
    }

    public void encryptInit(Mechanism mechanism, Key key) throws TokenException {
        // Starts an encryption; follow it with one encrypt call, or with encryptUpdate calls and
        // then encryptFinal.
        pkcs11().C_EncryptInit(sessionHandle, mechanism.getCKMechanism(), key.getObjectHandle());
    }

    public byte[] encrypt(byte[] data) throws TokenException {
        // Single-part: encrypts all the data and ends the operation that encryptInit started.
        return pkcs11().C_Encrypt(sessionHandle, data);
    }

    public byte[] encryptUpdate(byte[] part) throws TokenException {
        return pkcs11().C_EncryptUpdate(sessionHandle, part);
    }

    public byte[] encryptFinal() throws TokenException {
        // Returns the remaining output (for a padding mechanism, the last padded block) and ends
        // the operation.
        return pkcs11().C_EncryptFinal(sessionHandle);
    }

    public void decryptInit(Mechanism mechanism, Key key) throws TokenException {
        pkcs11().C_DecryptInit(sessionHandle, mechanism.getCKMechanism(), key.getObjectHandle());
    }

    public byte[] decrypt(byte[] data) throws TokenException {
        return pkcs11().C_Decrypt(sessionHandle, data);
    }

    public byte[] decryptUpdate(byte[] part) throws TokenException {
        return pkcs11().C_DecryptUpdate(sessionHandle, part);
    }

    public byte[] decryptFinal() throws TokenException {
        return pkcs11().C_DecryptFinal(sessionHandle);
    }

    public void digestInit(Mechanism mechanism) throws TokenException {
        // Digest operations take no key; the mechanism alone, such as Mechanism.SHA256, picks the
        // algorithm.
        pkcs11().C_DigestInit(sessionHandle, mechanism.getCKMechanism());
    }

    public void digestUpdate(byte[] part) throws TokenException {
        pkcs11().C_DigestUpdate(sessionHandle, part);
    }

    public byte[] digestFinal() throws TokenException {
        return pkcs11().C_DigestFinal(sessionHandle);
    }

    public void signInit(Mechanism mechanism, Key key) throws TokenException {
        pkcs11().C_SignInit(sessionHandle, mechanism.getCKMechanism(), key.getObjectHandle());
    }

    public byte[] sign(byte[] data) throws TokenException {
        return pkcs11().C_Sign(sessionHandle, data);
    }

    public void signUpdate(byte[] part) throws TokenException {
        pkcs11().C_SignUpdate(sessionHandle, part);
    }

    public byte[] signFinal() throws TokenException {
        // Ends a multi-part signature begun with signInit and fed by signUpdate, and returns the
        // signature.
        return pkcs11().C_SignFinal(sessionHandle);
    }

    public void verifyInit(Mechanism mechanism, Key key) throws TokenException {
        pkcs11().C_VerifyInit(sessionHandle, mechanism.getCKMechanism(), key.getObjectHandle());
    }

    /**
     * Returns when the signature is valid; else the PKCS11Exception names the failure, such as
     * CKR_SIGNATURE_INVALID.
     */
    public void verify(byte[] data, byte[] signature) throws TokenException {
        pkcs11().C_Verify(sessionHandle, data, signature);
    }

    public void verifyUpdate(byte[] part) throws TokenException {
        pkcs11().C_VerifyUpdate(sessionHandle, part);
    }

    public void verifyFinal(byte[] signature) throws TokenException {
        // As with verify, success is a normal return and a mismatch comes as an exception.
        pkcs11().C_VerifyFinal(sessionHandle, signature);
    }

    public telvilia.bale.pkcs11.bridge.objects.Object generateKey(Mechanism mechanism,
                                                                  telvilia.bale.pkcs11.bridge.objects.Object template)
    throws TokenException {
        // Generates a key on the token from the mechanism and template, and returns it as read
        // back.
        return read(pkcs11().C_GenerateKey(sessionHandle, mechanism.getCKMechanism(), Template(template)));
    }

    public byte[] wrapKey(Mechanism mechanism, Key wrappingKey, Key key) throws TokenException {
        // Returns the key's bytes wrapped under wrappingKey; the key itself stays on the token.
        return pkcs11().C_WrapKey(sessionHandle, mechanism.getCKMechanism(), wrappingKey.getObjectHandle(), key.getObjectHandle());
    }

    public Key unwrapKey(Mechanism mechanism, Key unwrappingKey, byte[] wrappedKey,
                         telvilia.bale.pkcs11.bridge.objects.Object template)
    throws TokenException {
        // The cast expects GetInstance to give a Key for the unwrapped handle; any other object
        // type raises a ClassCastException.
        return (Key) read(pkcs11().C_UnwrapKey(sessionHandle, mechanism.getCKMechanism(),
            unwrappingKey.getObjectHandle(), wrappedKey, Template(template)));
    }

    public Key deriveKey(Mechanism mechanism, Key baseKey, telvilia.bale.pkcs11.bridge.objects.Object template)
    throws TokenException {
        return (Key) read(pkcs11().C_DeriveKey(sessionHandle, mechanism.getCKMechanism(),
            baseKey.getObjectHandle(), Template(template)));
    }

    public boolean equals(Object other) {
        return (other instanceof Session) && sessionHandle == ((Session) other).sessionHandle
            && token.equals(((Session) other).token);
    }

    public int hashCode() {
        // Hashes the handle alone. This stays consistent with equals, since equal sessions share a
        // handle.
        return Long.hashCode(sessionHandle);
    }

    public String toString() {
        return "Session " + sessionHandle + " with " + token;
    }
}
