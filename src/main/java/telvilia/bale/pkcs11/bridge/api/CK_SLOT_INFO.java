package telvilia.bale.pkcs11.bridge.api;

/**
 * PKCS#11 CK_SLOT_INFO: information about a slot.
 */
public class CK_SLOT_INFO {
    public char[] slotDescription;
    public char[] manufacturerID;
    public long flags;
    public CK_VERSION hardwareVersion;
    public CK_VERSION firmwareVersion;
}
