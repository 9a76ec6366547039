package telvilia.bale.pkcs11.bridge;

import telvilia.bale.pkcs11.bridge.api.CK_MECHANISM_INFO;

/**
 * What a mechanism does on a token (CKF_ flags) and its key sizes; also a set of required
 * features for supports().
 */
public class MechanismInfo {

    private static final long CKF_ENCRYPT = 0x100L;
    private static final long CKF_DECRYPT = 0x200L;
    private static final long CKF_DIGEST = 0x400L;
    private static final long CKF_SIGN = 0x800L;
    private static final long CKF_VERIFY = 0x2000L;
    private static final long CKF_GENERATE = 0x8000L;
    private static final long CKF_WRAP = 0x20000L;
    private static final long CKF_UNWRAP = 0x40000L;
    private static final long CKF_DERIVE = 0x80000L;

    protected long minKeySize;
    protected long maxKeySize;
    protected long flags;

    public MechanismInfo() {
    }

    public MechanismInfo(CK_MECHANISM_INFO info) {
        minKeySize = info.ulMinKeySize;
        maxKeySize = info.ulMaxKeySize;
        flags = info.flags;
    }

    public void setMinKeySize(long minKeySize) {
        this.minKeySize = minKeySize;
    }

    public void setMaxKeySize(long maxKeySize) {
        this.maxKeySize = maxKeySize;
    }

    public boolean isDigest() {
        return (flags & CKF_DIGEST) != 0;
    }

    private void setFlag(long flag, boolean on) {
        flags = on ? (flags | flag) : (flags & ~flag);
    }

    public void setEncrypt(boolean on) { setFlag(CKF_ENCRYPT, on); }
    public void setDecrypt(boolean on) { setFlag(CKF_DECRYPT, on); }
    public void setDigest(boolean on) { setFlag(CKF_DIGEST, on); }
    public void setSign(boolean on) { setFlag(CKF_SIGN, on); }
    public void setVerify(boolean on) { setFlag(CKF_VERIFY, on); }
    public void setGenerate(boolean on) { setFlag(CKF_GENERATE, on); }
    public void setWrap(boolean on) { setFlag(CKF_WRAP, on); }
    public void setUnwrap(boolean on) { setFlag(CKF_UNWRAP, on); }
    public void setDerive(boolean on) { setFlag(CKF_DERIVE, on); }

    /**
     * The features of both: all flags, and the key size range that covers both ranges.
     */
    public MechanismInfo or(MechanismInfo other) {
        MechanismInfo result = new MechanismInfo();
        result.flags = flags | other.flags;
        result.minKeySize = Math.min(minKeySize, other.minKeySize);
        result.maxKeySize = Math.max(maxKeySize, other.maxKeySize);
        return result;
    }

    /**
     * True when this info has all flags of the required one, and its key sizes lie within the
     * required limits where those are set (not 0).
     */
    public boolean supports(MechanismInfo required) {
        return (flags & required.flags) == required.flags
            && (required.minKeySize == 0 || minKeySize >= required.minKeySize)
            && (required.maxKeySize == 0 || maxKeySize <= required.maxKeySize);
    }

    public String toString() {
        return "flags 0x" + Long.toHexString(flags) + ", key size " + minKeySize + "-" + maxKeySize;
    }
}
