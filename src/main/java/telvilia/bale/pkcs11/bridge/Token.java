/*
 * Reaches the module's PKCS11 interface through the owning Slot on every call and passes the slot
 * ID, so each query goes to the module afresh and nothing is cached. Results come back wrapped in
 * TokenInfo, Mechanism, MechanismInfo or Session objects. Slot.getToken creates Token instances
 * when the slot reports a token present, and equality follows the slot, so two Token objects for
 * one slot are equal.
 */
package telvilia.bale.pkcs11.bridge;

import telvilia.bale.pkcs11.bridge.api.CK_NOTIFY;
import telvilia.bale.pkcs11.bridge.api.PKCS11;

/**
 * The token in a slot. Tokens in the same slot are equal.
 */
public class Token {

    /**
     * Named values for the rwSession argument of openSession.
     */
    public static final boolean RW_SESSION = true;
    public static final boolean RO_SESSION = false;

    protected Slot slot;

    protected Token(Slot slot) {
        this.slot = slot;
    }

    public Slot getSlot() {
        return slot;
    }

    public TokenInfo getTokenInfo() throws TokenException {
        return new TokenInfo(slot.getModule().getPKCS11Module().C_GetTokenInfo(slot.getSlotID()));
    }

    public Mechanism[] getMechanismList() throws TokenException {
        // An empty list from the module yields an empty array; each code becomes its own
        // Mechanism, kept in the same order.
        long[] codes = slot.getModule().getPKCS11Module().C_GetMechanismList(slot.getSlotID());
        Mechanism[] mechanisms = new Mechanism[codes.length];
        for (int i = 0; i < codes.length; i++) {
            mechanisms[i] = new Mechanism(codes[i]);
        }
        return mechanisms;
    }

    public MechanismInfo getMechanismInfo(Mechanism mechanism) throws TokenException {
        return new MechanismInfo(slot.getModule().getPKCS11Module().C_GetMechanismInfo(slot.getSlotID(), mechanism.getMechanismCode()));
    }

    /**
     * Opens a session: serial (as PKCS#11 requires) and read-write or read-only.
     */
    public Session openSession(boolean serialSession, boolean rwSession, Object application, CK_NOTIFY notify)
    throws TokenException {
        PKCS11 pkcs11 = slot.getModule().getPKCS11Module();
        // Example: serial and read-write give 4 | 2 = 6, while serial with RO_SESSION gives 4.
        long flags = (serialSession ? 4L : 0L) | (rwSession ? 2L : 0L); // CKF_SERIAL_SESSION, CKF_RW_SESSION
        return new Session(this, pkcs11.C_OpenSession(slot.getSlotID(), flags, application, notify));
    }

    public boolean equals(Object other) {
        return (other instanceof Token) && slot.equals(((Token) other).slot);
    }

    public int hashCode() {
        return slot.hashCode();
    }

    public String toString() {
        return "Token in " + slot;
    }
}
