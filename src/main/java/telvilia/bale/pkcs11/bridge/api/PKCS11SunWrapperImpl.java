/*
 * Adapts this package's PKCS11 interface onto the JDK's internal
 * sun.security.pkcs11.wrapper.PKCS11 object. The constructor locates that object by reflection,
 * trying two getInstance signatures, and stores it in delegate. Most forwarding methods convert
 * arguments where the two type families differ, call delegate, convert results back, and rethrow
 * the JDK's PKCS11Exception as this package's PKCS11Exception with the same error code. Cipher and
 * digest calls that write output share callWithOutput, which grows the buffer when the token
 * reports it too small. Some operations are not forwarded and throw fixed error codes, and the
 * static DEBUG flag is shared by all instances and may be reset by each construction.
 */
package telvilia.bale.pkcs11.bridge.api;

import java.io.IOException;
import java.lang.reflect.Constructor;

/**
 * Each instance is bound to one token library path and one delegate obtained in the constructor;
 * there is no later reconnect, so a failed constructor yields no object and a successful one
 * routes all forwarding methods through that single delegate.
 */
public class PKCS11SunWrapperImpl implements PKCS11 {

    /**
     * Static and public, so one value governs every instance; it is read only to decide whether
     * trace lines go to System.out in the constructor, C_DigestKey and C_SignFinal, and any
     * construction can overwrite it from the system property.
     */
    public static boolean DEBUG = false;

    /**
     * The path to the token library.
     */
    protected String tokenLibrary;

    // name of the function-list entry point in the native library
    private static final String functionListName = "C_GetFunctionList";

    // the Sun PKCS11 wrapper instance
    private sun.security.pkcs11.wrapper.PKCS11 delegate;

    /**
     * Reads the debug property, builds initialization arguments, then obtains the JDK wrapper
     * through whichever getInstance signature exists at run time; any failure of both attempts is
     * reported as a single IOException whose cause holds the underlying error.
     */
    public PKCS11SunWrapperImpl(String aTokenLibrary)
    throws IOException {

        // Kept only so toString can report which library this wrapper was built for.
        tokenLibrary = aTokenLibrary;

        try {
            // getProperty may throw under a restrictive security manager; the surrounding catch
            // keeps the current DEBUG value in that case rather than failing construction.
            String debugStr = System.getProperty("telvilia.bale.pkcs11.bridge.api.PKCS11SunWrapperImpl.DEBUG");
            if (debugStr != null) {
                if ("true".equalsIgnoreCase(debugStr)) {
                    DEBUG = true;
                }
                // Only the two exact words, in any letter case, change the flag; a value such as
                // "yes" or "1" leaves DEBUG as it was set by an earlier instance or by code.
                if ("false".equalsIgnoreCase(debugStr)) {
                    DEBUG = false;
                }
            }
        } catch (Throwable t) {
            // ignore
        }

        // The only effect of this flag is whether initArgs.flags gets the locking bit below;
        // C_WaitForSlotEvent further down does not consult it and always throws.
        boolean moduleIsWaitForSlotEventCompliant = true;
        // A case-sensitive substring test on the whole path, so the two library file names match
        // wherever they occur in it, including in a directory part.
        if ((aTokenLibrary.indexOf("gclib.dll") > -1) ||
            (aTokenLibrary.indexOf("libgclib.dylib") > -1)) {
            moduleIsWaitForSlotEventCompliant = false;
        }

        final String pkcs11ModulePath = aTokenLibrary;
        final String functionList = functionListName;
        // No mutex callbacks are set on these arguments, so the only thing passed to the module's
        // initialization is the flags value, which stays at its default when the module is
        // excluded above.
        final sun.security.pkcs11.wrapper.CK_C_INITIALIZE_ARGS initArgs =
          new sun.security.pkcs11.wrapper.CK_C_INITIALIZE_ARGS();
        if (moduleIsWaitForSlotEventCompliant) {
            initArgs.flags = 2L; // CKF_OS_LOCKING_OK
        }
        // Passing false asks getInstance not to skip initialization, which is why C_Initialize
        // below has nothing to do.
        final boolean omitInitialize = false;
        // Gates the second getInstance attempt and the final rethrow; it becomes true only after
        // an invoke returns without throwing.
        boolean success = false;
        StringBuffer buf = new StringBuffer();
        try {
            // try with parameter types: String,String,CK_C_INITIALIZE_ARGS,boolean
            // this is the method signature for Java7 and Java6
            Throwable t1 = null;
            // t1 holds the first attempt's failure and t2 the second's, so the more informative
            // one can be rethrown when neither attempt succeeds.
            Throwable t2 = null;
            if (!success) {
                try {
                    // The internal class is loaded through this class's own loader; if that loader
                    // cannot see it, loadClass throws and the failure is handled like any other
                    // attempt error.
                    ClassLoader classLoader = getClass().getClassLoader();
                    Class pkcs11Class = classLoader.loadClass("sun.security.pkcs11.wrapper.PKCS11");
                    Class[] paramsTypes = new Class[] {
                        classLoader.loadClass("java.lang.String"),
                        classLoader.loadClass("java.lang.String"),
                        classLoader.loadClass("sun.security.pkcs11.wrapper.CK_C_INITIALIZE_ARGS"),
                        Boolean.TYPE
                    };
                    // The boolean is boxed because reflective invoke takes objects; it is unboxed
                    // back to the primitive parameter declared as Boolean.TYPE above.
                    Object[] params = new Object[] {
                        pkcs11ModulePath,
                        functionList,
                        initArgs,
                        new Boolean(omitInitialize)
                    };
                    // getInstance is static, so invoke gets a null target; the cast fixes delegate
                    // to the JDK class this file compiles against.
                    delegate = (sun.security.pkcs11.wrapper.PKCS11)
                        pkcs11Class.getMethod("getInstance",paramsTypes).invoke(null,params);
                    success = true;
                    if (DEBUG) {
                        buf.setLength(0);
                        buf.append("SUCCESS: Java7 or Java6: ");
                        buf.append("sun.security.pkcs11.wrapper.PKCS11.");
                        buf.append("getInstance(pkcs11ModulePath,functionList,initArgs,omitInitialize)");
                        System.out.println(buf.toString());
                    }
                } catch (IllegalArgumentException ex) {
                    if (DEBUG) {
                        buf.setLength(0);
                        buf.append("FAILED: Java7 or Java6: Got IllegalArgumentException ");
                        buf.append(" in sun.security.pkcs11.wrapper.PKCS11.");
                        buf.append("getInstance(pkcs11ModulePath,functionList,initArgs,omitInitialize)");
                        System.out.println(buf.toString());
                    }
                } catch (Throwable t) {
                    t1 = t;
                    if (DEBUG) {
                        buf.setLength(0);
                        buf.append("FAILED: Java7 or Java6: Got ").append(t.getClass().getName()).append(": ").append(t.getMessage());
                        buf.append(" in sun.security.pkcs11.wrapper.PKCS11.");
                        buf.append("getInstance(pkcs11ModulePath,functionList,initArgs,omitInitialize)");
                        System.out.println(buf.toString());
                    }
                }
            }
            // try this method signature for Java5
            if (!success) {
                try {
                    ClassLoader classLoader = getClass().getClassLoader();
                    Class pkcs11Class = classLoader.loadClass("sun.security.pkcs11.wrapper.PKCS11");
                    Class[] paramsTypes = new Class[] {
                        classLoader.loadClass("java.lang.String"),
                        classLoader.loadClass("sun.security.pkcs11.wrapper.CK_C_INITIALIZE_ARGS"),
                        Boolean.TYPE
                    };
                    Object[] params = new Object[] {
                        pkcs11ModulePath,
                        initArgs,
                        new Boolean(omitInitialize)
                    };
                    delegate = (sun.security.pkcs11.wrapper.PKCS11)
                        pkcs11Class.getMethod("getInstance",paramsTypes).invoke(null,params);
                    success = true;
                    if (DEBUG) {
                        buf.setLength(0);
                        buf.append("SUCCESS: Java5: ");
                        buf.append("sun.security.pkcs11.wrapper.PKCS11.");
                        buf.append("getInstance(pkcs11ModulePath,initArgs,omitInitialize)");
                        System.out.println(buf.toString());
                    }
                } catch (Throwable t) {
                    t2 = t;
                    if (DEBUG) {
                        buf.setLength(0);
                        buf.append("FAILED: Java7 or Java6: Got ").append(t.getClass().getName()).append(": ").append(t.getMessage());
                        buf.append(" in sun.security.pkcs11.wrapper.PKCS11.");
                        buf.append("getInstance(pkcs11ModulePath,initArgs,omitInitialize)");
                        System.out.println(buf.toString());
                    }
                }
            }
            // When both attempts fail, t1 wins over t2, so a real error from the first signature
            // is preferred over a missing-method error from the second.
            if (!success) {
                if (t1 != null) {
                    throw t1;
                }
                if (t2 != null) {
                    throw t2;
                }
            }
        } catch (Throwable t) {
            // Every failure, including a class that cannot be loaded, becomes this one
            // IOException; its message is fixed, so the chained cause is the only place the real
            // reason appears.
            IOException io = new IOException("Unable to create an instance of sun.security.pkcs11.wrapper.PKCS11");
            io.initCause(t);
            throw io;
        }

    }

    /**
     * Shows only the library path; delegate state is not included.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("{PKCS11SunWrapperImpl: ");
        sb.append("TokenLibrary=").append(tokenLibrary);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Initialization was requested through getInstance during construction, so this ignores its
     * argument and returns normally; calling it again does not re-initialize the module.
     */
    public void C_Initialize(final Object initArgs)
    throws PKCS11Exception
    {
        // was done in constructor
    }

    /**
     * Forwards the reserved argument unchanged; only the JDK's PKCS11Exception is translated, so
     * runtime exceptions from the delegate pass through as they are.
     */
    public void C_Finalize(final Object reserved)
    throws PKCS11Exception
    {
        try {
            delegate.C_Finalize(reserved);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    /**
     * The JDK's info object is copied field by field into this package's CK_INFO; a token error is
     * rethrown with the same error code, while its message and stack are dropped.
     */
    public CK_INFO C_GetInfo()
    throws PKCS11Exception
    {
        CK_INFO info = null;
        try {
            info = convertInfo(delegate.C_GetInfo());
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
        return info;
    }

    public long[] C_GetSlotList(final boolean tokenPresent)
    throws PKCS11Exception
    {
        long[] result = null;
        try {
            // The array from the delegate is returned as is, without copying.
            result = delegate.C_GetSlotList(tokenPresent);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
        return result;
    }

    public CK_SLOT_INFO C_GetSlotInfo(final long slotID)
    throws PKCS11Exception
    {
        CK_SLOT_INFO slotInfo = null;
        try {
            // convertSlotInfo turns a null result into null instead of failing.
            slotInfo = convertSlotInfo(delegate.C_GetSlotInfo(slotID));
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
        return slotInfo;
    }

    public CK_TOKEN_INFO C_GetTokenInfo(final long slotID)
    throws PKCS11Exception
    {
        CK_TOKEN_INFO tokenInfo = null;
        try {
            // Copies every token field, including counters and memory figures, into a fresh object
            // through convertTokenInfo.
            tokenInfo = convertTokenInfo(delegate.C_GetTokenInfo(slotID));
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }

        return tokenInfo;
    }

    public long[] C_GetMechanismList(final long slotID)
    throws PKCS11Exception
    {
        long[] result = null;
        try {
            result = delegate.C_GetMechanismList(slotID);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
        return result;
    }

    public CK_MECHANISM_INFO C_GetMechanismInfo(final long slotID,
                                                final long type)
    throws PKCS11Exception
    {
        CK_MECHANISM_INFO mi = null;
        try {
            // slotID and type are passed straight through as longs; the result is copied through
            // convertMechanismInfo.
            mi = convertMechanismInfo(delegate.C_GetMechanismInfo(slotID,type));
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
        return mi;
    }

    /**
     * Always throws the fixed code 512 without reaching the delegate; the slot, PIN and label are
     * ignored.
     */
    public void C_InitToken(final long slotID,
                            final char[] pin,
                            final char[] label)
      throws PKCS11Exception
    {
        throw new PKCS11Exception(512L);
    }

    public void C_InitPIN(final long session,
                          final char[] pin)
    throws PKCS11Exception
    {
      // Same fixed code as C_InitToken; no call is made to the token.
      throw new PKCS11Exception(512L);
    }

    public void C_SetPIN(final long session,
                         final char[] oldPin,
                         final char[] newPin)
    throws PKCS11Exception
    {
        // Same fixed code as C_InitToken; neither PIN is looked at.
        throw new PKCS11Exception(512L);
    }

    /**
     * Opens a session through the delegate, bridging this package's notification callback to the
     * JDK callback type so the token can report events back to the caller.
     */
    public long C_OpenSession(final long slotID,
                              final long flags,
                              final Object applicationData,
                              final CK_NOTIFY notifier)
    throws PKCS11Exception
    {
        long sessionID = 0;
        try {
            // Copied into a final local so the anonymous class below can capture it.
            final telvilia.bale.pkcs11.bridge.api.CK_NOTIFY notify = notifier;
            // A null notifier is passed on as null, so the token gets no callback at all rather
            // than an adapter around nothing.
            sun.security.pkcs11.wrapper.CK_NOTIFY notit = (notify == null) ? null :
              new sun.security.pkcs11.wrapper.CK_NOTIFY() {
                public void CK_NOTIFY(long session,
                                      long event,
                                      Object applicationData)
                throws sun.security.pkcs11.wrapper.PKCS11Exception
                {
                    try {
                        notify.CK_NOTIFY(session,event,applicationData);
                    } catch (PKCS11Exception ex) {
                        // A callback failure is turned back into the JDK exception type with the
                        // same code and a null message, because that is what the delegate's
                        // callback interface is allowed to throw.
                        throw new sun.security.pkcs11.wrapper.PKCS11Exception(ex.getErrorCode(), null);
                    }
                }
            };
            sessionID =
              delegate.C_OpenSession(slotID,flags,applicationData,notit);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
        return sessionID;
    }

    public void C_CloseSession(final long sessionID)
    throws PKCS11Exception
    {
        try {
            delegate.C_CloseSession(sessionID);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    public void C_CloseAllSessions(final long slotID)
    throws PKCS11Exception
    {
        // Fixed code 512 as in C_InitToken; sessions on the slot are left open.
        throw new PKCS11Exception(512L);
    }

    public CK_SESSION_INFO C_GetSessionInfo(final long sessionID)
    throws PKCS11Exception
    {
        CK_SESSION_INFO sessionInfo = null;
        try {
            // A null session info from the delegate stays null through convertSessionInfo.
            sessionInfo = convertSessionInfo(delegate.C_GetSessionInfo(sessionID));
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
        return sessionInfo;
    }

    public byte[] C_GetOperationState(final long sessionID)
    throws PKCS11Exception
    {
        // Fixed code 512; no state is read from the token.
        throw new PKCS11Exception(512L);
    }

    public void C_SetOperationState(final long sessionID,
                                    final byte[] operationState,
                                    final long encryptionKeyID,
                                    final long authenticationKeyID)
    throws PKCS11Exception
    {
        // Fixed code 512; the given state bytes and key handles are ignored.
        throw new PKCS11Exception(512L);
    }

    public void C_Login(final long sessionID,
                        final long userType,
                        final char[] pin)
    throws PKCS11Exception
    {
        try {
            // The PIN array is handed to the delegate as is, with no copy or clearing here.
            delegate.C_Login(sessionID,userType,pin);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    public void C_Logout(final long sessionID)
    throws PKCS11Exception
    {
        try {
            delegate.C_Logout(sessionID);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    /**
     * Converts the template, creates the object, then writes the JDK attribute values back into
     * the caller's array before returning the new handle.
     */
    public long C_CreateObject(final long sessionID,
                               final CK_ATTRIBUTE[] attributes)
    throws PKCS11Exception
    {
        long objectID = 0;
        try {
            sun.security.pkcs11.wrapper.CK_ATTRIBUTE[] source = convertAttributes(attributes);
            objectID = delegate.C_CreateObject(sessionID,source);
            // Runs only after the delegate succeeds; on a token error the exception leaves before
            // this line and the caller's attributes keep their original values.
            copyAttributesBack(source,attributes);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
        return objectID;
    }

    public long C_CopyObject(final long sessionID,
                             final long objectID,
                             final CK_ATTRIBUTE[] attributes)
    throws PKCS11Exception
    {
        long objectID2 = 0;
        try {
            sun.security.pkcs11.wrapper.CK_ATTRIBUTE[] source = convertAttributes(attributes);
            objectID2 = delegate.C_CopyObject(sessionID,objectID,source);
            // Same write-back as C_CreateObject, so the caller's template reflects the JDK array
            // after a successful copy.
            copyAttributesBack(source,attributes);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
        return objectID2;
    }

    public void C_DestroyObject(final long sessionID,
                                final long objectID)
    throws PKCS11Exception
    {
        try {
            delegate.C_DestroyObject(sessionID,objectID);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    public long C_GetObjectSize(final long sessionID,
                                final long objectID)
    throws PKCS11Exception
    {
        // Fixed code 512 as in C_InitToken; no size is queried.
        throw new PKCS11Exception(512L);
    }

    /**
     * Results reach the caller only through the write-back: the delegate fills pValue in the
     * converted array, and copyAttributesBack moves those values into the caller's CK_ATTRIBUTE
     * objects.
     */
    public void C_GetAttributeValue(final long sessionID,
                                    final long objectID,
                                    final CK_ATTRIBUTE[] attributes)
    throws PKCS11Exception
    {
        try {
            sun.security.pkcs11.wrapper.CK_ATTRIBUTE[] dest = convertAttributes(attributes);
            delegate.C_GetAttributeValue(sessionID,objectID,dest);
            // After this line a caller's pValue holds whatever type the delegate stored, which may
            // differ from what the caller put in, for example a date becomes the JDK's CK_DATE.
            copyAttributesBack(dest,attributes);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    public void C_SetAttributeValue(final long sessionID,
                                    final long objectID,
                                    final CK_ATTRIBUTE[] attributes)
    throws PKCS11Exception
    {
        try {
            sun.security.pkcs11.wrapper.CK_ATTRIBUTE[] dest = convertAttributes(attributes);
            delegate.C_SetAttributeValue(sessionID,objectID,dest);
            // The write-back replaces each caller pValue with the converted one, so arrays the
            // caller passed in are swapped for the clones made by convertAttributes.
            copyAttributesBack(dest,attributes);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    /**
     * Starts a search with the converted template; the template is written back as with the other
     * attribute calls.
     */
    public void C_FindObjectsInit(final long sessionID,
                                  final CK_ATTRIBUTE[] template)
    throws PKCS11Exception
    {
        try {
            sun.security.pkcs11.wrapper.CK_ATTRIBUTE[] dest = convertAttributes(template);
            delegate.C_FindObjectsInit(sessionID,dest);
            copyAttributesBack(dest,template);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    public long[] C_FindObjects(final long sessionID, final long max)
    throws PKCS11Exception
    {
        long[] result = null;
        try {
            // max is passed on unchanged, and the delegate's handle array is returned without
            // copying.
            result = delegate.C_FindObjects(sessionID,max);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
        return result;
    }

    public void C_FindObjectsFinal(final long sesionID)
    throws PKCS11Exception
    {
        try {
            delegate.C_FindObjectsFinal(sesionID);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    /**
     * The mechanism is rebuilt in the JDK type by convertMechanism before the key handle and
     * session are forwarded.
     */
    public void C_EncryptInit(final long sessionID,
                              final CK_MECHANISM mechanism,
                              final long keyID)
    throws PKCS11Exception
    {
        try {
            sun.security.pkcs11.wrapper.CK_MECHANISM mech = convertMechanism(mechanism);
            delegate.C_EncryptInit(sessionID,mech,keyID);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    public byte[] C_Encrypt(final long sessionID, final byte[] data)
    throws PKCS11Exception
    {
        // The output buffer starts at the input length plus 1024 bytes; for 100 bytes of input
        // that is 1124, doubling to 2248 and so on while the token reports it too small. The 0L
        // arguments fill the direct-address slots, so the data travels in the byte arrays, all of
        // data from offset 0.
        return callWithOutput(data.length + 1024,
            out -> delegate.C_Encrypt(sessionID,0L,data,0,data.length,0L,out,0,out.length));
    }

    public byte[] C_EncryptUpdate(final long sessionID, final byte[] data)
    throws PKCS11Exception
    {
        // Same sizing as C_Encrypt; empty input starts with a 1024-byte buffer and may return an
        // empty array.
        return callWithOutput(data.length + 1024,
            out -> delegate.C_EncryptUpdate(sessionID,0L,data,0,data.length,0L,out,0,out.length));
    }

    public byte[] C_EncryptFinal(final long sessionID)
    throws PKCS11Exception
    {
        // No input here, so the buffer starts at a flat 1024 bytes and grows only on the
        // buffer-too-small code.
        return callWithOutput(1024, out -> delegate.C_EncryptFinal(sessionID,0L,out,0,out.length));
    }

    public void C_DecryptInit(final long sessionID,
                              final CK_MECHANISM mechanism,
                              final long keyID)
    throws PKCS11Exception
    {
        try {
            sun.security.pkcs11.wrapper.CK_MECHANISM mech = convertMechanism(mechanism);
            delegate.C_DecryptInit(sessionID,mech,keyID);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    /**
     * Output is bounded the same way as encryption: input length plus 1024, doubled on demand, and
     * the result is trimmed to the length the delegate reports.
     */
    public byte[] C_Decrypt(final long sessionID, final byte[] data)
    throws PKCS11Exception
    {
        return callWithOutput(data.length + 1024,
            out -> delegate.C_Decrypt(sessionID,0L,data,0,data.length,0L,out,0,out.length));
    }

    public byte[] C_DecryptUpdate(final long sessionID, final byte[] data)
    throws PKCS11Exception
    {
        return callWithOutput(data.length + 1024,
            out -> delegate.C_DecryptUpdate(sessionID,0L,data,0,data.length,0L,out,0,out.length));
    }

    public byte[] C_DecryptFinal(final long sessionID)
    throws PKCS11Exception
    {
        // Starts at 1024 bytes like C_EncryptFinal; the returned array holds exactly the bytes
        // written.
        return callWithOutput(1024, out -> delegate.C_DecryptFinal(sessionID,0L,out,0,out.length));
    }

    public void C_DigestInit(final long sessionID,
                             final CK_MECHANISM mechanism)
    throws PKCS11Exception
    {
        try {
            // The converted mechanism carries no key handle here, since digesting takes only a
            // mechanism.
            sun.security.pkcs11.wrapper.CK_MECHANISM mech = convertMechanism(mechanism);
            delegate.C_DigestInit(sessionID,mech);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    /**
     * Throws the fixed code 2147483648 without calling the delegate; only the multi-part
     * C_DigestUpdate and C_DigestFinal path reaches the token.
     */
    public byte[] C_Digest(final long sessionID, final byte[] data)
    throws PKCS11Exception
    {
        // not supported through this wrapper
        throw new PKCS11Exception(2147483648L);
    }

    public void C_DigestUpdate(final long sessionID, final byte[] data)
    throws PKCS11Exception
    {
        try {
            // Passes 0L for the direct-address slot and all of data from offset 0; nothing is
            // returned because the digest is read later through C_DigestFinal.
            delegate.C_DigestUpdate(sessionID,0L,data,0,data.length);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    /**
     * Looks up C_DigestKey(long,long) on the delegate's run-time class and invokes it; every
     * failure, including a token error wrapped in InvocationTargetException, ends as the fixed
     * code 2147483648, so the token's own code is not passed on.
     */
    public void C_DigestKey(final long sessionID, final long keyID)
    throws PKCS11Exception
    {
        try {
            boolean success = false;
            StringBuffer buf = new StringBuffer();
            // call C_DigestKey(long,long) reflectively
            Throwable t1 = null;
            if (!success) {
                try {
                    ClassLoader classLoader = getClass().getClassLoader();
                    // getMethod on the run-time class finds only public methods, so a delegate
                    // class without a public C_DigestKey(long,long) leads to NoSuchMethodException
                    // and the fixed error code.
                    Class pkcs11Class = delegate.getClass();
                    Class[] paramsTypes = new Class[] {
                        Long.TYPE,
                        Long.TYPE
                    };
                    // Session and key handles are boxed so invoke can unbox them into the two long
                    // parameters.
                    Object[] params = new Object[] {
                        new Long(sessionID),
                        new Long(keyID)
                    };
                    pkcs11Class.getMethod("C_DigestKey",paramsTypes).invoke(delegate,params);
                    success = true;
                    if (DEBUG) {
                        buf.setLength(0);
                        buf.append("SUCCESS: Java7 or Java6: ");
                        buf.append("sun.security.pkcs11.wrapper.PKCS11.");
                        buf.append("C_DigestKey(long hSession,long hKey)");
                        System.out.println(buf.toString());
                    }
                } catch (IllegalArgumentException ex) {
                    if (DEBUG) {
                        buf.setLength(0);
                        buf.append("FAILED: Java7 or Java6: Got IllegalArgumentException ");
                        buf.append(" in sun.security.pkcs11.wrapper.PKCS11.");
                        buf.append("C_DigestKey(long hSession,long hKey)");
                        System.out.println(buf.toString());
                    }
                } catch (Throwable t) {
                    t1 = t;
                    if (DEBUG) {
                        buf.setLength(0);
                        buf.append("FAILED: Java7 or Java6: Got ").append(t.getClass().getName()).append(": ").append(t.getMessage());
                        buf.append(" in sun.security.pkcs11.wrapper.PKCS11.");
                        buf.append("C_DigestKey(long hSession,long hKey)");
                        System.out.println(buf.toString());
                    }
                }
            }
            Throwable t2 = null;
            if (!success) {
                if (t1 != null) {
                    throw t1;
                }
                if (t2 != null) {
                    throw t2;
                }
            }
            if (!success) {
                throw new UnsupportedOperationException("Underlying SunPkcs11Wrapper does not support the C_DigestKey() method");
            }
        } catch (Throwable t) {
            throw new PKCS11Exception(2147483648L);
        }
    }

    public byte[] C_DigestFinal(final long sessionID)
    throws PKCS11Exception
    {
        // Unlike the cipher calls, the delegate's C_DigestFinal has no direct-address argument, so
        // only the buffer, offset 0 and its length are passed.
        return callWithOutput(1024, out -> delegate.C_DigestFinal(sessionID,out,0,out.length));
    }

    public void C_SignInit(final long sessionID,
                           final CK_MECHANISM mechanism,
                           final long keyID)
    throws PKCS11Exception
    {
        try {
            sun.security.pkcs11.wrapper.CK_MECHANISM mech = convertMechanism(mechanism);
            // Same mechanism conversion as C_EncryptInit; the key handle is forwarded unchanged.
            delegate.C_SignInit(sessionID,mech,keyID);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    public byte[] C_Sign(final long sessionID, final byte[] data)
    throws PKCS11Exception
    {
        byte[] result = null;
        try {
            // Single-part signing returns the delegate's array directly; no buffer sizing is
            // needed because the delegate allocates the result.
            result = delegate.C_Sign(sessionID,data);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
        return result;
    }

    public void C_SignUpdate(final long sessionID, final byte[] data)
    throws PKCS11Exception
    {
        try {
            // Passes 0L in the direct-address slot and all of data from offset 0, as
            // C_DigestUpdate does.
            delegate.C_SignUpdate(sessionID,0L,data,0,data.length);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    /**
     * Tries C_SignFinal(long,int) and then C_SignFinal(long) on the delegate by reflection,
     * returning the signature from whichever exists; any failure, token errors included, becomes
     * the fixed code 2147483648.
     */
    public byte[] C_SignFinal(final long sessionID)
    throws PKCS11Exception
    {
        byte[] result = null;
        try {
            boolean success = false;
            StringBuffer buf = new StringBuffer();
            // try C_SignFinal(long,int) first, the Java7 and Java6 signature
            Throwable t1 = null;
            if (!success) {
                try {
                    ClassLoader classLoader = getClass().getClassLoader();
                    Class pkcs11Class = delegate.getClass();
                    Class[] paramsTypes = new Class[] {
                        Long.TYPE,
                        Integer.TYPE
                    };
                    // The int argument is the expected length; 0 is passed, so the signature
                    // length is left to the delegate.
                    Object[] params = new Object[] {
                        new Long(sessionID),
                        new Integer(0)
                    };
                    result = (byte[])pkcs11Class.getMethod("C_SignFinal",paramsTypes).invoke(delegate,params);
                    success = true;
                    if (DEBUG) {
                        buf.setLength(0);
                        buf.append("SUCCESS: Java7 or Java6: ");
                        buf.append("sun.security.pkcs11.wrapper.PKCS11.");
                        buf.append("C_SignFinal(long hSession,int expectedLen)");
                        System.out.println(buf.toString());
                    }
                } catch (IllegalArgumentException ex) {
                    if (DEBUG) {
                        buf.setLength(0);
                        buf.append("FAILED: Java7 or Java6: Got IllegalArgumentException ");
                        buf.append(" in sun.security.pkcs11.wrapper.PKCS11.");
                        buf.append("C_SignFinal(long hSession,int expectedLen)");
                        System.out.println(buf.toString());
                    }
                } catch (Throwable t) {
                    t1 = t;
                    if (DEBUG) {
                        buf.setLength(0);
                        buf.append("FAILED: Java7 or Java6: Got ").append(t.getClass().getName()).append(": ").append(t.getMessage());
                        buf.append(" in sun.security.pkcs11.wrapper.PKCS11.");
                        buf.append("C_SignFinal(long hSession,int expectedLen)");
                        System.out.println(buf.toString());
                    }
                }
            }
            // try this method signature for Java5
            Throwable t2 = null;
            if (!success) {
                try {
                    ClassLoader classLoader = getClass().getClassLoader();
                    Class pkcs11Class = delegate.getClass();
                    Class[] paramsTypes = new Class[] {
                        Long.TYPE
                    };
                    Object[] params = new Object[] {
                        new Long(sessionID)
                    };
                    result = (byte[])pkcs11Class.getMethod("C_SignFinal",paramsTypes).invoke(delegate,params);
                    success = true;
                    if (DEBUG) {
                        buf.setLength(0);
                        buf.append("SUCCESS: Java5: ");
                        buf.append("sun.security.pkcs11.wrapper.PKCS11.");
                        buf.append("C_SignFinal(long hSession)");
                        System.out.println(buf.toString());
                    }
                } catch (Throwable t) {
                    t2 = t;
                    if (DEBUG) {
                        buf.setLength(0);
                        buf.append("FAILED: Java5: Got ").append(t.getClass().getName()).append(": ").append(t.getMessage());
                        buf.append(" in sun.security.pkcs11.wrapper.PKCS11.");
                        buf.append("C_SignFinal(long hSession)");
                        System.out.println(buf.toString());
                    }
                }
            }
            // When both forms fail, the first form's error is rethrown in preference to the
            // second's, though the catch below reduces either to the same code.
            if (!success) {
                if (t1 != null) {
                    throw t1;
                }
                if (t2 != null) {
                    throw t2;
                }
            }
            // Reached only when neither form succeeded and nothing was recorded; it too ends in
            // the fixed code through the catch below.
            if (!success) {
                throw new UnsupportedOperationException("Underlying SunPkcs11Wrapper does not support the C_SignFinal() method");
            }
        } catch (Throwable t) {
            throw new PKCS11Exception(2147483648L);
        }
        return result;
    }

    public void C_SignRecoverInit(final long sessionID,
                                  final CK_MECHANISM mechanism,
                                  final long keyID)
    throws PKCS11Exception
    {
        try {
            sun.security.pkcs11.wrapper.CK_MECHANISM mech = convertMechanism(mechanism);
            // Mechanism converted as in C_SignInit; no data is sent until the recover step.
            delegate.C_SignRecoverInit(sessionID,mech,keyID);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    /**
     * Throws the fixed code 2147483648 without reaching the delegate, even after C_SignRecoverInit
     * has succeeded.
     */
    public byte[] C_SignRecover(final long sessionID,
                                final byte[] data)
    throws PKCS11Exception
    {
        // not supported through this wrapper
        throw new PKCS11Exception(2147483648L);
    }

    public void C_VerifyInit(final long sessionID,
                             final CK_MECHANISM mechanism,
                             final long keyID)
    throws PKCS11Exception
    {
        try {
            sun.security.pkcs11.wrapper.CK_MECHANISM mech = convertMechanism(mechanism);
            delegate.C_VerifyInit(sessionID,mech,keyID);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    /**
     * Success is signaled by returning normally; a mismatching signature surfaces only as the
     * translated PKCS11Exception with the token's code.
     */
    public void C_Verify(final long sessionID,
                         final byte[] data,
                         final byte[] signature)
    throws PKCS11Exception
    {
        try {
            delegate.C_Verify(sessionID,data,signature);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    public void C_VerifyUpdate(final long sessionID, final byte[] data)
    throws PKCS11Exception
    {
        try {
            // Passes 0L in the direct-address slot and all of data from offset 0, like
            // C_SignUpdate.
            delegate.C_VerifyUpdate(sessionID,0L,data,0,data.length);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    public void C_VerifyFinal(final long sessionID, final byte[] signature)
    throws PKCS11Exception
    {
        try {
            // The result comes through the exception path as in C_Verify.
            delegate.C_VerifyFinal(sessionID,signature);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    public void C_VerifyRecoverInit(final long sessionID,
                                    final CK_MECHANISM mechanism,
                                    final long keyID)
    throws PKCS11Exception
    {
        try {
            sun.security.pkcs11.wrapper.CK_MECHANISM mech = convertMechanism(mechanism);
            delegate.C_VerifyRecoverInit(sessionID,mech,keyID);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    /**
     * Fixed code 2147483648 without calling the delegate, matching C_SignRecover.
     */
    public byte[] C_VerifyRecover(final long sessionID, final byte[] signature)
    throws PKCS11Exception
    {
        // not supported through this wrapper
        throw new PKCS11Exception(2147483648L);
    }

    public byte[] C_DigestEncryptUpdate(final long sessionID, final byte[] part)
    throws PKCS11Exception
    {
        // Fixed code 512; the dual-function updates here and in the next three methods are never
        // forwarded.
        throw new PKCS11Exception(512L);
    }

    public byte[] C_DecryptDigestUpdate(final long sessionID, final byte[] part)
    throws PKCS11Exception
    {
        throw new PKCS11Exception(512L);
    }

    public byte[] C_SignEncryptUpdate(final long sessionID, final byte[] part)
    throws PKCS11Exception
    {
        throw new PKCS11Exception(512L);
    }

    public byte[] C_DecryptVerifyUpdate(final long sessionID, final byte[] part)
    throws PKCS11Exception
    {
        throw new PKCS11Exception(512L);
    }

    /**
     * Converts both mechanism and template, generates the key, then writes the template back into
     * the caller's attributes before returning the key handle.
     */
    public long C_GenerateKey(final long sessionID,
                              final CK_MECHANISM mechanism,
                              final CK_ATTRIBUTE[] template)
    throws PKCS11Exception
    {
        long keyID = 0;
        try {
           sun.security.pkcs11.wrapper.CK_MECHANISM mech = convertMechanism(mechanism);
           sun.security.pkcs11.wrapper.CK_ATTRIBUTE[] source = convertAttributes(template);
           keyID = delegate.C_GenerateKey(sessionID,mech,source);
           copyAttributesBack(source,template);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
        return keyID;
    }

    /**
     * Returns the delegate's handle array as is; unlike the other template calls, neither template
     * is written back to the caller after generation.
     */
    public long[] C_GenerateKeyPair(final long sessionID,
                                    final CK_MECHANISM mechanism,
                                    final CK_ATTRIBUTE[] publicKeyTemplate,
                                    final CK_ATTRIBUTE[] privateKeyTemplate)
    throws PKCS11Exception
    {
        long[] result = null;
        try {
           sun.security.pkcs11.wrapper.CK_MECHANISM mech = convertMechanism(mechanism);
           sun.security.pkcs11.wrapper.CK_ATTRIBUTE[] source1 = convertAttributes(publicKeyTemplate);
           sun.security.pkcs11.wrapper.CK_ATTRIBUTE[] source2 = convertAttributes(privateKeyTemplate);
           result = delegate.C_GenerateKeyPair(sessionID,mech,source1,source2);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
        return result;
    }

    public byte[] C_WrapKey(final long sessionID,
                            final CK_MECHANISM mechanism,
                            final long wrappingKeyID,
                            final long keyID)
    throws PKCS11Exception
    {
        byte[] result = null;
        try {
           sun.security.pkcs11.wrapper.CK_MECHANISM mech = convertMechanism(mechanism);
           // Only the mechanism needs conversion; both key handles go through unchanged and the
           // wrapped bytes come straight from the delegate.
           result = delegate.C_WrapKey(sessionID,mech,wrappingKeyID,keyID);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
        return result;
    }

    public long C_UnwrapKey(final long sessionID,
                            final CK_MECHANISM mechanism,
                            final long unwrappingKeyID,
                            final byte[] wrappedKey,
                            final CK_ATTRIBUTE[] template)
    throws PKCS11Exception
    {
        long result = 0;
        try {
           sun.security.pkcs11.wrapper.CK_MECHANISM mech = convertMechanism(mechanism);
           sun.security.pkcs11.wrapper.CK_ATTRIBUTE[] source = convertAttributes(template);
           // The wrapped key bytes are passed as given; the template is converted before and
           // written back after a successful unwrap.
           result = delegate.C_UnwrapKey(sessionID,mech,unwrappingKeyID,wrappedKey,source);
           copyAttributesBack(source,template);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
        return result;
    }

    public long C_DeriveKey(final long sessionID,
                            final CK_MECHANISM mechanism,
                            final long baseKeyID,
                            final CK_ATTRIBUTE[] template)
    throws PKCS11Exception
    {
        long keyID = 0;
        try {
            sun.security.pkcs11.wrapper.CK_MECHANISM mech = convertMechanism(mechanism);
            sun.security.pkcs11.wrapper.CK_ATTRIBUTE[] source = convertAttributes(template);
            // Derives from baseKeyID and writes the converted template back, as C_GenerateKey
            // does.
            keyID = delegate.C_DeriveKey(sessionID,mech,baseKeyID,source);
            copyAttributesBack(source,template);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
        return keyID;
    }

    public void C_SeedRandom(final long sessionID, final byte[] seed)
    throws PKCS11Exception
    {
        try {
            // The seed array is passed as is.
            delegate.C_SeedRandom(sessionID,seed);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    public void C_GenerateRandom(final long sessionID,
                                 final byte[] buffer)
    throws PKCS11Exception
    {
        try {
            // The delegate fills the caller's own buffer, so its length decides how many random
            // bytes are requested and the result arrives in place.
            delegate.C_GenerateRandom(sessionID,buffer);
        } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
            throw new PKCS11Exception(ex.getErrorCode());
        }
    }

    public void C_GetFunctionStatus(final long sessionID)
    throws PKCS11Exception
    {
        // Fixed code 512 without reaching the delegate.
        throw new PKCS11Exception(512L);
    }

    public void C_CancelFunction(final long sessionID)
    throws PKCS11Exception
    {
        // Fixed code 512 without reaching the delegate.
        throw new PKCS11Exception(512L);
    }

    /**
     * Always throws the fixed code 512, whatever flags are given and whatever the constructor
     * decided about slot-event support.
     */
    public long C_WaitForSlotEvent(final long flags,
                                   final Object reserved)
    throws PKCS11Exception
    {
        throw new PKCS11Exception(512L);
    }

    public void finalize()
    throws Throwable
    {
    }

    /**
     * Indicates that this is based on the default Sun PKCS11 implementation.
     */
    public boolean isSunPkcs11Wrapper() {
        return true;
    }

    //--------------------------------------------------------------------------
    // convenience methods follow
    //--------------------------------------------------------------------------

    /**
     * A JDK wrapper call that writes its result into a caller's buffer and returns the length.
     */
    private interface OutputCall {
        /**
         * Returns the number of bytes written into out, starting at offset 0; callWithOutput uses
         * it to trim the buffer.
         */
        int call(byte[] out) throws sun.security.pkcs11.wrapper.PKCS11Exception;
    }

    /**
     * Runs the call with a buffer of the given size. On CKR_BUFFER_TOO_SMALL, which leaves the
     * operation active, the call is repeated with a buffer twice as large.
     */
    private static byte[] callWithOutput(int size, OutputCall call)
    throws PKCS11Exception
    {
        // The loop retries until the call returns a length or fails with any code other than
        // buffer-too-small; there is no retry count, only the doubling.
        byte[] out = new byte[size];
        while (true) {
            try {
                int len = call.call(out);
                // Trims to the reported length, so a 1124-byte buffer holding 112 bytes of output
                // yields a 112-byte array.
                return java.util.Arrays.copyOf(out, len);
            } catch (sun.security.pkcs11.wrapper.PKCS11Exception ex) {
                // Any other code is translated and ends the loop at once, keeping the token's
                // error code for the caller.
                if (ex.getErrorCode() != 0x150L) {
                    throw new PKCS11Exception(ex.getErrorCode());
                }
                // The previous buffer's contents are dropped; the retried call writes from offset
                // 0 into the new, twice-as-large array.
                out = new byte[out.length * 2];
            }
        }
    }

    /**
     * Null passes through as null; version pairs are copied into new CK_VERSION objects, while the
     * other fields are assigned directly, so any array value is shared with the delegate's object.
     */
    private static telvilia.bale.pkcs11.bridge.api.CK_INFO convertInfo(sun.security.pkcs11.wrapper.CK_INFO source)
    {
        if (source == null) {
            return (telvilia.bale.pkcs11.bridge.api.CK_INFO) null;
        }

        telvilia.bale.pkcs11.bridge.api.CK_INFO info =
          new telvilia.bale.pkcs11.bridge.api.CK_INFO();

        info.cryptokiVersion = new telvilia.bale.pkcs11.bridge.api.CK_VERSION();
        info.cryptokiVersion.major = source.cryptokiVersion.major;
        info.cryptokiVersion.minor = source.cryptokiVersion.minor;
        info.manufacturerID = source.manufacturerID;
        info.flags = source.flags;
        info.libraryDescription = source.libraryDescription;
        info.libraryVersion = new telvilia.bale.pkcs11.bridge.api.CK_VERSION();
        info.libraryVersion.major = source.libraryVersion.major;
        info.libraryVersion.minor = source.libraryVersion.minor;

        return info;
    }

    /**
     * Same approach as convertInfo: new version objects for hardware and firmware, direct
     * assignment for description, manufacturer and flags.
     */
    private static telvilia.bale.pkcs11.bridge.api.CK_SLOT_INFO convertSlotInfo(sun.security.pkcs11.wrapper.CK_SLOT_INFO source)
    {
        if (source == null) {
            return (telvilia.bale.pkcs11.bridge.api.CK_SLOT_INFO) null;
        }

        telvilia.bale.pkcs11.bridge.api.CK_SLOT_INFO info =
          new telvilia.bale.pkcs11.bridge.api.CK_SLOT_INFO();

        info.slotDescription = source.slotDescription;
        info.manufacturerID = source.manufacturerID;
        info.flags = source.flags;
        info.hardwareVersion = new telvilia.bale.pkcs11.bridge.api.CK_VERSION();
        info.hardwareVersion.major = source.hardwareVersion.major;
        info.hardwareVersion.minor = source.hardwareVersion.minor;
        info.firmwareVersion = new telvilia.bale.pkcs11.bridge.api.CK_VERSION();
        info.firmwareVersion.major = source.firmwareVersion.major;
        info.firmwareVersion.minor = source.firmwareVersion.minor;

        return info;
    }

    /**
     * Copies every token field, including counters, PIN length bounds and memory figures, by
     * direct assignment, and builds fresh version objects for hardware and firmware.
     */
    private static telvilia.bale.pkcs11.bridge.api.CK_TOKEN_INFO convertTokenInfo(sun.security.pkcs11.wrapper.CK_TOKEN_INFO source)
    {
        if (source == null) {
            return (telvilia.bale.pkcs11.bridge.api.CK_TOKEN_INFO) null;
        }

        telvilia.bale.pkcs11.bridge.api.CK_TOKEN_INFO info =
          new telvilia.bale.pkcs11.bridge.api.CK_TOKEN_INFO();

        info.label = source.label;
        info.manufacturerID = source.manufacturerID;
        info.model = source.model;
        info.serialNumber = source.serialNumber;
        info.flags = source.flags;
        info.ulMaxSessionCount = source.ulMaxSessionCount;
        info.ulSessionCount = source.ulSessionCount;
        info.ulMaxRwSessionCount = source.ulMaxRwSessionCount;
        info.ulRwSessionCount = source.ulRwSessionCount;
        info.ulMaxPinLen = source.ulMaxPinLen;
        info.ulMinPinLen = source.ulMinPinLen;
        info.ulTotalPublicMemory = source.ulTotalPublicMemory;
        info.ulFreePublicMemory = source.ulFreePublicMemory;
        info.ulTotalPrivateMemory = source.ulTotalPrivateMemory;
        info.ulFreePrivateMemory = source.ulFreePrivateMemory;
        info.hardwareVersion = new telvilia.bale.pkcs11.bridge.api.CK_VERSION();
        info.hardwareVersion.major = source.hardwareVersion.major;
        info.hardwareVersion.minor = source.hardwareVersion.minor;
        info.firmwareVersion = new telvilia.bale.pkcs11.bridge.api.CK_VERSION();
        info.firmwareVersion.major = source.firmwareVersion.major;
        info.firmwareVersion.minor = source.firmwareVersion.minor;
        info.utcTime = source.utcTime;

        return info;
    }

    /**
     * Copies the key size bounds and flags; null stays null.
     */
    private static telvilia.bale.pkcs11.bridge.api.CK_MECHANISM_INFO convertMechanismInfo(sun.security.pkcs11.wrapper.CK_MECHANISM_INFO source)
    {
        if (source == null) {
            return (telvilia.bale.pkcs11.bridge.api.CK_MECHANISM_INFO) null;
        }

        telvilia.bale.pkcs11.bridge.api.CK_MECHANISM_INFO info =
          new telvilia.bale.pkcs11.bridge.api.CK_MECHANISM_INFO();

        info.ulMinKeySize = source.ulMinKeySize;
        info.ulMaxKeySize = source.ulMaxKeySize;
        info.flags = source.flags;

        return info;
    }

    /**
     * Copies slot, state, flags and device error; null stays null.
     */
    private static telvilia.bale.pkcs11.bridge.api.CK_SESSION_INFO convertSessionInfo(sun.security.pkcs11.wrapper.CK_SESSION_INFO source)
    {
        if (source == null) {
            return (telvilia.bale.pkcs11.bridge.api.CK_SESSION_INFO) null;
        }

        telvilia.bale.pkcs11.bridge.api.CK_SESSION_INFO info =
          new telvilia.bale.pkcs11.bridge.api.CK_SESSION_INFO();

        info.slotID = source.slotID;
        info.state = source.state;
        info.flags = source.flags;
        info.ulDeviceError = source.ulDeviceError;

        return info;
    }

    /**
     * Goes the other way from the info converters, building the JDK's CK_DATE from this package's
     * one; null stays null.
     */
    private static sun.security.pkcs11.wrapper.CK_DATE convertDate(telvilia.bale.pkcs11.bridge.api.CK_DATE date)
    {
        if (date == null) {
            return (sun.security.pkcs11.wrapper.CK_DATE) null;
        }

        sun.security.pkcs11.wrapper.CK_DATE ckDate =
          new sun.security.pkcs11.wrapper.CK_DATE(date.year, date.month, date.day);

        // The constructor already received these values; the fields are assigned again directly
        // from the source.
        ckDate.year = date.year;
        ckDate.month = date.month;
        ckDate.day = date.day;

        return ckDate;
    }

    /**
     * Builds a new JDK attribute array of the same length, copying each type and cloning
     * array-valued pValues so the delegate does not write into the caller's arrays; the result is
     * later passed to copyAttributesBack.
     */
    private static sun.security.pkcs11.wrapper.CK_ATTRIBUTE[] convertAttributes(final telvilia.bale.pkcs11.bridge.api.CK_ATTRIBUTE[] source)
    {
        if (source == null) {
            return (sun.security.pkcs11.wrapper.CK_ATTRIBUTE[]) null;
        }

        final int len = source.length;
        final sun.security.pkcs11.wrapper.CK_ATTRIBUTE[] attributes =
          new sun.security.pkcs11.wrapper.CK_ATTRIBUTE[len];
        // A null element in source fails here on source[i].type; only a null source array as a
        // whole is treated as null.
        for (int i=0; i<len; i++) {
            attributes[i] = new sun.security.pkcs11.wrapper.CK_ATTRIBUTE();
            attributes[i].type = source[i].type;
            if (source[i].pValue instanceof byte[]) {
                // clone gives the delegate its own array, so the caller's original is untouched
                // until the write-back replaces the reference.
                attributes[i].pValue = ((byte[])source[i].pValue).clone();
            } else if (source[i].pValue instanceof char[]) {
                attributes[i].pValue = ((char[])source[i].pValue).clone();
            } else if (source[i].pValue instanceof telvilia.bale.pkcs11.bridge.api.CK_DATE) {
                // Dates are the one case converted to a different type rather than copied.
                attributes[i].pValue =
                  convertDate((telvilia.bale.pkcs11.bridge.api.CK_DATE)source[i].pValue);
            } else if (source[i].pValue instanceof boolean[]) {
                attributes[i].pValue = ((boolean[])source[i].pValue).clone();
            } else if (source[i].pValue instanceof int[]) {
                attributes[i].pValue = ((int[])source[i].pValue).clone();
            } else if (source[i].pValue instanceof long[]) {
                attributes[i].pValue = ((long[])source[i].pValue).clone();
            } else if (source[i].pValue instanceof Object[]) {
                // An Object[] clone is shallow: the array is new but its elements are the same
                // objects.
                attributes[i].pValue = ((Object[])source[i].pValue).clone();
            } else {
                // Everything else, including null and boxed values such as Boolean or Long, is
                // shared by reference, which is harmless for immutable values.
                attributes[i].pValue = source[i].pValue;
            }
        }

        return attributes;
    }

    /**
     * Moves type and pValue from the converted array back into the caller's attribute objects,
     * replacing each reference; null on either side makes it a no-op.
     */
    private static void copyAttributesBack(final sun.security.pkcs11.wrapper.CK_ATTRIBUTE[] source,
                                           final telvilia.bale.pkcs11.bridge.api.CK_ATTRIBUTE[] dest)
    {
        if (source == null || dest == null) {
            return;
        }

        // The loop runs over source's length; since source was built by convertAttributes from
        // dest, the two lengths are equal.
        final int len = source.length;
        for (int i=0; i<len; i++) {
            dest[i].type = source[i].type;
            dest[i].pValue = source[i].pValue;
        }
    }

    /**
     * Builds the JDK mechanism from the code alone, then tries to rebuild it through a constructor
     * that accepts the parameter's exact class; null stays null.
     */
    private static sun.security.pkcs11.wrapper.CK_MECHANISM convertMechanism(telvilia.bale.pkcs11.bridge.api.CK_MECHANISM mech)
    {
        if (mech == null) {
            return (sun.security.pkcs11.wrapper.CK_MECHANISM) null;
        }

        sun.security.pkcs11.wrapper.CK_MECHANISM result =
          new sun.security.pkcs11.wrapper.CK_MECHANISM(mech.mechanism);

        result.mechanism = mech.mechanism;
        // Setting pParameter directly keeps the parameter even when no matching constructor is
        // found below.
        result.pParameter = mech.pParameter;

        // Without a parameter the one-argument mechanism above is already complete.
        if (mech.pParameter != null) {
            try {
                // prefer a two-argument constructor whose second parameter matches the parameter's class
                Constructor[] consts = result.getClass().getConstructors();
                Constructor tgt = null;
                for (int i=0,z=consts.length; i<z; i++) {
                    Constructor use = consts[i];
                    Class[] parmTypes = use.getParameterTypes();
                    if (parmTypes.length == 2) {
                        // Matching is by exact class name, so a byte[] parameter matches a
                        // constructor whose second type is byte[], while a subclass or interface
                        // type never matches.
                        if (parmTypes[1].getName().equals(mech.pParameter.getClass().getName())) {
                            tgt = use;
                            break;
                        }
                    }
                }
                if (tgt != null) {
                    // The mechanism code is boxed as a Long and unboxed into the constructor's
                    // long parameter by newInstance.
                    result =
                      (sun.security.pkcs11.wrapper.CK_MECHANISM) tgt.newInstance(
                        new Object[] { mech.mechanism,mech.pParameter });
                }
            } catch (Throwable t) {
            }
        }

        return result;
    }

    /**
     * Builds JDK initialization arguments from this package's ones, wrapping each non-null mutex
     * callback in an adapter and copying flags and pReserved; null stays null.
     */
    private static sun.security.pkcs11.wrapper.CK_C_INITIALIZE_ARGS convertInitArgs(telvilia.bale.pkcs11.bridge.api.CK_C_INITIALIZE_ARGS initArgs)
    {
        if (initArgs == null) {
            return (sun.security.pkcs11.wrapper.CK_C_INITIALIZE_ARGS) null;
        }

        sun.security.pkcs11.wrapper.CK_C_INITIALIZE_ARGS result =
          new sun.security.pkcs11.wrapper.CK_C_INITIALIZE_ARGS();

        if (initArgs.CreateMutex != null) {
            // Each adapter calls the caller's callback and turns its PKCS11Exception into the JDK
            // type with the same code, the same translation C_OpenSession uses for notifications.
            result.CreateMutex = new sun.security.pkcs11.wrapper.CK_CREATEMUTEX() {
                public Object CK_CREATEMUTEX()
                throws sun.security.pkcs11.wrapper.PKCS11Exception
                {
                    try {
                        return initArgs.CreateMutex.CK_CREATEMUTEX();
                    } catch (PKCS11Exception ex) {
                        throw new sun.security.pkcs11.wrapper.PKCS11Exception(ex.getErrorCode(), null);
                    }
                }
            };
        }

        // A callback left null here stays null in the result, so only the callbacks the caller
        // supplied are installed.
        if (initArgs.DestroyMutex != null) {
            result.DestroyMutex = new sun.security.pkcs11.wrapper.CK_DESTROYMUTEX() {
                public void CK_DESTROYMUTEX(Object mutex)
                throws sun.security.pkcs11.wrapper.PKCS11Exception
                {
                    try {
                        initArgs.DestroyMutex.CK_DESTROYMUTEX(mutex);
                    } catch (PKCS11Exception ex) {
                        throw new sun.security.pkcs11.wrapper.PKCS11Exception(ex.getErrorCode(), null);
                    }
                }
            };
        }

        if (initArgs.LockMutex != null) {
            result.LockMutex = new sun.security.pkcs11.wrapper.CK_LOCKMUTEX() {
                public void CK_LOCKMUTEX(Object mutex)
                throws sun.security.pkcs11.wrapper.PKCS11Exception
                {
                    try {
                        initArgs.LockMutex.CK_LOCKMUTEX(mutex);
                    } catch (PKCS11Exception ex) {
                        throw new sun.security.pkcs11.wrapper.PKCS11Exception(ex.getErrorCode(), null);
                    }
                }
            };
        }

        if (initArgs.UnlockMutex != null) {
            result.UnlockMutex = new sun.security.pkcs11.wrapper.CK_UNLOCKMUTEX() {
                public void CK_UNLOCKMUTEX(Object mutex)
                throws sun.security.pkcs11.wrapper.PKCS11Exception
                {
                    try {
                        initArgs.UnlockMutex.CK_UNLOCKMUTEX(mutex);
                    } catch (PKCS11Exception ex) {
                        throw new sun.security.pkcs11.wrapper.PKCS11Exception(ex.getErrorCode(), null);
                    }
                }
            };
        }

        // flags and pReserved are copied as they are, with pReserved shared by reference.
        result.flags = initArgs.flags;
        result.pReserved = initArgs.pReserved;

        return result;
    }

}
