package telvilia.bale.pkcs11.bridge.api;

/**
 * PKCS#11 CK_INFO: general information about the module.
 */
public class CK_INFO {
    public CK_VERSION cryptokiVersion;
    public char[] manufacturerID;
    public long flags;
    public char[] libraryDescription;
    public CK_VERSION libraryVersion;
}
