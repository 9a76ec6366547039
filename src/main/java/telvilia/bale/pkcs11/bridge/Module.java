/*
 * Wraps one native PKCS#11 library, loaded through PKCS11Factory in GetInstance, and turns the
 * module-level operations (initialize, finalize, info, slot listing and slot events) into calls on
 * the PKCS11 interface. Slot IDs come back wrapped in Slot objects that keep a reference to this
 * Module. The library path alone decides identity.
 */
package telvilia.bale.pkcs11.bridge;

import java.io.IOException;

import telvilia.bale.pkcs11.bridge.api.CK_C_INITIALIZE_ARGS;
import telvilia.bale.pkcs11.bridge.api.PKCS11;
import telvilia.bale.pkcs11.bridge.api.PKCS11Factory;

/**
 * A PKCS#11 module (native library), reached through the PKCS11 interface that PKCS11Factory
 * builds for it. Modules with the same library path are equal.
 */
public class Module {

    protected String nativeLibPath;

    protected PKCS11 pkcs11Module;

    protected Module(String nativeLibPath, PKCS11 pkcs11Module) {
        this.nativeLibPath = nativeLibPath;
        this.pkcs11Module = pkcs11Module;
    }

    public static Module GetInstance(String nativeLibPath) throws IOException {
        // The library is obtained here, so an IOException from the factory surfaces before any
        // Module exists.
        return new Module(nativeLibPath, PKCS11Factory.GetPKCS11(nativeLibPath));
    }

    /**
     * C_Initialize, with the arguments given or, for null, none.
     */
    public void initialize(DefaultInitializeArgs initArgs) throws TokenException {
        CK_C_INITIALIZE_ARGS ckArgs = null;
        if (initArgs != null) {
            ckArgs = new CK_C_INITIALIZE_ARGS();
            // One MutexHandler serves all four callbacks; a null handler leaves all four null.
            ckArgs.CreateMutex = initArgs.mutexHandler;
            ckArgs.DestroyMutex = initArgs.mutexHandler;
            ckArgs.LockMutex = initArgs.mutexHandler;
            ckArgs.UnlockMutex = initArgs.mutexHandler;
            // Example: with both flags set, flags is 3; with only osLockingOk set, it is 2.
            ckArgs.flags = (initArgs.libraryCantCreateOsThreads ? 1L : 0L) // CKF_LIBRARY_CANT_CREATE_OS_THREADS
                | (initArgs.osLockingOk ? 2L : 0L); // CKF_OS_LOCKING_OK
            ckArgs.pReserved = initArgs.reserved;
        }
        // Under PKCS#11, C_Initialize must come before the other module calls in this class.
        pkcs11Module.C_Initialize(ckArgs);
    }

    /**
     * Because it takes an argument, this does not override Object.finalize and the garbage
     * collector never runs it; it must be called explicitly.
     */
    public void finalize(Object reserved) throws TokenException {
        pkcs11Module.C_Finalize(reserved);
    }

    public Info getInfo() throws TokenException {
        return new Info(pkcs11Module.C_GetInfo());
    }

    public Slot[] getSlotList(boolean tokenPresent) throws TokenException {
        // Each ID becomes a new Slot, so the array is empty when the module reports no slots.
        long[] slotIDs = pkcs11Module.C_GetSlotList(tokenPresent);
        Slot[] slots = new Slot[slotIDs.length];
        for (int i = 0; i < slotIDs.length; i++) {
            slots[i] = new Slot(this, slotIDs[i]);
        }
        return slots;
    }

    /**
     * The slot where an event happened; with dontBlock, an error (CKR_NO_EVENT) when none is
     * pending.
     */
    public Slot waitForSlotEvent(boolean dontBlock, Object reserved) throws TokenException {
        // Without dontBlock, the call may wait until a slot event occurs.
        long slotID = pkcs11Module.C_WaitForSlotEvent(dontBlock ? 1L : 0L, reserved); // CKF_DONT_BLOCK
        return new Slot(this, slotID);
    }

    public String getNativeLibPath() {
        return nativeLibPath;
    }

    public PKCS11 getPKCS11Module() {
        return pkcs11Module;
    }

    public boolean equals(Object other) {
        // Only the path is compared, so two Module objects for the same library are equal even
        // when they hold distinct PKCS11 instances.
        return (other instanceof Module) && nativeLibPath.equals(((Module) other).nativeLibPath);
    }

    public int hashCode() {
        return nativeLibPath.hashCode();
    }

    public String toString() {
        return "Module " + nativeLibPath;
    }
}
