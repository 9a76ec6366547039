/*
 * Picks and builds one of two PKCS11 implementations for a given native library name. GetPKCS11
 * first settles a debug flag from the DEBUG field and an optional system property, then asks
 * IsForceUsingSunPkcs11Wrapper which class to use. That check lets a system property override the
 * FORCE_USING_SUN_PKCS11_WRAPPER field and, when neither sets a value, decides from os.name and
 * os.arch. An IOException from the chosen constructor is rethrown, after optional logging to
 * standard output that uses the stack trace formatter, string repeater and OS tests found here.
 */
package telvilia.bale.pkcs11.bridge.api;

import java.io.IOException;

/**
 * Factory class to making/use an implementation of PKCS11 interface
 */
public class PKCS11Factory {

    /**
     * Default debug setting; the matching system property overrides it on each call to GetPKCS11
     * and IsDebugOn, but only when it equals "true" or "false" ignoring case.
     */
    public static boolean DEBUG = false;
    /**
     * The matching system property overrides this when it reads "true" or "false" ignoring case;
     * if the field itself holds any non-null value other than "true" (ignoring case), it counts as
     * false.
     */
    public static String  FORCE_USING_SUN_PKCS11_WRAPPER = null; //null, "true" or "false"


    /**
     * Protected so the class is used through its static methods; only subclasses or code in the
     * same package can create an instance.
     */
    protected PKCS11Factory() {
    }

    /**
     * Makes the same decision with debug output switched off.
     */
    public static boolean IsForceUsingSunPkcs11Wrapper() {
        return IsForceUsingSunPkcs11Wrapper(false);
    }

    /**
     * The value is resolved in this order: system property, then the static field, then a platform
     * default. With nothing set, Mac OS X gives false, Windows gives false when os.arch lacks "64"
     * (such as "x86") and true when it contains it (such as "amd64"), and any other OS, Linux for
     * example, gives true.
     */
    public static boolean IsForceUsingSunPkcs11Wrapper(boolean debugOn) {
        StringBuffer buff = new StringBuffer();
        boolean debug = debugOn;

        boolean isUseSunPkcs11Wrapper = false;
        String force = FORCE_USING_SUN_PKCS11_WRAPPER; //may be null

        //Step 1
        try {
            // Only "true" or "false" (ignoring case) replaces the field value, and any other text
            // leaves force unchanged; a failure while reading the property, such as a
            // SecurityException, is swallowed by the catch and also leaves it unchanged.
            String forceS = System.getProperty("telvilia.bale.pkcs11.bridge.api.PKCS11Factory.FORCE_USING_SUN_PKCS11_WRAPPER");
            if(forceS!=null) {
                boolean _force = false;
                if("true".equalsIgnoreCase(forceS)) {
                    force = "true";
                    _force = true;
                }
                if("false".equalsIgnoreCase(forceS)) {
                    force = "false";
                    _force = true;
                }
                if(debug) {
                    buff.setLength(0); //clear
                    if(_force) {
                        buff.append("IsForceUsingSunPkcs11Wrapper: Step 1: Found \"telvilia.bale.pkcs11.bridge.api.PKCS11Factory.FORCE_USING_SUN_PKCS11_WRAPPER\"");
                        buff.append(" System property with value: \"").append(force).append("\"");
                    } else {
                        buff.append("IsForceUsingSunPkcs11Wrapper: Step 1: \"telvilia.bale.pkcs11.bridge.api.PKCS11Factory.FORCE_USING_SUN_PKCS11_WRAPPER\"");
                        buff.append(" System property is not set");
                    }
                    System.out.println(buff.toString());
                }
            }
        } catch (Throwable th) {
            //ignore
        }

        // Nothing is assigned here, because isUseSunPkcs11Wrapper already holds false from its
        // declaration.
        if(debug) {
            buff.setLength(0); //clear
            buff.append("IsForceUsingSunPkcs11Wrapper: Step 2: initialize value with the default value \"false\"");
            System.out.println(buff.toString());
        }

        //Step 3
        if(force==null) {
            // Reached only when neither the property nor the field supplied a value.
            if(UnderMacOSX()) {
                isUseSunPkcs11Wrapper = false; //already so
                if(debug) {
                    buff.setLength(0); //clear
                    buff.append("IsForceUsingSunPkcs11Wrapper: Step 3a: Mac OS X: set value to \"false\"");
                    System.out.println(buff.toString());
                }
            } else {
                isUseSunPkcs11Wrapper = true;
                if(debug) {
                    buff.setLength(0); //clear
                    buff.append("IsForceUsingSunPkcs11Wrapper: Step 3b: Any OS: set value to \"true\"");
                    System.out.println(buff.toString());
                }
                // On Windows this can undo the true just set; a null os.arch leaves the value
                // true, and any exception in this block is swallowed with the value unchanged.
                if(UnderWindows()) {
                //Step 4: for Windows... really for Windows-32
                    try {
                        String arch = System.getProperty("os.arch");
                        if(arch!=null) {
                            // Any architecture string that contains "64" counts as 64-bit.
                            if(arch.indexOf("64") == -1)  {
                                isUseSunPkcs11Wrapper = false;
                                if(debug) {
                                    buff.setLength(0); //clear
                                    buff.append("IsForceUsingSunPkcs11Wrapper: Step 4a: Win32: set value to \"false\"");
                                    System.out.println(buff.toString());
                                }
                            } else {
                                if(debug) {
                                    buff.setLength(0); //clear
                                    buff.append("IsForceUsingSunPkcs11Wrapper: Step 4b: Win64: set value to \"true\"");
                                    System.out.println(buff.toString());
                                }
                            }
                        }
                    } catch(Throwable th){
                    //ignore
                    }
                }
            }
        } else {
        //Step 5
            isUseSunPkcs11Wrapper=false;
            // force is non-null here: either "true" or "false" from the property, or the raw field
            // value, so anything other than "true" ignoring case gives false.
            if("true".equalsIgnoreCase(force)) {
                isUseSunPkcs11Wrapper=true;
            }
            if(debug) {
                buff.setLength(0); //clear
                buff.append("IsForceUsingSunPkcs11Wrapper: Step 5: use the value from System property found in Step 1");
                System.out.println(buff.toString());
            }
        }

        if(debug) {
            buff.setLength(0); //clear
            buff.append("IsForceUsingSunPkcs11Wrapper: returns \"");
            buff.append(isUseSunPkcs11Wrapper).append("\"");
            System.out.println(buff.toString());
        }

        return isUseSunPkcs11Wrapper;
    }

    /**
     * Settles the debug flag the same way IsDebugOn does and passes it on, so the wrapper decision
     * logs its steps as well. Only IOException is caught here; it is logged with at most 1000
     * frames per exception and rethrown unchanged, while any other exception from either
     * constructor passes through without logging.
     */
    public static PKCS11 GetPKCS11(String libraryName) throws IOException{
        boolean debug = DEBUG;

        try {
            String d = System.getProperty("telvilia.bale.pkcs11.bridge.api.PKCS11Factory.DEBUG");
            if(d!=null){
                if("true".equalsIgnoreCase(d)) {
                    debug = true;
                }
                if("false".equalsIgnoreCase(d)) {
                    debug = false;
                }
            }
        } catch(Throwable th){
            //ignored
        }

        // true selects PKCS11SunWrapperImpl and false selects PKCS11Impl; if construction fails,
        // the other implementation is not tried.
        boolean forceSunPkcs11Wrapper = IsForceUsingSunPkcs11Wrapper(debug);

        StringBuffer buff = new StringBuffer();
        PKCS11 api = null;
        if(forceSunPkcs11Wrapper) {
            try {
                api = new PKCS11SunWrapperImpl(libraryName);
                if(debug) {
                    buff.setLength(0); //clear
                    buff.append("SUCCESS: telvilia.bale.pkcs11.bridge.api.PKCS11SunWrapperImpl created");
                    System.out.println(buff.toString());
                }
            } catch(IOException ioe) {
                if(debug) {
                    buff.setLength(0); //clear
                    buff.append("FAILED: Unable to create telvilia.bale.pkcs11.bridge.api.PKCS11SunWrapperImpl instance \n");
                    buff.append(ShortStackTraceWithLineNumber(ioe,"\n",1000,null));
                    System.out.println(buff.toString());
                }
                throw ioe;
            }
        } else {
            try {
                api = new PKCS11Impl(libraryName);
                if(debug) {
                    buff.setLength(0); //clear
                    buff.append("SUCCESS: telvilia.bale.pkcs11.bridge.api.PKCS11Impl created");
                    System.out.println(buff.toString());
                }
            } catch(IOException ioe) {
                if(debug) {
                    buff.setLength(0); //clear
                    buff.append("FAILED: Unable to create telvilia.bale.pkcs11.bridge.api.PKCS11Impl instance \n");
                    buff.append(ShortStackTraceWithLineNumber(ioe,"\n",1000,null));
                    System.out.println(buff.toString());
                }
                throw ioe;
            }
        }
        return api;
    }

    /**
     * Uses the same rule as the start of GetPKCS11: the DEBUG field, overridden by the system
     * property only when it reads "true" or "false" ignoring case.
     */
    public static boolean IsDebugOn(){
        boolean debug = DEBUG;

        try {
            String d = System.getProperty("telvilia.bale.pkcs11.bridge.api.PKCS11Factory.DEBUG");
            if(d!=null){
                if("true".equalsIgnoreCase(d)) {
                    debug = true;
                }
                if("false".equalsIgnoreCase(d)) {
                    debug = false;
                }
            }
        } catch(Throwable th){
            //ignored
        }

        return debug;
    }

    /**
     * Returns the stack trace (including causes) as string, with shortened frame lists
     * @param t Throwable (can not be null)
     * @param crlf sequence of chars to use as line separators between frames (can be null for use \n)
     * @param maxFramesPerException maximum stack frames to get for every exception (the rest becomes "... N more") (if <=0 all frames are taken )
     * @param stopIfFrameStartsWith can be used to stop getting frames if a frame is met whose class name starts with certain string (or null otherwise)
     * @return String
     */
    public static String ShortStackTraceWithLineNumber(Throwable t, String crlf, int maxFramesPerException, String stopIfFrameStartsWith) {
        String _crlf = "\n";
        if(crlf!=null) {
            _crlf = crlf;
        }
        StringBuffer sb = new StringBuffer();
        Throwable _t = t;
        int level = 1;
        // Walks the cause chain; level grows by one for each cause, so each exception's frames are
        // indented two spaces further, and a null message is printed as "null".
        while(_t!=null) {
            if(level>1) {
                sb.append("\nCaused by: ").append(_t.getClass().getName()).append(": ");
            } else {
                sb.append(_t.getClass().getName()).append(": ");
            }
            String msg = _t.getMessage();
            sb.append(msg);

            StackTraceElement[] elements = _t.getStackTrace();
            if(elements!=null) {
                for(int i=0; i<elements.length; i++){
                    String frame = elements[i].getClassName();
                    sb.append(_crlf);
                    sb.append(Replicate("  ", level));
                    sb.append(frame);
                    // A frame with a non-negative line number also gets the full StackTraceElement
                    // text in parentheses after its class name, while an unknown (-1) or native
                    // (-2) line number shows the class name alone.
                    if(elements[i].getLineNumber()>=0) {
                        sb.append(" (").append(elements[i]).append(")");
                    }
                    // The frame that reaches the limit is printed before the summary. For example,
                    // 5 frames with a limit of 2 prints frames 0 and 1 and then "... 3 more", and
                    // a limit equal to the frame count still adds "... 0 more".
                    if(maxFramesPerException>0) {
                        if(i+1==maxFramesPerException) {
                            sb.append(_crlf);
                            sb.append(Replicate("  ", level));
                            sb.append("... ");
                            sb.append(elements.length-(i+1)).append(" more");
                            break;
                        }
                    }
                    // The matching frame is printed before the listing stops, so the summary
                    // counts only the frames after it.
                    if(stopIfFrameStartsWith!=null) {
                        if(frame.startsWith(stopIfFrameStartsWith)) {
                            sb.append(_crlf);
                            sb.append(Replicate("  ", level));
                            sb.append("... ");
                            sb.append(elements.length-(i+1)).append(" more");
                            break;
                        }
                    }
                }
            }
            _t = _t.getCause();
            level++;
        }
        return sb.toString();
    }

    private static String replicateToLengthOf(String repl,String str){
        return Replicate(repl, str.length());
    }

    /**
     * A count of zero or less returns an empty string; ShortStackTraceWithLineNumber uses this to
     * indent two spaces per level.
     */
    public static String Replicate(String repl, int nrReplicate) {
        StringBuffer sb = new StringBuffer();
        for(int i=0; i<nrReplicate; i++) {
            sb.append(repl);
        }
        return sb.toString();
    }

    /**
     * Checks the start of os.name ignoring case, so any value beginning with "Windows" counts.
     */
    public static boolean UnderWindows() {
        boolean result = false;
        String os = System.getProperty("os.name");
        if(os.toLowerCase().startsWith("windows")) {
            result = true;
        }
        return result;
    }

    /**
     * os.name must begin with "Mac OS X" ignoring case, so a value of just "Mac OS" returns false.
     */
    public static boolean UnderMacOSX() {
        boolean result = false;

        String os = System.getProperty("os.name");
        if(os.toLowerCase().startsWith("mac os x")) {
            result = true;
        }
        return result;
    }
}
