package telvilia.bale.pkcs11.bridge;

/**
 * A slot of a module. Slots with the same module and ID are equal.
 */
public class Slot {

    protected Module module;

    protected long slotID;

    protected Slot(Module module, long slotID) {
        this.module = module;
        this.slotID = slotID;
    }

    public Module getModule() {
        return module;
    }

    public long getSlotID() {
        return slotID;
    }

    public SlotInfo getSlotInfo() throws TokenException {
        return new SlotInfo(module.getPKCS11Module().C_GetSlotInfo(slotID));
    }

    /**
     * The token in this slot, or null when none is present.
     */
    public Token getToken() throws TokenException {
        return getSlotInfo().isTokenPresent() ? new Token(this) : null;
    }

    public boolean equals(Object other) {
        return (other instanceof Slot) && slotID == ((Slot) other).slotID && module.equals(((Slot) other).module);
    }

    public int hashCode() {
        return Long.hashCode(slotID);
    }

    public String toString() {
        return "Slot " + slotID + " of " + module;
    }
}
