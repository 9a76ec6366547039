/*
 * Base for XML signers: subclasses implement sign, which takes signature parameters, a profile
 * file, an output stream, a private key with its certificate chain and CRLs, and a provider, and
 * returns a DOM Document. The class also holds static state shared by every signer: a Vector of
 * progress listeners and a Properties table that setProperty mirrors into the Java system
 * properties. A class-wide lock and a per-instance lock are created for subclasses to synchronize
 * on.
 */
package hu.telvilia.cryptosigno.api;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;

public abstract class XmlSigner {

    /**
     * Each instance gets its own lock, separate from the class-wide sharedLock.
     */
    protected XmlSigner() {
        instanceLock = new Object();
    }

    public abstract Document sign(SignatureParameters sigParams, File xadesProfile, OutputStream outputStream, PrivateKey tokenPrivateKey, X509Certificate chain[], X509CRL crls[], Provider tokenProvider) throws InvalidKeyException, MalformedURLException, BadApiUsageException, ApiXMLException;
    
    public static void addProgressListener(ProgressListener progressListener) {
        // Null is ignored, and a listener already present by equals is not added again, so each
        // appears at most once.
        if (progressListener == null) {
            return;
        } else {
            if (!listeners.contains(progressListener)) {
                listeners.addElement(progressListener);
            }
            return;
        }
    }

    /**
     * Returns the live static Vector, so a caller's changes affect every signer.
     */
    public static Vector getProgressListeners() {
        return listeners;
    }

    public static void clearProgressListeners() {
        listeners.clear();
    }

    public static void setProperty(String key, String value) {
        // Writing to System too keeps the local table and the JVM-wide system property in step.
        properties.setProperty(key, value);
        System.setProperty(key, value);
    }

    public static String getProperty(String key) {
        // Reads only the local table, so a value set directly on System is not seen here.
        return properties.getProperty(key);
    }

    public static Properties getProperties() {
        return properties;
    }

    public static void removeProperty(String key) {
        if (key == null) {
            return;
        }
        properties.remove(key);
        // The system property is set to an empty string rather than removed.
        System.setProperty(key, "");
        // When Util.IsJava5 is true, a class and a one-argument static method named in stringTable
        // are resolved by reflection and called with the key. Any exception from lookup or call is
        // swallowed.
        if (Util.IsJava5()) {
            try {
                Class targetClass = Class.forName(stringTable[0]);
                Class params[] = {
                    Class.forName(stringTable[1])
                };
                Object args[] = {
                    key
                };
                Method method = targetClass.getMethod(stringTable[2], params);
                method.invoke(null, args);
            } catch (Exception e) {
                return;
            }
        }
    }

    public static void removeAllProperties() {
        // Keys are copied out first so removeProperty never changes properties while its keys are
        // being enumerated.
        Vector keys = new Vector();
        for (Enumeration e = properties.keys(); e.hasMoreElements(); keys.addElement((String)e.nextElement()));
        int i = 0;
        for (int n = keys.size(); i < n; removeProperty((String)keys.elementAt(i++)));
    }

    // XORs each character with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The result is interned, so equal results share one String instance.
        return new String(chars).intern();
    }

    /**
     * Class-wide lock, created in the static initializer.
     */
    protected static Object sharedLock;
    protected Object instanceLock;
    private static Vector listeners;
    private static Properties properties;
    /**
     * Holds the class and method names used by the reflective call in removeProperty; decode
     * builds them once, at class load.
     */
    private static final String[] stringTable = { decode(""), decode(""), decode("") };
    static {
        // The static fields are created at class load, so the static methods work before any
        // signer exists.
        listeners = new Vector();
        properties = new Properties();
        sharedLock = new Object();
    }
}
