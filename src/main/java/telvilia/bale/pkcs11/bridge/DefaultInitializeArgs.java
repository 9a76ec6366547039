package telvilia.bale.pkcs11.bridge;

import telvilia.bale.pkcs11.bridge.api.CK_CREATEMUTEX;
import telvilia.bale.pkcs11.bridge.api.CK_DESTROYMUTEX;
import telvilia.bale.pkcs11.bridge.api.CK_LOCKMUTEX;
import telvilia.bale.pkcs11.bridge.api.CK_UNLOCKMUTEX;

/**
 * The arguments of Module.initialize: an optional mutex handler (all four mutex callbacks),
 * the two locking flags and the reserved value.
 */
public class DefaultInitializeArgs {

    protected MutexHandler mutexHandler;
    protected boolean libraryCantCreateOsThreads;
    protected boolean osLockingOk;
    protected Object reserved;

    /**
     * The four mutex callbacks in one object.
     */
    public interface MutexHandler extends CK_CREATEMUTEX, CK_DESTROYMUTEX, CK_LOCKMUTEX, CK_UNLOCKMUTEX {
    }

    public DefaultInitializeArgs() {
    }

    public DefaultInitializeArgs(MutexHandler mutexHandler, boolean libraryCantCreateOsThreads, boolean osLockingOk) {
        this.mutexHandler = mutexHandler;
        this.libraryCantCreateOsThreads = libraryCantCreateOsThreads;
        this.osLockingOk = osLockingOk;
    }

    public void setReserved(Object reserved) {
        this.reserved = reserved;
    }
}
