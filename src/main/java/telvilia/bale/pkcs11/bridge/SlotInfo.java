/*
 * Wraps the CK_SLOT_INFO from C_GetSlotInfo; Slot.getToken uses isTokenPresent to decide between
 * returning a Token and null.
 */
package telvilia.bale.pkcs11.bridge;

import telvilia.bale.pkcs11.bridge.api.CK_SLOT_INFO;

/**
 * Information about a slot (C_GetSlotInfo).
 */
public class SlotInfo {

    protected CK_SLOT_INFO info;

    public SlotInfo(CK_SLOT_INFO info) {
        this.info = info;
    }

    /**
     * The blank padding is trimmed off; a null description stays null.
     */
    public String getSlotDescription() {
        return UTIL.ToTrimmedString(info.slotDescription);
    }

    public boolean isTokenPresent() {
        return (info.flags & 0x1L) != 0; // CKF_TOKEN_PRESENT
    }
}
