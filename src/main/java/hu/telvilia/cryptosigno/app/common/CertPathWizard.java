package hu.telvilia.cryptosigno.app.common;

import hu.telvilia.cryptosigno.api.ApiException;
import hu.telvilia.cryptosigno.api.BadApiUsageException;
import hu.telvilia.cryptosigno.api.CertPathProcessor;
import hu.telvilia.cryptosigno.api.CertPathResult;
import hu.telvilia.cryptosigno.api.CertificateManager;
import hu.telvilia.cryptosigno.api.TrustAnchorStore;
import hu.telvilia.cryptosigno.api.UnknownCertificateIssuerException;
import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.core.A2ApiControl;
import hu.telvilia.cryptosigno.api.a2.ocsp.OCSPUtils;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.OcspResponse;
import hu.telvilia.cryptosigno.api.a2.timestamp.HttpInitializer;
import hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.XMLSignatureFactory;
import hu.telvilia.cryptosigno.app.common.ades.VerificationResultListObject;
import hu.telvilia.cryptosigno.app.common.certificates.AppConfig;
import hu.telvilia.cryptosigno.app.common.config.ClassLoaderAnchor;
import hu.telvilia.cryptosigno.app.common.config.ConfigurableApp;
import hu.telvilia.cryptosigno.app.common.config.DefaultCRLAccessHelper2;
import hu.telvilia.cryptosigno.app.common.io.SupervisedIO;
import hu.telvilia.jce.provider.addendum.CG;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.Provider;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathBuilderResult;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.CertificateException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.security.auth.login.LoginException;
import javax.security.auth.x500.X500Principal;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import telvilia.cert.CERT_;
import telvilia.ext.Base64Decoder;
import telvilia.ext.Base64Encoder;
import telvilia.ext.client.AppAssistant;
import telvilia.tsa.asn.tsp.TimeStampResp;
import telvilia.util.UTIL_;

/**
 * Instance state is the three certificate lists, the optional control, the processor, the debug
 * flag and the per-instance path cache; the static fields (switches, AIA cache, embedded
 * certificate, decrypted blob, key characters) are shared by every instance and every static
 * caller.
 */
public class CertPathWizard extends AbstractObjectWithPropertyChangeSupport {

    /**
     * Text table built once at class load; messages, property names, markers, resource names and
     * map keys below are all looked up by index, and indexes used reach 126, so inserting or
     * removing an entry shifts every later use.
     */
    private static final String[] strings = {decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars(""))};

    /**
     * Shared commons-logging logger; it is declared before the static blocks that log failures, so
     * textual order guarantees it exists when they run.
     */
    protected static Log log = LogFactory.getLog(decodeChars(prepareChars("")));

    /**
     * Turned on only when the system property whose name is decoded next equals strings[90],
     * ignoring case; any failure while reading the property, such as a security refusal, leaves it
     * off. It gates the debug traces of findIssuer and findTrustedIssuer.
     */
    public static boolean LOG_FindIssuer = false;
    static {
        String pn = decodeChars(prepareChars(""));
        try {
            String s = System.getProperty(pn);
            // equalsIgnoreCase on a null value is false, so an unset property keeps the flag false
            // without reaching the catch.
            if (strings[90].equalsIgnoreCase(s)) {
                LOG_FindIssuer = true;
            }
        } catch (Throwable tx) {
        }
    }
    /**
     * Same pattern as LOG_FindIssuer; it gates the debug and info traces of
     * collectAiaCertificates, getCachedCertificate and putCachedCertificate.
     */
    public static boolean LOG_ProcessAIA = false;
    static {
        String pn = decodeChars(prepareChars(""));
        try {
            String s = System.getProperty(pn);
            if (strings[90].equalsIgnoreCase(s)) {
                LOG_ProcessAIA = true;
            }
        } catch (Throwable tx) {
        }
    }
    /**
     * Same pattern again; it gates the traces written by getCachedCertPath and putCachedCertPath.
     */
    public static boolean LOG_CertPathCaching = false;
    static {
        String pn = decodeChars(prepareChars(""));
        try {
            String s = System.getProperty(pn);
            if (strings[90].equalsIgnoreCase(s)) {
                LOG_CertPathCaching = true;
            }
        } catch (Throwable tx) {
        }
    }

    /**
     * Time budget, in seconds, for the date loop of buildCertPath(X509Certificate, StringBuffer).
     * It is public and mutable and read at each call; the check happens only after an attempt
     * finishes, so one slow attempt can run past it.
     */
    public static int MAX_SECOND_TO_CERTPATH_BUILD = 30;

    /**
     * On by default and read at every lookup and store, so changing it at run time affects later
     * calls immediately.
     */
    public static boolean ENABLE_AIA_CACHING = true;
    static {
        String pn = decodeChars(prepareChars(""));
        try {
            String s = System.getProperty(pn);
            // caching can only be switched off explicitly
            String disable = decodeChars(prepareChars(""));
            // Only a case-insensitive match with the decoded disabling value turns caching off; an
            // unset or different property keeps it on.
            if (disable.equalsIgnoreCase(s)) {
                ENABLE_AIA_CACHING = false;
            }
        } catch (Throwable tx) {
        }
    }
    /**
     * Upper bound on entries in the shared AIA cache; putCachedCertificate clears the whole map
     * once this many are held.
     */
    public static int AIA_CACHE_MAX_SIZE = 1000;
    static {
        String pn = decodeChars(prepareChars(""));
        try {
            String s = System.getProperty(pn);
            // A missing property makes parseInt throw on null, and a non-numeric one throws too;
            // both are swallowed and leave the default. Example: a value of 0 or 20000 keeps 1000,
            // a value of 500 sets 500.
            int mcs = Integer.parseInt(s);
            if (mcs > 0 && mcs <= 10000) {
                AIA_CACHE_MAX_SIZE = mcs;
            }
        } catch (Throwable tx) {
        }
    }
    /**
     * Process-wide map from CA issuer access location to downloaded certificate, guarded by
     * synchronizing on the map itself; entries never expire and are dropped only when the whole
     * map is cleared at capacity.
     */
    protected static SortedMap<String, X509Certificate> aiaCache = new TreeMap<String, X509Certificate>();

    /**
     * On by default; when off, every attempt in buildCertPath skips both lookup and store, and the
     * cache helpers return null.
     */
    public static boolean ENABLE_CERTPATH_CACHING = true;
    static {
        String pn = decodeChars(prepareChars(""));
        try {
            String s = System.getProperty(pn);
            // caching can only be switched off explicitly
            String disable = decodeChars(prepareChars(""));
            if (disable.equalsIgnoreCase(s)) {
                ENABLE_CERTPATH_CACHING = false;
            }
        } catch (Throwable tx) {
        }
    }
    /**
     * Same 1 to 10000 rule as AIA_CACHE_MAX_SIZE. It bounds the number of distinct certificate
     * keys in one instance's certPathCache, not the number of dated entries under one key.
     */
    protected static int certPathCacheMaxSize = 1000;
    static {
        String pn = decodeChars(prepareChars(""));
        try {
            String s = System.getProperty(pn);
            int mcs = Integer.parseInt(s);
            if (mcs > 0 && mcs <= 10000) {
                certPathCacheMaxSize = mcs;
            }
        } catch (Throwable tx) {
        }
    }
    /**
     * cacheTtlMillis is computed from this value once at class load, 60 * 60 * 1000 = 3,600,000
     * ms; nothing in the class assigns either field afterwards.
     */
    private static int cacheTtlMinutes = 60;
    /**
     * Width of the window getCachedCertPath accepts on either side of the requested date; the
     * paths of one certificate are held in a map keyed by build date and guarded by synchronizing
     * on the outer map.
     */
    private static long cacheTtlMillis = cacheTtlMinutes * 60 * 1000;
    // paths are cached by the wizard that built them, as another wizard trusts other certificates
    private TreeMap<String, TreeMap<Date, CertPathResult>> certPathCache = new TreeMap<String, TreeMap<Date, CertPathResult>>();

    /**
     * Sixteen characters filled slot by slot at class load; turned into a String and placed in the
     * CG configuration whenever a path attempt asks the CG object for a certificate.
     */
    private static char[] keyChars;
    /**
     * Second sixteen-character key, used only as the key argument to CryptoHelper.decrypt2 on the
     * embedded blob.
     */
    private static char[] keyCharsAlt;
    static {
        keyChars = new char[16];
        // blank entries leave the key chars 0
        try {
        keyChars[0] = "".toCharArray()[0];
        keyChars[1] = "".toCharArray()[0];
        keyChars[2] = "".toCharArray()[0];
        keyChars[3] = "".toCharArray()[0];
        keyChars[4] = "".toCharArray()[0];
        keyChars[5] = "".toCharArray()[0];
        keyChars[6] = "".toCharArray()[0];
        keyChars[7] = "".toCharArray()[0];
        keyChars[8] = "".toCharArray()[0];
        keyChars[9] = "".toCharArray()[0];
        keyChars[10] = "".toCharArray()[0];
        keyChars[11] = "".toCharArray()[0];
        keyChars[12] = "".toCharArray()[0];
        keyChars[13] = "".toCharArray()[0];
        keyChars[14] = "".toCharArray()[0];
        keyChars[15] = "".toCharArray()[0];
        } catch (ArrayIndexOutOfBoundsException blank) {
        }
    }

    static {
        keyCharsAlt = new char[16];
        // blank entries leave the key chars 0
        try {
        keyCharsAlt[0] = "".toCharArray()[0];
        keyCharsAlt[1] = "".toCharArray()[0];
        keyCharsAlt[2] = "".toCharArray()[0];
        keyCharsAlt[3] = "".toCharArray()[0];
        keyCharsAlt[4] = "".toCharArray()[0];
        keyCharsAlt[5] = "".toCharArray()[0];
        keyCharsAlt[6] = "".toCharArray()[0];
        keyCharsAlt[7] = "".toCharArray()[0];
        keyCharsAlt[8] = "".toCharArray()[0];
        keyCharsAlt[9] = "".toCharArray()[0];
        keyCharsAlt[10] = "".toCharArray()[0];
        keyCharsAlt[11] = "".toCharArray()[0];
        keyCharsAlt[12] = "".toCharArray()[0];
        keyCharsAlt[13] = "".toCharArray()[0];
        keyCharsAlt[14] = "".toCharArray()[0];
        keyCharsAlt[15] = "".toCharArray()[0];
        } catch (ArrayIndexOutOfBoundsException blank) {
        }
    }

    /**
     * Base64 text assembled from decoded pieces; the block below decodes it, runs it through
     * CryptoHelper.decrypt2 with keyCharsAlt and keeps the bytes in decodedData for the CG
     * configurations.
     */
    private static StringBuffer encodedData = null;
    private static byte[] decodedData = null;
    static {
        encodedData = new StringBuffer();
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        encodedData.append(decodeChars(prepareChars("")));
        // Any failure in decoding or decryption is logged as an error and leaves decodedData null;
        // class loading still completes and later CG configurations receive that null value.
        try {
            Base64Decoder decoder = new Base64Decoder();
            byte[] eco = decoder.decodeBuffer(encodedData.toString());
            ByteArrayInputStream bais = new ByteArrayInputStream(eco);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            CryptoHelper.decrypt2(keyCharsAlt, bais, baos);
            decodedData = baos.toByteArray();
            // The text buffer is emptied only after success, so the assembled text remains only
            // when decryption failed.
            encodedData.setLength(0);
        } catch (Throwable tx) {
            log.error(decodeChars(prepareChars("")), tx);
        }
    }

    /**
     * Text built line by line with CRLF separators, parsed once by CERT_.CertificateFromString
     * into crossCaParsed, then emptied.
     */
    private static StringBuffer crossCaPem = new StringBuffer();
    private static X509Certificate crossCaParsed = null;
    static {
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        crossCaPem.append(decodeChars(prepareChars(""))).append(UTIL_.CRLF);
        // If parsing fails the error is logged, crossCaParsed stays null, and so does
        // CROSS_CA_ROOT_CERTIFICATE, which every path attempt then compares against.
        try {
            crossCaParsed = (X509Certificate) CERT_.CertificateFromString(crossCaPem.toString());
            crossCaPem.setLength(0);
        } catch (Throwable tx) {
            log.error(decodeChars(prepareChars("")), tx);
        }
    }

    /**
     * Embedded certificate used throughout: buildCertPath and buildCertPathWithFallback take it
     * out of the trust-anchor registry during their registry attempts, the issuer and self
     * attempts add it as an anchor, buildChainList searches it first, trimChain treats a chain
     * ending in it specially, and putCachedCertPath refuses to cache any path that contains it.
     */
    public static final X509Certificate CROSS_CA_ROOT_CERTIFICATE = crossCaParsed;

    /**
     * Private and not assigned anywhere else in the class, so the registry removal it guards runs
     * whenever the registry holds the embedded certificate.
     */
    private static boolean crossCaEnabled = true;

    /**
     * The add methods copy only X509Certificate elements and skip duplicates by equals; the set
     * methods replace a list wholesale. Getters return these live lists, so a caller's changes
     * affect later builds.
     */
    protected ArrayList<X509Certificate> trustedCertificates = null;
    protected ArrayList<X509Certificate> controlCertificates = null;
    /**
     * Set only by addControlCertificates. When null, the build methods fall back to the control of
     * the application's configuration manager, and attempt 1 of buildCertPath is skipped entirely.
     */
    private A2ApiControl control = null;
    protected ArrayList<X509Certificate> intermediateCertificates = null;
    /**
     * Required; the four-argument constructor throws NullPointerException when it is null.
     */
    protected CertPathProcessor api = null;
    /**
     * Debug traces need this flag and debug level on the logger together; log events sent through
     * fireLogEvent depend on isLogEnabled instead.
     */
    protected boolean debugMode;

    /**
     * The configuration entries' trusted, intermediate and other certificates are all merged into
     * the trusted input; the intermediate input is null, so the intermediate list starts empty.
     */
    public CertPathWizard(CertPathProcessor api, List<AppConfig> project, StringBuffer report) {
        this(api, null, collectCertificates(project), report);
    }

    /**
     * Same as the configuration constructor, with the certificates gathered from the verification
     * results as trusted input.
     */
    public CertPathWizard(CertPathProcessor api, VerificationResultListObject verList, StringBuffer report) {
        this(api, null, collectCertificates(verList), report);
    }

    /**
     * Copies trusted and intermediate input into fresh lists and writes a numbered line per input
     * element into a private buffer, which is appended to report in one step only when report is
     * not null. With OBUG at zero an added certificate gets strings[5], a duplicate strings[8] and
     * a non-certificate strings[7].
     */
    public CertPathWizard(CertPathProcessor api, Collection trustedCerts, Collection intermediateCerts, StringBuffer report) {
        super();
        StringBuffer masterBuffer = new StringBuffer();
        if (api == null) {
            // The processor is checked before any list is created, so a failed construction leaves
            // no partial state.
            throw new NullPointerException(strings[120]);
        }
        this.api = api;
        trustedCertificates = new ArrayList<X509Certificate>();
        intermediateCertificates = new ArrayList<X509Certificate>();
        controlCertificates = new ArrayList<X509Certificate>();
        debugMode = false;
        if (trustedCerts != null && trustedCerts.size() > 0) {
            masterBuffer.append(strings[117]);
            int i = 0;
            int lim = trustedCerts.size();
            // i counts every element, certificates or not, so the numbers i + 1 of lim match input
            // positions. Example: three inputs whose second is a String produce entries numbered
            // 1, 2 and 3, the second tagged with strings[7].
            for (Object o : trustedCerts) {
                if (o instanceof X509Certificate) {
                    X509Certificate xc = (X509Certificate) o;
                    if (!trustedCertificates.contains(xc)) {
                        trustedCertificates.add(xc);
                        masterBuffer.append(i + 1).append("").append(lim).append(strings[5])
                                .append(CertificateHelper.describeCertificate(xc)).append("\n");
                        if (OBUG != 0) {
                            masterBuffer.append(i + 1).append("").append(lim).append(strings[8])
                                    .append(CertificateHelper.describeCertificate(xc)).append("\n");
                        }
                    } else {
                        masterBuffer.append(i + 1).append("").append(lim).append(strings[8])
                                .append(CertificateHelper.describeCertificate(xc)).append("\n");
                    }
                    if (OBUG != 0) {
                        masterBuffer.append(i + 1).append("").append(lim).append(strings[7]).append(o).append("\n");
                    }
                } else {
                    masterBuffer.append(i + 1).append("").append(lim).append(strings[7]).append(o).append("\n");
                }
                i++;
                // With OBUG non-zero only the first input element is handled; the same cut appears
                // in the other numbered loops of this class.
                if (OBUG != 0) {
                    break;
                }
            }
        }
        if (intermediateCerts != null && intermediateCerts.size() > 0) {
            masterBuffer.append(strings[119]);
            int i = 0;
            int lim = intermediateCerts.size();
            for (Object o : intermediateCerts) {
                if (o instanceof X509Certificate) {
                    X509Certificate xc = (X509Certificate) o;
                    if (!intermediateCertificates.contains(xc)) {
                        intermediateCertificates.add(xc);
                        masterBuffer.append(i + 1).append("").append(lim).append(strings[5])
                                .append(CertificateHelper.describeCertificate(xc)).append("\n");
                        if (OBUG != 0) {
                            masterBuffer.append(i + 1).append("").append(lim).append(strings[8])
                                    .append(CertificateHelper.describeCertificate(xc)).append("\n");
                        }
                    } else {
                        masterBuffer.append(i + 1).append("").append(lim).append(strings[8])
                                .append(CertificateHelper.describeCertificate(xc)).append("\n");
                    }
                    if (OBUG != 0) {
                        masterBuffer.append(i + 1).append("").append(lim).append(strings[7]).append(o).append("\n");
                    }
                } else {
                    masterBuffer.append(i + 1).append("").append(lim).append(strings[7]).append(o).append("\n");
                }
                i++;
                if (OBUG != 0) {
                    break;
                }
            }
        }
        // The closing strings[118] line appears only if at least one certificate ended up in
        // either list, not merely when input was given.
        if (trustedCertificates.size() + intermediateCertificates.size() > 0) {
            masterBuffer.append(strings[118]);
        }
        // A null report discards the listing; construction itself is unaffected.
        if (report != null) {
            report.append(masterBuffer);
        }
    }

    /**
     * Setting this does not clear or rebuild the cached paths; it only changes what is traced.
     */
    public void setDebugMode(boolean b) {
        this.debugMode = b;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    public void addTrustedCertificates(Collection certs) {
        addTrustedCertificates(certs, null);
    }

    /**
     * Same filtering and numbering as the constructor. Certificates added here apply to the next
     * build, but paths already cached for this instance are not removed, so a cached result can
     * still be returned for the same certificate and date window.
     */
    public void addTrustedCertificates(Collection certs, StringBuffer output) {
        StringBuffer report = new StringBuffer();
        if (certs != null && certs.size() > 0) {
            report.append(strings[98]);
            int i = 0;
            int lim = certs.size();
            for (Object o : certs) {
                if (o instanceof X509Certificate) {
                    X509Certificate xc = (X509Certificate) o;
                    if (!trustedCertificates.contains(xc)) {
                        trustedCertificates.add(xc);
                        report.append(i + 1).append("").append(lim).append(strings[5])
                                .append(CertificateHelper.describeCertificate(xc)).append("\n");
                        if (OBUG != 0) {
                            report.append(i + 1).append("").append(lim).append(strings[8])
                                    .append(CertificateHelper.describeCertificate(xc)).append("\n");
                        }
                    } else {
                        report.append(i + 1).append("").append(lim).append(strings[8])
                                .append(CertificateHelper.describeCertificate(xc)).append("\n");
                    }
                    if (OBUG != 0) {
                        report.append(i + 1).append("").append(lim).append(strings[7]).append(o).append("\n");
                    }
                } else {
                    report.append(i + 1).append("").append(lim).append(strings[7]).append(o).append("\n");
                }
                i++;
                if (OBUG != 0) {
                    break;
                }
            }
            // The strings[4] trailer is written only when the input was non-empty, and output
            // receives nothing at all when it is null.
            report.append(strings[4]);
        }
        if (output != null) {
            output.append(report);
        }
    }

    public void addControlCertificates(Collection certs, A2ApiControl control) {
        addControlCertificates(certs, control, null);
    }

    /**
     * this.control is replaced even when certs is null or empty; together with at least one
     * intermediate or control certificate that enables attempt 1 of buildCertPath and the
     * explicit-control paths of buildCertPathWithFallback.
     */
    public void addControlCertificates(Collection certs, A2ApiControl control, StringBuffer output) {
        StringBuffer report = new StringBuffer();
        this.control = control;
        if (certs != null && certs.size() > 0) {
            report.append(strings[6]);
            int i = 0;
            int lim = certs.size();
            for (Object o : certs) {
                if (o instanceof X509Certificate) {
                    X509Certificate xc = (X509Certificate) o;
                    if (!controlCertificates.contains(xc)) {
                        controlCertificates.add(xc);
                        report.append(i + 1).append("").append(lim).append(strings[5])
                                .append(CertificateHelper.describeCertificate(xc)).append("\n");
                        if (OBUG != 0) {
                            report.append(i + 1).append("").append(lim).append(strings[8])
                                    .append(CertificateHelper.describeCertificate(xc)).append("\n");
                        }
                    } else {
                        report.append(i + 1).append("").append(lim).append(strings[8])
                                .append(CertificateHelper.describeCertificate(xc)).append("\n");
                    }
                    if (OBUG != 0) {
                        report.append(i + 1).append("").append(lim).append(strings[7]).append(o).append("\n");
                    }
                } else {
                    report.append(i + 1).append("").append(lim).append(strings[7]).append(o).append("\n");
                }
                i++;
                if (OBUG != 0) {
                    break;
                }
            }
            report.append(strings[4]);
        }
        if (output != null) {
            output.append(report);
        }
    }

    /**
     * Live list; changes made through it affect the next buildCertPathWithFallback run.
     */
    public Collection<X509Certificate> getControlCertificates() {
        return this.controlCertificates;
    }

    /**
     * A fresh list is made, so later changes to the caller's collection do not reach this wizard;
     * elements are taken as given, with no duplicate or type check.
     */
    public void setTrustedCertificates(Collection<X509Certificate> certs) {
        this.trustedCertificates = new ArrayList<X509Certificate>();
        if (certs != null && certs.size() > 0) {
            trustedCertificates.addAll(certs);
        }
    }

    /**
     * Live list, also read by trimChain and the issuer and self attempts.
     */
    public Collection<X509Certificate> getTrustedCertificates() {
        return trustedCertificates;
    }

    public void addIntermediateCertificates(Collection certs) {
        addIntermediateCertificates(certs, null);
    }

    /**
     * Same filtering and report layout as addTrustedCertificates, with strings[85] as the heading.
     */
    public void addIntermediateCertificates(Collection certs, StringBuffer output) {
        StringBuffer report = new StringBuffer();
        if (certs != null && certs.size() > 0) {
            report.append(strings[85]);
            int i = 0;
            int lim = certs.size();
            for (Object o : certs) {
                if (o instanceof X509Certificate) {
                    X509Certificate xc = (X509Certificate) o;
                    if (!intermediateCertificates.contains(xc)) {
                        intermediateCertificates.add(xc);
                        report.append(i + 1).append("").append(lim).append(strings[5])
                                .append(CertificateHelper.describeCertificate(xc)).append("\n");
                        if (OBUG != 0) {
                            report.append(i + 1).append("").append(lim).append(strings[8])
                                    .append(CertificateHelper.describeCertificate(xc)).append("\n");
                        }
                    } else {
                        report.append(i + 1).append("").append(lim).append(strings[8])
                                .append(CertificateHelper.describeCertificate(xc)).append("\n");
                    }
                    if (OBUG != 0) {
                        report.append(i + 1).append("").append(lim).append(strings[7]).append(o).append("\n");
                    }
                } else {
                    report.append(i + 1).append("").append(lim).append(strings[7]).append(o).append("\n");
                }
                i++;
                if (OBUG != 0) {
                    break;
                }
            }
            report.append(strings[4]);
        }
        if (output != null) {
            output.append(report);
        }
    }

    /**
     * Replaces the list with a fresh copy, as setTrustedCertificates does.
     */
    public void setIntermediateCertificates(Collection<X509Certificate> certs) {
        this.intermediateCertificates = new ArrayList<X509Certificate>();
        if (certs != null && certs.size() > 0) {
            intermediateCertificates.addAll(certs);
        }
    }

    public Collection<X509Certificate> getIntermediateCertificates() {
        return intermediateCertificates;
    }

    public CertPathProcessor getApi() {
        return api;
    }

    public X509Certificate[] buildCertificateChain(X509Certificate certificate) {
        return buildCertificateChain(certificate, null);
    }

    /**
     * Returns the path certificates followed by the trust anchor's certificate. A null date runs
     * the multi-date search, a given date a single build. A null build result returns null.
     */
    public X509Certificate[] buildCertificateChain(X509Certificate certificate, Date date) {
        CertPathResult cpr = null;
        if (date != null) {
            cpr = buildCertPath(certificate, date);
        } else {
            cpr = buildCertPath(certificate);
        }
        // Null means every attempt failed or returned nothing for all tried dates.
        if (cpr == null) {
            return (X509Certificate[]) null;
        }
        StringBuffer sb = new StringBuffer();
        X509Certificate[] chain = null;
        try {
            List p = cpr.getBuilderResult().getCertPath().getCertificates();
            // The array is one longer than the path because PKIX paths leave out the anchor.
            // Example: a path of end certificate and issuer gives three elements, the third being
            // the anchor.
            chain = new X509Certificate[p.size() + 1];
            int i = 0;
            for (Object co : p) {
                X509Certificate xc = (X509Certificate) co;
                chain[i++] = xc;
                if (OBUG != 0) {
                    break;
                }
            }
            // If reading the builder or anchor result throws, the catch blocks only log at debug
            // level and the method returns whatever chain was allocated, null if the path itself
            // could not be read.
            chain[i] = cpr.getTrustAnchor().getTrustedCert();
            return chain;
        } catch (CertPathBuilderException cpbx) {
            sb.setLength(0);
            sb.append(strings[44]);
            sb.append("\n");
            sb.append(CertificateHelper.describeThrowable(cpbx));
            log.debug(sb.toString());
        } catch (CertPathValidatorException cpvx) {
            sb.setLength(0);
            sb.append(strings[44]);
            sb.append("\n");
            sb.append(CertificateHelper.describeThrowable(cpvx));
            log.debug(sb.toString());
        }
        return chain;
    }

    public CertPathResult buildCertPath(X509Certificate x509Certificate) {
        return buildCertPath(x509Certificate, (StringBuffer) null);
    }

    /**
     * Tries a series of validation dates: now, the start and end of the validity
     * period, then monthly and weekly steps inside it, until a path is found.
     */
    public CertPathResult buildCertPath(X509Certificate x509Certificate, StringBuffer error_output) {
        // Tries a list of dates in order until one yields a path; the single-date overload does
        // the real work and this loop only chooses dates, limits time and reports.
        CertPathResult a2res = null;
        Calendar cal = null;
        // Order matters because the first success ends the loop: now, one minute after notBefore,
        // one minute before notAfter, then monthly steps forward, then weekly steps back.
        List<Date> dates = new ArrayList<Date>();
        dates.add(new Date());
        cal = new GregorianCalendar();
        cal.setTime(x509Certificate.getNotBefore());
        // One minute inside each end of the validity period avoids testing at the exact boundary
        // instants.
        cal.add(Calendar.MINUTE, 1);
        dates.add(cal.getTime());
        cal = new GregorianCalendar();
        cal.setTime(x509Certificate.getNotAfter());
        cal.add(Calendar.MINUTE, -1);
        dates.add(cal.getTime());
        cal = new GregorianCalendar();
        cal.setTime(x509Certificate.getNotBefore());
        // The month loop stops at the first step after notAfter; a step landing exactly on
        // notAfter is still tried. Example: a certificate valid exactly three months adds
        // notBefore plus one, two and three months.
        do {
            cal.add(Calendar.MONTH, 1);
            if (cal.getTime().after(x509Certificate.getNotAfter()) && OBUG == 0) {
                break;
            }
            dates.add(cal.getTime());
        } while (OBUG == 0);
        cal = new GregorianCalendar();
        cal.setTime(x509Certificate.getNotAfter());
        // Seven-day steps back from notAfter, stopping at the first one before notBefore; a
        // certificate valid 91 days adds 13 weekly dates.
        do {
            cal.add(Calendar.DAY_OF_MONTH, -7);
            if (cal.getTime().before(x509Certificate.getNotBefore()) && OBUG == 0) {
                break;
            }
            dates.add(cal.getTime());
        } while (OBUG == 0);
        StringBuffer sb = new StringBuffer();
        int dl = dates.size();
        int di = 0;
        sb.append(strings[122]);
        long started = System.currentTimeMillis();
        // Example: with the default 30 the limit is 30,000 ms, compared against the time elapsed
        // since the loop began.
        int timeLimit = MAX_SECOND_TO_CERTPATH_BUILD * 1000;
        StringBuffer errorBuffer = new StringBuffer();
        while (di < dl) {
            Date date = dates.get(di);
            if (di > 0) {
                sb.append("");
            }
            sb.append(UTIL_.Left(Util.FormatDate(date), 10));
            errorBuffer.setLength(0);
            // errorBuffer is emptied before each date so that only the current attempt's final
            // text is tested below.
            a2res = buildCertPath(x509Certificate, date, errorBuffer);
            if (a2res != null) {
                sb.append(strings[121]);
                if (OBUG == 0) {
                    break;
                }
            }
            // Only this exit writes to error_output, and only the text that the single-date
            // overload produced for this date; the other exits leave it untouched.
            if (errorBuffer.toString().startsWith(strings[77])) {
                // no other date can help either
                if (error_output != null) {
                    error_output.append(errorBuffer);
                }
                return null;
            }
            di++;
            // When the budget runs out no path has been found, since success breaks first with
            // OBUG at zero, so the method returns null after logging the timeout note.
            if (System.currentTimeMillis() - started > timeLimit) {
                sb.append(" ").append(MAX_SECOND_TO_CERTPATH_BUILD).append(strings[123]);
                break;
            }
        }
        if (log.isDebugEnabled()) {
            log.debug(sb.toString());
        }
        return a2res;
    }

    public CertPathResult buildCertPath(X509Certificate certificate, Date date) {
        return buildCertPath(certificate, date, null);
    }

    /**
     * Runs up to six attempts for one date; each attempt's result is returned as soon as it
     * completes without exception, and an exception moves on to the next attempt while setting a
     * flag used for the final error text.
     */
    public CertPathResult buildCertPath(X509Certificate certificate, Date date, StringBuffer error_output) {
        // Decides whether progress is also sent as events through fireLogEvent, independent of
        // debug mode and logger level.
        boolean collectProcessAiaLogData = isLogEnabled();
        StringBuffer sb = new StringBuffer();
        // When CertificateHelper reports it is not available, no attempt is made and null is
        // returned without writing to error_output.
        if (!CertificateHelper.isAvailable()) {
            if (isDebugMode() && log.isDebugEnabled()) {
                log.debug(strings[69]);
            }
            if (collectProcessAiaLogData) {
                fireLogEvent(1000, strings[69]);
            }
            return null;
        }
        // A null date is replaced by the control's service date, falling back to the local clock
        // when no control can be reached or the call fails.
        if (date == null) {
            try {
                A2ApiControl ac = this.control;
                if (ac == null) {
                    ac = ((ConfigurableApp) AppAssistant.GetApp()).getConfigManager().getControl();
                }
                date = ac.serviceGetCurrentDate();
            } catch (Throwable tx) {
            }
            if (date == null) {
                date = new Date();
            }
        }
        // markers of attempts that failed because no path exists at all
        boolean firstAttemptFailed = false;
        // Only when issuerUnknown, registryPathNotFound, aiaPathNotFound, noTrustedIssuer and
        // notTrustedItself are all true is strings[77] written to error_output, which makes the
        // multi-date loop give up.
        boolean issuerUnknown = false;
        boolean registryPathNotFound = false;
        boolean aiaPathNotFound = false;
        // Looked up again here so that tas is available to attempt 2 even when a date was passed
        // in and the lookup above was skipped.
        A2ApiControl ac = this.control;
        TrustAnchorStore tas = null;
        if (ac == null) {
            try {
                ac = ((ConfigurableApp) AppAssistant.GetApp()).getConfigManager().getControl();
            } catch (Throwable tx) {
            }
        }
        if (ac != null) {
            try {
                tas = ac.serviceGetTrustAnchorRegistry();
            } catch (Throwable tx) {
            }
        }
        CertPathResult a2res = null;
        if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
            sb.setLength(0);
            sb.append(strings[59]).append(CG.CertificateDescription(certificate));
            sb.append(strings[54]).append(Util.FormatDate(date)).append(strings[78]);
            sb.append(CG.CertificateDescription(certificate));
            if (isDebugMode() && log.isDebugEnabled()) {
                log.debug(sb.toString());
            }
            if (collectProcessAiaLogData) {
                fireLogEvent(300, sb);
            }
        }

        // 1 - with the intermediate and control certificates
        String path_id = strings[52];
        // Attempt 1 needs intermediate or control certificates and an explicit control; it returns
        // whatever buildCertPathWithFallback or the cache gives, null included, and only an
        // exception leads on to attempt 2.
        if ((intermediateCertificates.size() > 0 || controlCertificates.size() > 0) && this.control != null) {
            try {
                if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
                    sb.setLength(0);
                    sb.append(path_id).append(strings[79]);
                    if (isDebugMode() && log.isDebugEnabled()) {
                        log.debug(sb.toString());
                    }
                    if (collectProcessAiaLogData) {
                        fireLogEvent(200, sb);
                    }
                }
                // The cache is consulted in each attempt with the same certificate and date, so a
                // path stored by any attempt is served by the first attempt that runs on a later
                // call within the window.
                if (ENABLE_CERTPATH_CACHING) {
                    a2res = getCachedCertPath(certificate, date);
                }
                if (a2res == null) {
                    a2res = buildCertPathWithFallback(certificate, date);
                }
                // putCachedCertPath refuses some results, such as paths through the embedded
                // certificate, so this store can silently do nothing.
                if (ENABLE_CERTPATH_CACHING && a2res != null) {
                    putCachedCertPath(certificate, date, a2res);
                }
                if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
                    sb.setLength(0);
                    sb.append(strings[76]).append(path_id).append(strings[73]);
                    if (isDebugMode() && log.isDebugEnabled()) {
                        log.debug(sb.toString());
                    }
                    if (collectProcessAiaLogData) {
                        fireLogEvent(300, sb);
                    }
                }
                // Returning here also means a null result ends the search without trying the
                // registry.
                return a2res;
            } catch (Throwable tx) {
                if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
                    sb.setLength(0);
                    sb.append(strings[65]).append(path_id).append("").append("\n").append(CertificateHelper.describeThrowable(tx));
                    if (isDebugMode() && log.isDebugEnabled()) {
                        log.debug(sb.toString());
                    }
                    if (collectProcessAiaLogData) {
                        fireLogEvent(200, sb);
                    }
                }
                // Walks the cause chain for a message starting with strings[49]; with OBUG at zero
                // the first match ends the walk.
                Throwable tt = tx;
                do {
                    if (tt == null) {
                        break;
                    }
                    if (tt.getMessage() != null && tt.getMessage().startsWith(strings[49])) {
                        firstAttemptFailed = true;
                        if (OBUG == 0) {
                            break;
                        }
                    }
                    tt = tt.getCause();
                } while (OBUG == 0);
            }
        }

        // 2 - registry trust anchors, the cross root is taken out meanwhile
        path_id = strings[61];
        // Holds the anchor taken out of the registry so that the finally block can put it back on
        // every exit from attempt 2, the return included.
        TrustAnchor resolved = null;
        try {
            if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
                sb.setLength(0);
                sb.append(path_id).append(strings[79]);
                if (isDebugMode() && log.isDebugEnabled()) {
                    log.debug(sb.toString());
                }
                if (collectProcessAiaLogData) {
                    fireLogEvent(200, sb);
                }
            }
            // The embedded certificate stays out of the shared registry for the duration of this
            // attempt, so a registry-only path cannot end at it.
            if (crossCaEnabled && tas != null && tas.containsTrustAnchor(CROSS_CA_ROOT_CERTIFICATE)) {
                resolved = tas.removeTrustAnchor(CROSS_CA_ROOT_CERTIFICATE);
                if (resolved != null && isDebugMode() && log.isDebugEnabled()) {
                    sb.setLength(0);
                    sb.append(strings[58]);
                    sb.append(CertificateHelper.describeCertificate(resolved.getTrustedCert()));
                    log.debug(sb.toString());
                }
            }
            if (ENABLE_CERTPATH_CACHING) {
                a2res = getCachedCertPath(certificate, date);
            }
            if (a2res == null) {
                // Passes -1 as onlineCheckTimeout and no extra intermediates or roots.
                a2res = buildViaRegistry(api, certificate, date, -1, null, null);
            }
            if (ENABLE_CERTPATH_CACHING && a2res != null) {
                putCachedCertPath(certificate, date, a2res);
            }
            if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
                sb.setLength(0);
                sb.append(strings[76]).append(path_id).append(strings[73]);
                if (isDebugMode() && log.isDebugEnabled()) {
                    log.debug(sb.toString());
                }
                if (collectProcessAiaLogData) {
                    fireLogEvent(300, sb);
                }
            }
            // A null result without exception also ends the method here, so attempts 3 to 6 run
            // only after attempt 2 throws.
            return a2res;
        } catch (Throwable tx) {
            if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
                sb.setLength(0);
                sb.append(strings[65]).append(path_id).append("").append("\n").append(CertificateHelper.describeThrowable(tx));
                if (isDebugMode() && log.isDebugEnabled()) {
                    log.debug(sb.toString());
                }
                if (collectProcessAiaLogData) {
                    fireLogEvent(200, sb);
                }
            }
            Throwable tt = tx;
            do {
                if (tt == null) {
                    break;
                }
                // Either an UnknownCertificateIssuerException anywhere in the cause chain or a
                // message starting with strings[56] marks the issuer as unknown.
                if (tt instanceof UnknownCertificateIssuerException
                        || tt.getMessage() != null && tt.getMessage().startsWith(strings[56])) {
                    issuerUnknown = true;
                    if (OBUG == 0) {
                        break;
                    }
                }
                tt = tt.getCause();
            } while (OBUG == 0);
        } finally {
            // Failures while re-adding are ignored, so a registry that refuses the anchor stays
            // without it afterwards.
            if (resolved != null && tas != null) {
                try {
                    tas.addTrustAnchor(resolved);
                } catch (Throwable tx) {
                }
            }
        }

        // 3 - registry with the own trusted and intermediate certificates
        ArrayList<X509Certificate> tmp_trusted = new ArrayList<X509Certificate>();
        // Attempt 3 works on the trusted and intermediate lists together; classifyCertificates
        // splits them into trusted, intermediate, expired and other lists that attempts 4 to 6
        // keep extending.
        tmp_trusted.addAll(trustedCertificates);
        tmp_trusted.addAll(intermediateCertificates);
        ArrayList<X509Certificate> cgt_trusted = new ArrayList<X509Certificate>();
        ArrayList<X509Certificate> cgt_intermediate = new ArrayList<X509Certificate>();
        ArrayList<X509Certificate> cgt_expired = new ArrayList<X509Certificate>();
        ArrayList<X509Certificate> cgt_other = new ArrayList<X509Certificate>();
        path_id = strings[70];
        try {
            if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
                sb.setLength(0);
                sb.append(path_id).append(strings[79]);
                if (isDebugMode() && log.isDebugEnabled()) {
                    log.debug(sb.toString());
                }
                if (collectProcessAiaLogData) {
                    fireLogEvent(200, sb);
                }
            }
            // The expired and other lists are only reported; they are not passed to the build.
            CertificateHelper.classifyCertificates(tmp_trusted, cgt_trusted, cgt_intermediate, cgt_expired, cgt_other);
            // a self-signed intermediate certificate is no trust anchor
            cgt_trusted.retainAll(trustedCertificates);
            if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
                sb.setLength(0);
                if (cgt_trusted.size() > 0) {
                    sb.append(CertificateHelper.describeList(cgt_trusted, strings[64]));
                }
                if (cgt_intermediate.size() > 0) {
                    sb.append(CertificateHelper.describeList(cgt_intermediate, strings[75]));
                }
                // local_log_store snapshots the trusted and intermediate descriptions before the
                // expired and other ones are appended, so log events carry two lists while the
                // debug log shows all four.
                StringBuffer local_log_store = new StringBuffer();
                local_log_store.append(sb);
                if (cgt_expired.size() > 0) {
                    sb.append(CertificateHelper.describeList(cgt_expired, strings[48]));
                }
                if (cgt_other.size() > 0) {
                    sb.append(CertificateHelper.describeList(cgt_other, strings[66]));
                }
                if (isDebugMode() && log.isDebugEnabled()) {
                    log.debug(sb.toString());
                }
                if (collectProcessAiaLogData) {
                    fireLogEvent(0, local_log_store);
                }
            }
            if (ENABLE_CERTPATH_CACHING) {
                a2res = getCachedCertPath(certificate, date);
            }
            if (a2res == null) {
                // The classified intermediates and trusted certificates are passed as extra inputs
                // to the processor, again with -1 as onlineCheckTimeout.
                a2res = buildViaRegistry(api, certificate, date, -1, cgt_intermediate, cgt_trusted);
            }
            if (ENABLE_CERTPATH_CACHING && a2res != null) {
                putCachedCertPath(certificate, date, a2res);
            }
            if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
                sb.setLength(0);
                sb.append(strings[76]).append(path_id).append(strings[73]);
                if (isDebugMode() && log.isDebugEnabled()) {
                    log.debug(sb.toString());
                }
                if (collectProcessAiaLogData) {
                    fireLogEvent(300, sb);
                }
            }
            return a2res;
        } catch (Throwable tx) {
            if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
                sb.setLength(0);
                sb.append(strings[65]).append(path_id).append("").append("\n").append(CertificateHelper.describeThrowable(tx));
                if (isDebugMode() && log.isDebugEnabled()) {
                    log.debug(sb.toString());
                }
                if (collectProcessAiaLogData) {
                    fireLogEvent(200, sb);
                }
            }
            Throwable tt = tx;
            // Unlike attempt 1, this walk is a while loop that, with OBUG at zero, follows causes
            // until a match or the end of the chain.
            while (tt != null) {
                if (tt.getMessage() != null && tt.getMessage().startsWith(strings[49])) {
                    registryPathNotFound = true;
                    if (OBUG == 0) {
                        break;
                    }
                }
                tt = tt.getCause();
                if (OBUG != 0) {
                    break;
                }
            }
        }

        // 4 - issuers collected through AIA
        path_id = strings[67];
        // A per-call map of locations to issuers, separate from the static aiaCache field it
        // hides; it lets the AIA walk reuse downloads within this one call.
        TreeMap<String, X509Certificate> aiaCache = new TreeMap<String, X509Certificate>();
        try {
            if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
                sb.setLength(0);
                sb.append(path_id).append(strings[79]);
                if (isDebugMode() && log.isDebugEnabled()) {
                    log.debug(sb.toString());
                }
                if (collectProcessAiaLogData) {
                    fireLogEvent(200, sb);
                }
            }
            // tmp_1 and tmp_2 start from the attempt-3 lists and receive the AIA results; the cgt
            // lists themselves grow only if this attempt is accepted.
            ArrayList<X509Certificate> tmp_1 = new ArrayList<X509Certificate>();
            tmp_1.addAll(cgt_trusted);
            ArrayList<X509Certificate> tmp_2 = new ArrayList<X509Certificate>();
            tmp_2.addAll(cgt_intermediate);
            // The walk is given both own lists as preloaded issuers, so issuers already held are
            // found without a download.
            List<X509Certificate> specific_aia = collectAiaCertificates(certificate, tmp_trusted, aiaCache);
            ArrayList<X509Certificate> spc_trusted = new ArrayList<X509Certificate>();
            ArrayList<X509Certificate> spc_intermediate = new ArrayList<X509Certificate>();
            ArrayList<X509Certificate> spc_expired = new ArrayList<X509Certificate>();
            ArrayList<X509Certificate> spc_other = new ArrayList<X509Certificate>();
            CertificateHelper.classifyCertificates(specific_aia, spc_trusted, spc_intermediate, spc_expired, spc_other);
            if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
                sb.setLength(0);
                if (spc_trusted.size() > 0) {
                    sb.append(CertificateHelper.describeList(spc_trusted, strings[74]));
                }
                if (spc_intermediate.size() > 0) {
                    sb.append(CertificateHelper.describeList(spc_intermediate, strings[62]));
                }
                StringBuffer local_log_store = new StringBuffer();
                local_log_store.append(sb);
                if (spc_expired.size() > 0) {
                    sb.append(CertificateHelper.describeList(spc_expired, strings[51]));
                }
                if (spc_other.size() > 0) {
                    sb.append(CertificateHelper.describeList(spc_other, strings[50]));
                }
                if (isDebugMode() && log.isDebugEnabled()) {
                    log.debug(sb.toString());
                }
                if (collectProcessAiaLogData) {
                    fireLogEvent(0, local_log_store);
                }
            }
            if (spc_trusted.size() > 0) {
                tmp_1.addAll(spc_trusted);
            }
            if (spc_intermediate.size() > 0) {
                tmp_2.addAll(spc_intermediate);
            }
            // The candidate is built even when the walk found nothing new, and is then accepted or
            // rejected by the checks below.
            CertPathResult candidate = buildViaRegistry(api, certificate, date, -1, tmp_2, tmp_1);
            X509Certificate[] chain = extractCertificateArray(candidate);
            boolean success_aia = false;
            // Accepted when trimming keeps at least one certificate, that is when some chain
            // element is in trustedCertificates. Example: [end, sub, root] with sub trusted trims
            // to [end, sub], length 2. A null candidate makes extraction throw, which lands in the
            // catch below.
            if (!success_aia && trimChain(chain).length > 0) {
                success_aia = true;
            }
            if (!success_aia) {
                X509Certificate cer_1 = chain[chain.length - 1];
                if (cgt_trusted.contains(cer_1)) {
                    success_aia = true;
                }
            }
            acceptance: {
                if (success_aia) {
                    // the AIA certificates are kept for the following attempts
                    if (spc_trusted.size() > 0) {
                        cgt_trusted.addAll(spc_trusted);
                    }
                    if (spc_intermediate.size() > 0) {
                        cgt_intermediate.addAll(spc_intermediate);
                    }
                    a2res = candidate;
                    if (ENABLE_CERTPATH_CACHING && a2res != null) {
                        putCachedCertPath(certificate, date, a2res);
                        if (OBUG != 0) {
                            break acceptance;
                        }
                    }
                    if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
                        sb.setLength(0);
                        sb.append(strings[76]).append(path_id).append(strings[73]);
                        if (isDebugMode() && log.isDebugEnabled()) {
                            log.debug(sb.toString());
                        }
                        if (collectProcessAiaLogData) {
                            fireLogEvent(300, sb);
                            return a2res;
                        }
                    }
                    return a2res;
                }
            }
            // Reaching this point means rejection; the exception carries strings[63], and
            // aiaPathNotFound is then set only if some cause message starts with strings[49].
            throw new CertPathValidatorException(strings[63]);
        } catch (Throwable tx) {
            if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
                sb.setLength(0);
                sb.append(strings[65]).append(path_id).append("").append("\n").append(CertificateHelper.describeThrowable(tx));
                if (isDebugMode() && log.isDebugEnabled()) {
                    log.debug(sb.toString());
                }
                if (collectProcessAiaLogData) {
                    fireLogEvent(200, sb);
                }
            }
            Throwable tt = tx;
            while (tt != null) {
                if (tt.getMessage() != null && tt.getMessage().startsWith(strings[49])) {
                    aiaPathNotFound = true;
                }
                tt = tt.getCause();
                if (OBUG != 0) {
                    break;
                }
            }
        }

        // 5 - trusted issuer found, linked by a generated cross certificate
        path_id = strings[60];
        // Left true when there are no trusted certificates; set false while trying and back to
        // true when no issuer is found, so an exception here keeps it false and withholds the
        // final error text.
        boolean noTrustedIssuer = true;
        if (trustedCertificates.size() > 0) {
            noTrustedIssuer = false;
            try {
                if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
                    sb.setLength(0);
                    sb.append(path_id).append(strings[79]);
                    if (isDebugMode() && log.isDebugEnabled()) {
                        log.debug(sb.toString());
                    }
                    if (collectProcessAiaLogData) {
                        fireLogEvent(200, sb);
                    }
                }
                ArrayList<X509Certificate> tmp = new ArrayList<X509Certificate>();
                tmp.addAll(cgt_trusted);
                tmp.addAll(cgt_intermediate);
                tmp.addAll(trustedCertificates);
                // tmp joins the possibly extended cgt lists with the full trusted list;
                // findTrustedIssuer returns the topmost certificate reachable upwards from the
                // certificate through it.
                X509Certificate issuerCa = findTrustedIssuer(certificate, tmp);
                if (issuerCa != null) {
                    boolean flag = false;
                    // flag is set when the candidate chain, which starts with the certificate and
                    // is searched with the embedded certificate first, contains any trusted
                    // certificate; with OBUG at zero the first one ends the scan.
                    for (X509Certificate candidate : findCertPathCandidates(certificate, tmp)) {
                        if (trustedCertificates.contains(candidate)) {
                            flag = true;
                            if (OBUG == 0) {
                                break;
                            }
                        }
                        if (OBUG != 0) {
                            break;
                        }
                    }
                    // Without a trusted certificate on that chain, nothing is added and the build
                    // below runs on the lists as they are.
                    if (flag) {
                        // A non-self-signed issuer makes the embedded certificate an anchor and
                        // adds, as an intermediate, the certificate the CG object returns when
                        // configured with the issuer, a false flag, decodedData and keyChars; a
                        // self-signed issuer simply becomes an anchor.
                        if (!CertificateHelper.isSelfSigned(issuerCa)) {
                            cgt_trusted.add(CROSS_CA_ROOT_CERTIFICATE);
                            SortedMap config = new TreeMap();
                            config.put(strings[55], issuerCa);
                            config.put(strings[53], new Boolean(false));
                            config.put(strings[68], decodedData);
                            config.put(strings[47], new String(keyChars));
                            CG cg = new CG(config);
                            StringBuffer errors = new StringBuffer();
                            // Any text gcc writes into errors is shown only in the trace that
                            // follows.
                            X509Certificate certificateOfCGT = cg.gcc(errors);
                            cgt_intermediate.add(certificateOfCGT);
                            if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
                                sb.setLength(0);
                                sb.append(errors).append(" ").append(CG.CertificateDescription(certificateOfCGT)).append("");
                                if (isDebugMode() && log.isDebugEnabled()) {
                                    log.debug(sb.toString());
                                }
                                if (collectProcessAiaLogData) {
                                    fireLogEvent(200, sb);
                                }
                            }
                            if (OBUG != 0) {
                                cgt_trusted.add(issuerCa);
                            }
                        } else {
                            cgt_trusted.add(issuerCa);
                        }
                    }
                    // The result is returned whether null or not, so attempt 6 is not reached once
                    // an issuer was found.
                    a2res = buildViaRegistry(api, certificate, date, -1, cgt_intermediate, cgt_trusted);
                    if (ENABLE_CERTPATH_CACHING && a2res != null) {
                        putCachedCertPath(certificate, date, a2res);
                    }
                    if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
                        sb.setLength(0);
                        sb.append(strings[76]).append(path_id).append(strings[73]);
                        if (isDebugMode() && log.isDebugEnabled()) {
                            log.debug(sb.toString());
                        }
                        if (collectProcessAiaLogData) {
                            fireLogEvent(300, sb);
                            return a2res;
                        }
                    }
                    return a2res;
                }
                noTrustedIssuer = true;
            } catch (Throwable tx) {
                if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
                    sb.setLength(0);
                    sb.append(strings[65]).append(path_id).append("").append("\n").append(CertificateHelper.describeThrowable(tx));
                    if (isDebugMode() && log.isDebugEnabled()) {
                        log.debug(sb.toString());
                    }
                    if (collectProcessAiaLogData) {
                        fireLogEvent(200, sb);
                    }
                }
            }
        }

        // 6 - the certificate itself is one of the trusted ones
        path_id = strings[72];
        // Same flag logic as noTrustedIssuer: false while trying, true again when the certificate
        // is not itself trusted.
        boolean notTrustedItself = true;
        if (trustedCertificates.size() > 0) {
            notTrustedItself = false;
            try {
                if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
                    sb.setLength(0);
                    sb.append(path_id).append(strings[79]);
                    if (isDebugMode() && log.isDebugEnabled()) {
                        log.debug(sb.toString());
                    }
                    if (collectProcessAiaLogData) {
                        fireLogEvent(200, sb);
                    }
                }
                X509Certificate selfSigned = null;
                // Attempt 6 applies only when the certificate itself is in trustedCertificates; it
                // then becomes an anchor if self-signed, or gets the same embedded-anchor
                // treatment as an issuer in attempt 5.
                if (trustedCertificates.contains(certificate)) {
                    selfSigned = certificate;
                }
                if (selfSigned != null) {
                    if (!CertificateHelper.isSelfSigned(selfSigned)) {
                        // The embedded certificate may already be in cgt_trusted from an attempt 5
                        // that threw after adding it, so it is added only once here.
                        if (!cgt_trusted.contains(CROSS_CA_ROOT_CERTIFICATE)) {
                            cgt_trusted.add(CROSS_CA_ROOT_CERTIFICATE);
                        }
                        SortedMap config = new TreeMap();
                        config.put(strings[55], selfSigned);
                        config.put(strings[53], new Boolean(false));
                        config.put(strings[68], decodedData);
                        config.put(strings[47], new String(keyChars));
                        CG cg = new CG(config);
                        StringBuffer errors = new StringBuffer();
                        X509Certificate certificateOfCGT = cg.gcc(errors);
                        cgt_intermediate.add(certificateOfCGT);
                        if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
                            sb.setLength(0);
                            sb.append(errors).append(" ").append(CG.CertificateDescription(certificateOfCGT)).append("");
                            if (isDebugMode() && log.isDebugEnabled()) {
                                log.debug(sb.toString());
                            }
                            if (collectProcessAiaLogData) {
                                fireLogEvent(200, sb);
                            }
                        }
                        if (OBUG != 0) {
                            cgt_trusted.add(selfSigned);
                        }
                    } else {
                        cgt_trusted.add(selfSigned);
                    }
                    a2res = buildViaRegistry(api, certificate, date, -1, cgt_intermediate, cgt_trusted);
                    if (ENABLE_CERTPATH_CACHING && a2res != null) {
                        putCachedCertPath(certificate, date, a2res);
                    }
                    if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
                        sb.setLength(0);
                        sb.append(strings[76]).append(path_id).append(strings[73]);
                        if (isDebugMode() && log.isDebugEnabled()) {
                            log.debug(sb.toString());
                        }
                        if (collectProcessAiaLogData) {
                            fireLogEvent(300, sb);
                        }
                    }
                    return a2res;
                }
                notTrustedItself = true;
            } catch (Throwable tx) {
                if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
                    sb.setLength(0);
                    sb.append(strings[65]).append(path_id).append("").append("\n").append(CertificateHelper.describeThrowable(tx));
                    if (isDebugMode() && log.isDebugEnabled()) {
                        log.debug(sb.toString());
                    }
                    if (collectProcessAiaLogData) {
                        fireLogEvent(200, sb);
                    }
                }
            }
        }
        if (isDebugMode() && log.isDebugEnabled() || collectProcessAiaLogData) {
            sb.setLength(0);
            sb.append(strings[57]).append(CG.CertificateDescription(certificate));
            sb.append(strings[71]).append(Util.FormatDate(date)).append("\n");
            if (isDebugMode() && log.isDebugEnabled()) {
                log.debug(sb.toString());
            }
            if (collectProcessAiaLogData) {
                fireLogEvent(300, sb);
            }
        }
        // Worked case: an end certificate whose issuer is unknown, with registry and AIA attempts
        // failing with strings[49] messages and no trusted certificates, has all five flags true,
        // so strings[77] is appended and the multi-date loop returns null at once.
        if (error_output != null && issuerUnknown && registryPathNotFound && aiaPathNotFound && noTrustedIssuer
                && notTrustedItself) {
            error_output.append(strings[77]);
        }
        return a2res;
    }

    /**
     * Attempt 1 of buildCertPath, a series over the intermediate and control certificates: a
     * direct PKIX build with the embedded certificate out of the registry, an AIA-extended build,
     * a build through the topmost issuer, and a build for the certificate itself. The first step
     * that completes returns its result; if none does, the exception recorded by the direct step
     * is rethrown.
     */
    protected CertPathResult buildCertPathWithFallback(X509Certificate certificate, Date currentDate) throws CertPathBuilderException {
        boolean flag = false;
        CertPathResult a2res = null;
        CertPathBuilderException aiaBuilderException = null;
        CertPathBuilderException issuerBuilderException = null;
        A2ApiControl ac = this.control;
        TrustAnchorStore tas = null;
        if (ac == null) {
            try {
                ac = ((ConfigurableApp) AppAssistant.GetApp()).getConfigManager().getControl();
            } catch (Throwable tx) {
            }
        }
        if (ac != null) {
            try {
                tas = ac.serviceGetTrustAnchorRegistry();
            } catch (Throwable tx) {
            }
        }
        // Both lists are classified together; the expired and other lists are thrown away, and
        // cgt_trusted is then cut down to control certificates.
        Collection<X509Certificate> intersection = new ArrayList<X509Certificate>();
        intersection.addAll(intermediateCertificates);
        intersection.addAll(controlCertificates);
        ArrayList<X509Certificate> cgt_trusted = new ArrayList<X509Certificate>();
        ArrayList<X509Certificate> cgt_intermediate = new ArrayList<X509Certificate>();
        CertificateHelper.classifyCertificates(intersection, cgt_trusted, cgt_intermediate, new ArrayList(), new ArrayList());
        // a self-signed intermediate certificate is no trust anchor
        cgt_trusted.retainAll(controlCertificates);
        TrustAnchor resolved = null;
        CertPathBuilderException storedBuilderException = null;
        try {
            // The embedded certificate is out of the registry only during the direct build; the
            // finally block restores it before the AIA step starts.
            if (crossCaEnabled && ac != null && tas != null && tas.containsTrustAnchor(CROSS_CA_ROOT_CERTIFICATE)) {
                resolved = tas.removeTrustAnchor(CROSS_CA_ROOT_CERTIFICATE);
            }
            // The direct build passes ac, which may be the application control when this.control
            // is null, while the later steps pass this.control.
            a2res = buildCertPathWithProvider(certificate, currentDate, this.api, ac, cgt_trusted, cgt_intermediate);
            flag = true;
            return a2res;
        } catch (Throwable tx) {
            // Non-builder failures are wrapped with strings[114] so that a
            // CertPathBuilderException is always available to rethrow at the end.
            if (tx instanceof CertPathBuilderException) {
                storedBuilderException = (CertPathBuilderException) tx;
            } else {
                storedBuilderException = new CertPathBuilderException(strings[114], tx);
            }
        } finally {
            if (resolved != null && tas != null) {
                try {
                    tas.addTrustAnchor(resolved);
                } catch (Throwable tx) {
                }
            }
        }
        TreeMap<String, X509Certificate> aiaCache = new TreeMap<String, X509Certificate>();
        if (!flag) {
            try {
                ArrayList<X509Certificate> tmp_1 = new ArrayList<X509Certificate>();
                tmp_1.addAll(cgt_trusted);
                ArrayList<X509Certificate> tmp_2 = new ArrayList<X509Certificate>();
                tmp_2.addAll(cgt_intermediate);
                // The AIA walk uses the intermediate and control certificates as preloaded
                // issuers, with a map local to this call.
                List<X509Certificate> specific_aia = collectAiaCertificates(certificate, intersection, aiaCache);
                List spc_trusted = CertificateHelper.selectTrustAnchored(specific_aia);
                List spc_intermediate = CertificateHelper.selectIntermediates(specific_aia);
                if (spc_trusted.size() > 0) {
                    tmp_1.addAll(spc_trusted);
                }
                if (spc_intermediate.size() > 0) {
                    tmp_2.addAll(spc_intermediate);
                }
                // The candidate is built from the extended lists with tmp_1 as anchors and tmp_2
                // as the certificate store.
                CertPathResult candidate = buildCertPathWithProvider(certificate, currentDate, this.api, this.control, tmp_1, tmp_2);
                X509Certificate[] chain = extractCertificateArray(candidate);
                boolean success_aia = false;
                // Acceptance here requires the chain's last element, the anchor, to be a control
                // certificate when trimming keeps something; otherwise the anchor must be in
                // cgt_trusted.
                if (!success_aia && trimChain(chain).length > 0) {
                    X509Certificate cer_1 = chain[chain.length - 1];
                    if (controlCertificates.contains(cer_1)) {
                        success_aia = true;
                    }
                }
                if (!success_aia) {
                    X509Certificate cer_1 = chain[chain.length - 1];
                    if (cgt_trusted.contains(cer_1)) {
                        success_aia = true;
                    }
                }
                if (success_aia) {
                    if (spc_trusted.size() > 0) {
                        cgt_trusted.addAll(spc_trusted);
                    }
                    if (spc_intermediate.size() > 0) {
                        cgt_intermediate.addAll(spc_intermediate);
                    }
                    a2res = candidate;
                    if (OBUG == 0) {
                        flag = true;
                        return a2res;
                    }
                }
                throw new CertPathValidatorException(strings[63]);
            } catch (Throwable tx) {
                if (tx instanceof CertPathBuilderException) {
                    aiaBuilderException = (CertPathBuilderException) tx;
                } else {
                    aiaBuilderException = new CertPathBuilderException(strings[113], tx);
                }
            }
        }
        if (!flag) {
            try {
                X509Certificate issuerCa = findTrustedIssuer(certificate, intersection);
                // An issuer qualifies when it is not self-signed, or when it is a self-signed
                // control certificate; a self-signed issuer outside the control list skips this
                // step.
                if (issuerCa != null && (!CertificateHelper.isSelfSigned(issuerCa) || controlCertificates.contains(issuerCa))) {
                    if (!CertificateHelper.isSelfSigned(issuerCa)) {
                        cgt_trusted.add(CROSS_CA_ROOT_CERTIFICATE);
                        SortedMap config = new TreeMap();
                        config.put(strings[55], issuerCa);
                        config.put(strings[53], new Boolean(false));
                        config.put(strings[68], decodedData);
                        config.put(strings[47], new String(keyChars));
                        // The CG object gets the same configuration as in attempt 5 of
                        // buildCertPath, and any text gcc reports is discarded.
                        cgt_intermediate.add(new CG(config).gcc(new StringBuffer()));
                        if (OBUG != 0) {
                            cgt_trusted.add(issuerCa);
                        }
                    } else {
                        cgt_trusted.add(issuerCa);
                    }
                    a2res = buildCertPathWithProvider(certificate, currentDate, this.api, this.control, cgt_trusted, cgt_intermediate);
                    flag = true;
                    return a2res;
                }
            } catch (Throwable tx) {
                if (tx instanceof CertPathBuilderException) {
                    issuerBuilderException = (CertPathBuilderException) tx;
                } else {
                    issuerBuilderException = new CertPathBuilderException(strings[115], tx);
                }
            }
        }
        if (!flag) {
            try {
                X509Certificate selfSigned = null;
                // Last step: the certificate itself must be a control certificate, then it is
                // anchored directly or through the embedded certificate.
                if (controlCertificates.contains(certificate)) {
                    selfSigned = certificate;
                }
                if (selfSigned != null) {
                    if (!CertificateHelper.isSelfSigned(selfSigned)) {
                        if (!cgt_trusted.contains(CROSS_CA_ROOT_CERTIFICATE)) {
                            cgt_trusted.add(CROSS_CA_ROOT_CERTIFICATE);
                        }
                        SortedMap config = new TreeMap();
                        config.put(strings[55], selfSigned);
                        config.put(strings[53], new Boolean(false));
                        config.put(strings[68], decodedData);
                        config.put(strings[47], new String(keyChars));
                        cgt_intermediate.add(new CG(config).gcc(new StringBuffer()));
                        if (OBUG != 0) {
                            cgt_trusted.add(selfSigned);
                        }
                    } else {
                        cgt_trusted.add(selfSigned);
                    }
                    a2res = buildCertPathWithProvider(certificate, currentDate, this.api, this.control, cgt_trusted, cgt_intermediate);
                    flag = true;
                    return a2res;
                }
            } catch (Throwable tx) {
                if (!(tx instanceof CertPathBuilderException)) {
                    new CertPathBuilderException(strings[116], tx);
                }
            }
        }
        // The direct step always records an exception when it fails, so when no step returned,
        // storedBuilderException is the one thrown.
        if (!flag) {
            if (storedBuilderException != null) {
                throw storedBuilderException;
            }
            if (aiaBuilderException != null) {
                throw aiaBuilderException;
            }
            if (issuerBuilderException != null) {
                throw issuerBuilderException;
            }
        }
        return a2res;
    }

    /**
     * Returns the path and anchor as trimChain leaves them, cut after the last trusted
     * certificate.
     */
    public X509Certificate[] extractCertificates(CertPathResult a2r) {
        return trimChain(extractCertificateArray(a2r));
    }

    /**
     * Cuts the chain after its last trusted certificate; a chain ending in the
     * cross root is completed with the trusted issuer instead.
     */
    public X509Certificate[] trimChain(X509Certificate[] chain) {
        // Progress goes to the debug log only in debug mode, and to log events when isLogEnabled
        // is true.
        boolean logEnabled = isLogEnabled();
        StringBuffer log_buffer = new StringBuffer();
        if (isDebugMode() && log.isDebugEnabled() || logEnabled) {
            log_buffer.setLength(0);
            log_buffer.append(strings[43]);
            log_buffer.append(formatChain(chain, strings[1], strings[0]));
            if (isDebugMode() && log.isDebugEnabled()) {
                log.debug(log_buffer.toString());
            }
            if (logEnabled) {
                fireLogEvent(200, log_buffer);
            }
        }
        // lastTrusted is the highest index holding a trusted certificate, found by scanning from
        // the end; everything from index 0 up to it is kept. Example: [end, sub, root] with only
        // sub trusted gives lastTrusted 1 and keeps [end, sub]; with none trusted nothing is kept.
        ArrayList<X509Certificate> result = new ArrayList<X509Certificate>();
        int lastTrusted = -1;
        int i = chain.length - 1;
        while (i >= 0) {
            X509Certificate xc = chain[i];
            if (trustedCertificates.contains(xc)) {
                lastTrusted = i;
                if (OBUG == 0) {
                    break;
                }
            }
            i--;
            if (OBUG != 0) {
                break;
            }
        }
        i = 0;
        // With lastTrusted at -1 this loop adds nothing.
        while (i <= lastTrusted) {
            result.add(chain[i]);
            i++;
            if (OBUG != 0) {
                break;
            }
        }
        // The chain must not be empty, since chain[l - 1] is read without a check.
        int l = chain.length;
        // When the chain ends in the embedded certificate, chain[0] is treated as the end
        // certificate. If its topmost trusted issuer is not self-signed, elements 0 to l - 3 are
        // appended, leaving out the last two, followed by that issuer. Example: [end, X, embedded]
        // with nothing trusted becomes [end, issuer].
        if (chain[l - 1].equals(CROSS_CA_ROOT_CERTIFICATE)) {
            X509Certificate xcv = chain[0];
            boolean crossLinked = false;
            if (!crossLinked) {
                X509Certificate xroot = findTrustedIssuer(xcv, trustedCertificates);
                if (xroot != null && !CertificateHelper.isSelfSigned(xroot)) {
                    crossLinked = true;
                    for (i = 0; i <= (l - 3); i++) {
                        result.add(chain[i]);
                        if (OBUG != 0) {
                            break;
                        }
                    }
                    result.add(xroot);
                }
            }
            // Otherwise a trusted end certificate is appended on its own.
            if (!crossLinked && trustedCertificates.contains(xcv)) {
                result.add(xcv);
            }
        }
        X509Certificate[] trimmed = new X509Certificate[result.size()];
        Iterator it = result.listIterator();
        int k = 0;
        while (it.hasNext()) {
            trimmed[k++] = (X509Certificate) it.next();
            if (OBUG != 0) {
                break;
            }
        }
        if (isDebugMode() && log.isDebugEnabled() || logEnabled) {
            log_buffer.setLength(0);
            log_buffer.append(formatChain(trimmed, strings[3], strings[0]));
            if (isDebugMode() && log.isDebugEnabled()) {
                log.debug(log_buffer.toString());
            }
            if (logEnabled) {
                fireLogEvent(200, log_buffer);
            }
        }
        return trimmed;
    }

    /**
     * Without a call map each call starts an empty one, so only the static cache carries downloads
     * across calls.
     */
    public static List<X509Certificate> collectAiaCertificates(X509Certificate cert, Collection<X509Certificate> preloadedCertificates) {
        return collectAiaCertificates(cert, preloadedCertificates, null);
    }

    /**
     * Follows the CA issuer access locations upwards from the certificate and
     * returns the issuers downloaded or found on the way.
     */
    public static List<X509Certificate> collectAiaCertificates(X509Certificate cert, Collection<X509Certificate> preloadedCertificates, SortedMap<String, X509Certificate> aiaCacheMap) {
        StringBuffer sb = new StringBuffer();
        List<X509Certificate> result = new ArrayList<X509Certificate>();
        if (LOG_ProcessAIA && log.isDebugEnabled()) {
            sb.setLength(0);
            sb.append(strings[37]).append(CertificateHelper.describeCertificate(cert));
            log.debug(sb.toString());
        }
        // A null map is replaced by a fresh one, making the per-call map optional.
        if (aiaCacheMap == null) {
            aiaCacheMap = new TreeMap<String, X509Certificate>();
        }
        // The search set for issuers; it grows with each downloaded certificate, so the next step
        // up can find the issuer just fetched.
        Collection intersection = new ArrayList();
        intersection.addAll(preloadedCertificates);
        // When the value CERT_.ParseDN extracts from the issuer name matches strings[42], ignoring
        // case, certificates from six class-path resources join the search set; each resource that
        // is missing or fails is skipped on its own.
        String orgname = CERT_.ParseDN(cert.getIssuerDN().getName(), "");
        if (strings[42].equalsIgnoreCase(orgname)) {
            // issuer certificates shipped with the application
            ClassLoader cloader = new ClassLoaderAnchor("", "").getClass().getClassLoader();
            try {
                // Each resource's URL text is passed to XMLSignatureFactory.j and the result is
                // added; a missing resource makes toString throw on null, which the catch absorbs.
                intersection.add(XMLSignatureFactory.j(cloader.getResource(strings[30]).toString()));
            } catch (Throwable tx) {
            }
            try {
                intersection.add(XMLSignatureFactory.j(cloader.getResource(strings[33]).toString()));
            } catch (Throwable tx) {
            }
            try {
                intersection.add(XMLSignatureFactory.j(cloader.getResource(strings[34]).toString()));
            } catch (Throwable tx) {
            }
            try {
                intersection.add(XMLSignatureFactory.j(cloader.getResource(strings[39]).toString()));
            } catch (Throwable tx) {
            }
            try {
                intersection.add(XMLSignatureFactory.j(cloader.getResource(strings[31]).toString()));
            } catch (Throwable tx) {
            }
            try {
                intersection.add(XMLSignatureFactory.j(cloader.getResource(strings[41]).toString()));
            } catch (Throwable tx) {
            }
        }
        X509Certificate source = cert;
        // Locations already handled in this call are skipped, even if a later certificate names
        // the same one.
        TreeSet<String> aiaDone = new TreeSet<String>();
        // cross-certified CAs lead back to a certificate already walked
        ArrayList<X509Certificate> walked = new ArrayList<X509Certificate>();
        while (source != null && !walked.contains(source)) {
            walked.add(source);
            // Certificates without a location still continue the walk through findIssuer, since
            // that step runs whether or not a download happened.
            String httpLocation = Util.GetCAIssuerAccessLocation(source, new StringBuffer());
            if (LOG_ProcessAIA && log.isDebugEnabled() && httpLocation != null) {
                sb.setLength(0);
                sb.append(strings[36]).append(httpLocation);
                log.debug(sb.toString());
            }
            if (httpLocation != null && !aiaDone.contains(httpLocation)) {
                try {
                    X509Certificate issuer = null;
                    // Lookup order is this call's map, then the static cache, then a download; a
                    // download is stored in both.
                    if (aiaCacheMap.containsKey(httpLocation)) {
                        issuer = aiaCacheMap.get(httpLocation);
                    }
                    if (issuer == null) {
                        if (ENABLE_AIA_CACHING) {
                            issuer = getCachedCertificate(httpLocation);
                        }
                        if (issuer == null) {
                            // An empty location makes downloadCertificate return null;
                            // putCachedCertificate ignores null, but the call map keeps it.
                            issuer = downloadCertificate(httpLocation);
                            if (ENABLE_AIA_CACHING) {
                                putCachedCertificate(httpLocation, issuer);
                            }
                            aiaCacheMap.put(httpLocation, issuer);
                        }
                    }
                    if (!result.contains(issuer)) {
                        result.add(issuer);
                    }
                    if (!intersection.contains(issuer)) {
                        intersection.add(issuer);
                    }
                    if (LOG_ProcessAIA && log.isDebugEnabled()) {
                        sb.setLength(0);
                        sb.append(strings[29]).append(strings[28]).append(CertificateHelper.describeCertificate(issuer));
                        log.debug(sb.toString());
                    }
                } catch (Throwable tx) {
                    // Download and parse failures are only traced; the location is still marked
                    // done below, so it is not retried in this call.
                    if (LOG_ProcessAIA && log.isDebugEnabled()) {
                        sb.setLength(0);
                        sb.append(strings[29]).append(strings[40]).append(tx.getClass().getName());
                        if (tx.getMessage() != null) {
                            sb.append(strings[17]).append(tx.getMessage());
                        }
                        log.debug(sb.toString());
                    }
                }
                // Marked done after both success and failure.
                aiaDone.add(httpLocation);
            }
            // Level 1 only indents findIssuer's trace; the issuer must match by subject and
            // signature within the grown search set.
            source = findIssuer(source, intersection, 1);
            if (source != null && !result.contains(source)) {
                result.add(source);
            }
            // With OBUG at zero the walk stops once the issuer found is self-signed, which has
            // already been added to result.
            if (source != null && CertificateHelper.isSelfSigned(source) && OBUG == 0 || OBUG != 0) {
                break;
            }
        }
        if (LOG_ProcessAIA && log.isDebugEnabled()) {
            sb.setLength(0);
            sb.append(strings[27]);
            if (result.size() == 0) {
                sb.append(strings[38]);
                if (OBUG != 0) {
                    sb.append(strings[35]).append(result.size()).append(strings[32]);
                }
            } else {
                sb.append(strings[35]).append(result.size()).append(strings[32]);
            }
            log.debug(sb.toString());
        }
        return result;
    }

    /**
     * Keeps candidates, taken from TrustAnchor entries or plain certificates, whose subject equals
     * the CRL issuer, and returns the first one CertificateHelper.isCrlSignedBy accepts; any
     * exception in the search yields null.
     */
    public static X509Certificate findCrlIssuer(X509CRL crl, Collection preloadedCertificates) {
        StringBuffer sb = new StringBuffer();
        X509Certificate result = null;
        if (log.isDebugEnabled()) {
            sb.setLength(0);
            sb.append(strings[87]).append(Util.CRLDescription(crl));
            sb.append(strings[83]).append(preloadedCertificates.size());
            log.debug(sb.toString());
        }
        try {
            X500Principal issuerPrincipal = crl.getIssuerX500Principal();
            ArrayList<X509Certificate> filtered = new ArrayList<X509Certificate>();
            // Objects that are neither anchors nor certificates are only traced and then skipped.
            for (Object o : preloadedCertificates) {
                X509Certificate x = null;
                if (o instanceof TrustAnchor) {
                    x = ((TrustAnchor) o).getTrustedCert();
                } else if (o instanceof X509Certificate) {
                    x = (X509Certificate) o;
                } else if (o != null) {
                    sb.setLength(0);
                    sb.append(strings[88]);
                    sb.append(o.getClass().getName()).append(" ").append(o);
                    log.debug(sb.toString());
                }
                // an object that is no certificate is skipped
                if (x != null && x.getSubjectX500Principal().equals(issuerPrincipal)) {
                    filtered.add(x);
                }
                if (OBUG != 0) {
                    break;
                }
            }
            // first fit
            for (X509Certificate candidate : filtered) {
                // First fit in iteration order: with two candidates of the same subject, the
                // earlier one that verifies wins.
                if (CertificateHelper.isCrlSignedBy(crl, candidate)) {
                    result = candidate;
                    break;
                }
            }
        } catch (Throwable tx) {
        }
        if (log.isDebugEnabled()) {
            sb.setLength(0);
            sb.append(strings[86]);
            if (result == null) {
                sb.append(strings[26]);
                if (OBUG != 0) {
                    sb.append(CertificateHelper.describeCertificate(result));
                }
            } else {
                sb.append(CertificateHelper.describeCertificate(result));
            }
            log.debug(sb.toString());
        }
        return result;
    }

    /**
     * Same search without trace indentation.
     */
    public static X509Certificate findIssuer(X509Certificate cert, Collection preloadedCertificates) {
        return findIssuer(cert, preloadedCertificates, 0);
    }

    /**
     * level only indents the trace lines with strings[80] and does not limit the search. The
     * result is the first candidate in iteration order whose subject equals the certificate's
     * issuer and which CertificateHelper.isSignedBy accepts; any exception yields null.
     */
    public static X509Certificate findIssuer(X509Certificate cert, Collection preloadedCertificates, int level) {
        StringBuffer sb = new StringBuffer();
        X509Certificate result = null;
        if (LOG_FindIssuer && log.isDebugEnabled()) {
            sb.setLength(0);
            if (level > 0) {
                for (int i = 0; i < level; i++) {
                    sb.append(strings[80]);
                    if (OBUG != 0) {
                        break;
                    }
                }
            }
            sb.append(strings[82]).append(CertificateHelper.describeCertificate(cert));
            sb.append(strings[83]).append(preloadedCertificates.size());
            log.debug(sb.toString());
        }
        try {
            X500Principal issuerPrincipal = cert.getIssuerX500Principal();
            ArrayList<X509Certificate> filtered = new ArrayList<X509Certificate>();
            for (Object o : preloadedCertificates) {
                X509Certificate x = null;
                if (o instanceof TrustAnchor) {
                    x = ((TrustAnchor) o).getTrustedCert();
                } else if (o instanceof X509Certificate) {
                    x = (X509Certificate) o;
                } else if (LOG_FindIssuer && log.isDebugEnabled()) {
                    sb.setLength(0);
                    if (level > 0) {
                        for (int i = 0; i < level; i++) {
                            sb.append(strings[80]);
                            if (OBUG != 0) {
                                break;
                            }
                        }
                    }
                    sb.append(strings[84]);
                    sb.append(o.getClass().getName()).append(" ").append(o);
                    log.debug(sb.toString());
                }
                // an object that is no certificate is skipped
                if (x != null && x.getSubjectX500Principal().equals(issuerPrincipal)) {
                    filtered.add(x);
                }
                if (OBUG != 0) {
                    break;
                }
            }
            // first fit
            for (X509Certificate candidate : filtered) {
                // Ordering of preloadedCertificates decides between candidates sharing a subject,
                // which is why buildChainList puts the embedded certificate first.
                if (CertificateHelper.isSignedBy(cert, candidate)) {
                    result = candidate;
                    break;
                }
            }
        } catch (Throwable tx) {
        }
        if (LOG_FindIssuer && log.isDebugEnabled()) {
            sb.setLength(0);
            if (level > 0) {
                for (int i = 0; i < level; i++) {
                    sb.append(strings[80]);
                    if (OBUG != 0) {
                        break;
                    }
                }
            }
            sb.append(strings[81]);
            if (result == null) {
                sb.append(strings[26]);
                if (OBUG != 0) {
                    sb.append(CertificateHelper.describeCertificate(result));
                }
            } else {
                sb.append(CertificateHelper.describeCertificate(result));
            }
            log.debug(sb.toString());
        }
        return result;
    }

    /**
     * Walks the issuers up to a self-signed one, or until they lead back to one
     * already walked, and returns the topmost found.
     */
    public static X509Certificate findTrustedIssuer(X509Certificate cert, Collection preloadedCertificates) {
        StringBuffer sb = new StringBuffer();
        if (LOG_FindIssuer && log.isDebugEnabled()) {
            sb.setLength(0);
            sb.append(strings[124]).append(CertificateHelper.describeCertificate(cert));
            sb.append(strings[83]).append(preloadedCertificates.size());
            log.debug(sb.toString());
        }
        // Only the first findIssuer call receives level; later calls use the two-argument form at
        // level 0.
        int level = 0;
        X509Certificate candidate = findIssuer(cert, preloadedCertificates, level);
        X509Certificate lastCa = candidate;
        ArrayList<X509Certificate> walked = new ArrayList<X509Certificate>();
        // Example: end, sub and a self-signed root in the set give candidate sub, then root, which
        // is self-signed, so root is returned. Without root, sub is returned; with no issuer at
        // all, null.
        while (candidate != null) {
            level++;
            walked.add(candidate);
            candidate = findIssuer(candidate, preloadedCertificates);
            if (walked.contains(candidate)) {
                // cross-certified CAs lead back to a certificate already walked
                break;
            }
            if (candidate != null) {
                lastCa = candidate;
            }
            if (lastCa != null && CertificateHelper.isSelfSigned(lastCa)) {
                break;
            }
        }
        if (LOG_FindIssuer && log.isDebugEnabled()) {
            sb.setLength(0);
            sb.append(strings[125]);
            if (lastCa == null) {
                sb.append(strings[26]);
                if (OBUG != 0) {
                    sb.append(CertificateHelper.describeCertificate(lastCa));
                }
            } else {
                sb.append(CertificateHelper.describeCertificate(lastCa));
            }
            log.debug(sb.toString());
        }
        return lastCa;
    }

    /**
     * Thin delegate to CertPathProcessor.buildAndValidate; its exceptions pass straight to the
     * calling attempt.
     */
    public static CertPathResult buildViaRegistry(CertPathProcessor api, X509Certificate certificate, Date currentDate, int onlineCheckTimeout, Collection intermediateCertificates,
                                                  Collection preloadedTrustedRoots) throws CertPathBuilderException, CertPathValidatorException {
        return api.buildAndValidate(certificate, currentDate, onlineCheckTimeout, intermediateCertificates, preloadedTrustedRoots);
    }

    /**
     * The three lists of each configuration entry are merged with duplicates kept; the constructor
     * drops them.
     */
    public static Collection<X509Certificate> collectCertificates(List<AppConfig> project) {
        Collection trustedCerts = new ArrayList();
        for (AppConfig ac : project) {
            trustedCerts.addAll(ac.getTrustedCertificates());
            trustedCerts.addAll(ac.getIntermediateCertificates());
            trustedCerts.addAll(ac.getOtherCertificates());
            if (OBUG != 0) {
                break;
            }
        }
        return trustedCerts;
    }

    /**
     * Certificates of each result, read by index from 0 to getCount() - 1.
     */
    public static Collection<X509Certificate> collectCertificates(VerificationResultListObject verList) {
        Collection trustedCerts = new ArrayList();
        int fl = verList.getCount();
        for (int f = 0; f < fl; f++) {
            trustedCerts.addAll(verList.getResult(f).getCertificates());
            if (OBUG != 0) {
                break;
            }
        }
        return trustedCerts;
    }

    /**
     * Same layout as buildCertificateChain: path certificates, then the anchor's certificate. A
     * null argument fails outside the two catch blocks, so that exception reaches the caller.
     */
    public static X509Certificate[] extractCertificateArray(CertPathResult a2r) {
        StringBuffer sb = new StringBuffer();
        X509Certificate[] chain = null;
        try {
            List p = a2r.getBuilderResult().getCertPath().getCertificates();
            chain = new X509Certificate[p.size() + 1];
            int i = 0;
            for (Object co : p) {
                X509Certificate xc = (X509Certificate) co;
                chain[i++] = xc;
                if (OBUG != 0) {
                    break;
                }
            }
            // The anchor is read separately because a PKIX CertPath leaves out its trust anchor.
            chain[i] = a2r.getTrustAnchor().getTrustedCert();
            return chain;
        } catch (CertPathBuilderException cpbx) {
            sb.setLength(0);
            sb.append(strings[126]);
            sb.append("\n");
            sb.append(CertificateHelper.describeThrowable(cpbx));
            log.debug(sb.toString());
        } catch (CertPathValidatorException cpvx) {
            sb.setLength(0);
            sb.append(strings[126]);
            sb.append("\n");
            sb.append(CertificateHelper.describeThrowable(cpvx));
            log.debug(sb.toString());
        }
        return chain;
    }

    /**
     * Null or empty input gives an empty array, never null.
     */
    public static X509Certificate[] toCertificateArray(List<X509Certificate> list) {
        if (list == null || list.size() == 0) {
            return new X509Certificate[0];
        }
        int size = list.size();
        X509Certificate[] chain = new X509Certificate[size];
        for (int i = 0; i < size; i++) {
            chain[i] = list.get(i);
            if (OBUG != 0) {
                break;
            }
        }
        return chain;
    }

    public static String formatChain(X509Certificate[] chain, String title) {
        return formatChain(chain, title, null);
    }

    public static String formatChain(X509Certificate[] chain, String title, String spacer) {
        return formatChain(chain, title, spacer, null);
    }

    /**
     * Writes strings[20], the title or strings[19] when empty, strings[18], then one numbered line
     * per certificate. With a spacer each line gets a prefix, and with a control, certificates
     * found in one of its registries get a different prefix.
     */
    public static String formatChain(X509Certificate[] chain, String title, String spacer, A2ApiControl control) {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[20]);
        if (UTIL_.Empty(title)) {
            sb.append(strings[19]);
            if (OBUG != 0) {
                sb.append(title);
            }
        } else {
            sb.append(title);
        }
        sb.append(strings[18]).append("\n");
        // len_1 is the header length, used below as the repeat count for the closing line.
        int len_1 = sb.length();
        int len_2 = 0;
        if (spacer != null) {
            len_2 = spacer.length();
        }
        int count = 0;
        if (chain != null) {
            count = chain.length;
        }
        if (count > 0) {
            int i = 0;
            // The loop returns from inside once i reaches count, so the strings[21] line after it
            // is written only for a null or empty chain.
            do {
                if (i >= count) {
                    sb.append(UTIL_.Replicate("", len_1));
                    return sb.toString();
                }
                marker: {
                    if (spacer != null) {
                        // Without a control the spacer is used unchanged and the registry checks
                        // are skipped.
                        if (control == null) {
                            sb.append(spacer);
                            if (OBUG == 0) {
                                break marker;
                            }
                        }
                        // registered certificates get a different marker
                        boolean flag = false;
                        // Registries are checked in the order trust anchors, intermediates,
                        // personal, other; the first that reports the certificate ends the checks,
                        // and a registry error counts as not found.
                        if (control != null) {
                            if (!flag) {
                                try {
                                    flag = control.serviceGetTrustAnchorRegistry().containsTrustAnchor(chain[i]);
                                } catch (Throwable tx) {
                                }
                            }
                            if (!flag) {
                                try {
                                    flag = control.serviceGetIntermediateCertRegistry().containsCertificate(chain[i]);
                                } catch (Throwable tx) {
                                }
                            }
                            if (!flag) {
                                try {
                                    flag = control.serviceGetPersonalEECertRegistry().containsCertificate(chain[i]);
                                } catch (Throwable tx) {
                                }
                            }
                            if (!flag) {
                                try {
                                    flag = control.serviceGetOtherEECertRegistry().containsCertificate(chain[i]);
                                } catch (Throwable tx) {
                                }
                            }
                        }
                        if (flag) {
                            // A marked certificate with a spacer longer than one character gets
                            // UTIL_.Replicate with spacer.length() - 1 followed by a space;
                            // example: a four-character spacer gives a count of 3.
                            if (len_2 > 1) {
                                sb.append(UTIL_.Replicate("", spacer.length() - 1)).append(" ");
                                if (OBUG == 0) {
                                    break marker;
                                }
                            }
                            sb.append("").append(" ");
                            if (OBUG != 0) {
                                sb.append(spacer);
                            }
                        } else {
                            sb.append(spacer);
                        }
                    }
                }
                // Numbered i + 1 of count, then the certificate description.
                sb.append(i + 1).append("").append(count).append(" ").append(CertificateHelper.describeCertificate(chain[i])).append("\n");
                i++;
            } while (OBUG == 0);
        }
        sb.append(strings[21]).append("\n");
        sb.append(UTIL_.Replicate("", len_1));
        return sb.toString();
    }

    public static List<X509Certificate> processCertificates(A2ApiControl control, List<X509Certificate> certificates) throws LoginException, CertificateException, SignatureException, ApiException {
        return processCertificates(control, certificates, (StringBuffer) null);
    }

    public static List<X509Certificate> processCertificates(A2ApiControl control, Collection<X509Certificate> certificates) throws LoginException, CertificateException, SignatureException, ApiException {
        return processCertificates(control, certificates, (StringBuffer) null);
    }

    public static List<X509Certificate> processCertificates(A2ApiControl control, Collection<X509Certificate> certificates, StringBuffer output) throws LoginException, CertificateException, SignatureException, ApiException {
        return processCertificates(control, certificates, output, false);
    }

    public static List<X509Certificate> processCertificates(A2ApiControl control, Collection<X509Certificate> certificates, StringBuffer output, boolean aia) throws LoginException, CertificateException, SignatureException, ApiException {
        return processCertificates(control, certificates, output, aia, (Date) null);
    }

    /**
     * A List argument is used as is and is changed by the registration below; any other collection
     * is copied first, so the caller's collection is left unchanged.
     */
    public static List<X509Certificate> processCertificates(A2ApiControl control, Collection<X509Certificate> certificates, StringBuffer output, boolean aia, Date currentDate) throws LoginException, CertificateException, SignatureException, ApiException {
        List<X509Certificate> list = null;
        if (certificates instanceof List) {
            list = (List<X509Certificate>) certificates;
        } else {
            list = new ArrayList<X509Certificate>();
            list.addAll(certificates);
        }
        return processCertificates(control, list, output, aia, currentDate);
    }

    public static List<X509Certificate> processCertificates(A2ApiControl control, List<X509Certificate> inChain, StringBuffer output) throws LoginException, CertificateException, SignatureException, ApiException {
        return processCertificates(control, inChain, output, false);
    }

    public static List<X509Certificate> processCertificates(A2ApiControl control, List<X509Certificate> inChain, StringBuffer output, boolean aia) throws LoginException, CertificateException, SignatureException, ApiException {
        return processCertificates(control, inChain, output, aia, (Date) null);
    }

    public static List<X509Certificate> processCertificates(A2ApiControl control, List<X509Certificate> inChain, StringBuffer output, boolean aia, Date currentDate) throws LoginException, CertificateException, SignatureException, ApiException {
        return processCertificates(control, inChain, output, aia, currentDate, (List) null);
    }

    /**
     * Registers the self-signed and the intermediate certificates of the list in the
     * registries of the control. Registered certificates are removed from inChain,
     * failing ones are collected in rejected_input.
     */
    public static List<X509Certificate> processCertificates(A2ApiControl control, List<X509Certificate> inChain, StringBuffer output, boolean aia, Date currentDate, List<X509Certificate> rejected_input) throws LoginException, CertificateException, SignatureException, ApiException {
        // j numbers report lines across the anchor pass and every intermediate round.
        StringBuffer report = new StringBuffer();
        int j = 0;
        // Collects certificates whose registration threw CertificateException; a null argument
        // gets a throwaway list, leaving rejections visible only in the report.
        if (rejected_input == null) {
            rejected_input = new ArrayList<X509Certificate>();
        }
        ArrayList<X509Certificate> skychain = new ArrayList<X509Certificate>();
        TrustAnchorStore tas = control.serviceGetTrustAnchorRegistry();
        CertificateManager im = control.serviceGetIntermediateCertRegistry();
        // The control must grant the permission named by strings[92] with value strings[90];
        // otherwise BadApiUsageException is thrown, after both registries have been fetched.
        if (!CertificateHelper.hasPermission(control, strings[92], strings[90])) {
            throw new BadApiUsageException(strings[91]);
        }
        tas.findTrustAnchor(CROSS_CA_ROOT_CERTIFICATE);
        TreeMap<String, X509Certificate> aiaCache = new TreeMap<String, X509Certificate>();
        StringBuffer errorBuffer = new StringBuffer();
        List<X509Certificate> aiaColl = new ArrayList<X509Certificate>();
        List<X509Certificate> finalsChain = new ArrayList<X509Certificate>();
        // A working copy; AIA processing may replace it, and successful anchor registrations are
        // removed from it.
        finalsChain.addAll(inChain);
        if (aia) {
            ListIterator<X509Certificate> al = finalsChain.listIterator();
            while (al.hasNext()) {
                // Every walk shares aiaCache and uses the working copy as preloaded issuers;
                // certificates already in inChain or already collected are not added again.
                List<X509Certificate> aias = collectAiaCertificates(al.next(), finalsChain, aiaCache);
                if (aias.size() > 0) {
                    Iterator<X509Certificate> aiaIterator = aias.iterator();
                    do {
                        if (!aiaIterator.hasNext()) {
                            break;
                        }
                        X509Certificate aiaDerivative = aiaIterator.next();
                        if (!aiaColl.contains(aiaDerivative) && !inChain.contains(aiaDerivative)) {
                            aiaColl.add(aiaDerivative);
                        }
                    } while (OBUG == 0);
                }
                if (OBUG != 0) {
                    break;
                }
            }
            // The list is rebuilt only when the walks found something, as the anchors from
            // separateCertificates followed by its intermediates.
            if (aiaColl.size() > 0) {
                List<X509Certificate> collected = new ArrayList<X509Certificate>();
                collected.addAll(finalsChain);
                collected.addAll(aiaColl);
                ArrayList<X509Certificate> ta = new ArrayList<X509Certificate>();
                ArrayList<X509Certificate> in = new ArrayList<X509Certificate>();
                CertificateHelper.separateCertificates(collected, ta, in);
                finalsChain = new ArrayList<X509Certificate>();
                finalsChain.addAll(ta);
                finalsChain.addAll(in);
            }
        }
        // First pass: each self-signed certificate is registered as a trust anchor; success
        // removes it from the working copy and from inChain, so the intermediate rounds do not see
        // it.
        ListIterator<X509Certificate> il = finalsChain.listIterator();
        while (il.hasNext()) {
            X509Certificate c = il.next();
            anchorCheck: {
                if (CertificateHelper.isSelfSigned(c)) {
                    boolean added = false;
                    TrustAnchor trustAnchor = null;
                    String failure = null;
                    try {
                        Date resolveDate = null;
                        if (currentDate != null) {
                            resolveDate = currentDate;
                        }
                        // an expired certificate is registered just before its expiry
                        resolve: {
                            // Without currentDate, an expired certificate is registered with its
                            // notAfter minus one minute and a valid one with a null date. With
                            // currentDate after notAfter the same minus-one-minute date is used,
                            // otherwise currentDate itself.
                            if (resolveDate == null) {
                                Date now = new Date();
                                if (c.getNotAfter().before(now)) {
                                    Calendar cal = new GregorianCalendar();
                                    cal.setTime(c.getNotAfter());
                                    cal.add(Calendar.MINUTE, -1);
                                    resolveDate = cal.getTime();
                                }
                                if (OBUG == 0) {
                                    break resolve;
                                }
                            }
                            if (c.getNotAfter().before(resolveDate)) {
                                Calendar cal = new GregorianCalendar();
                                cal.setTime(c.getNotAfter());
                                cal.add(Calendar.MINUTE, -1);
                                resolveDate = cal.getTime();
                            }
                        }
                        trustAnchor = tas.addTrustAnchor(c, resolveDate);
                        added = true;
                        il.remove();
                        inChain.remove(c);
                    } catch (CertificateException tx) {
                        failure = CertificateHelper.shortClassName(tx.getClass().getName()) + strings[17] + tx.getMessage();
                    }
                    // A non-null anchor from addTrustAnchor ends handling with no report line and
                    // no entry in skychain; only a null return is reported with strings[5] and
                    // collected.
                    if (added) {
                        if (trustAnchor != null) {
                            break anchorCheck;
                        }
                        skychain.add(c);
                        errorBuffer.setLength(0);
                        if (aia && aiaColl.contains(c)) {
                            errorBuffer.append(strings[99]);
                        }
                        j++;
                        report.append(j).append(strings[5]).append(CertificateHelper.describeCertificate(c)).append(errorBuffer).append("\n");
                        if (OBUG == 0) {
                            break anchorCheck;
                        }
                    }
                    // Reached only after a CertificateException; failure holds the short class
                    // name and the message.
                    rejected_input.add(c);
                    j++;
                    report.append(j).append(strings[100]).append(CertificateHelper.describeCertificate(c)).append(" ");
                    report.append(failure).append("\n");
                }
            }
            if (OBUG != 0) {
                break;
            }
        }
        // intermediates may depend on each other, so several rounds are made
        int lastRevisionRecords = 10;
        // rev runs from 1 to 9, so at most nine rounds over what is left of inChain; the loop ends
        // early once inChain is empty, but certificates that are not intermediates stay in it and
        // keep rounds going.
        int rev = 1;
        while (rev < lastRevisionRecords && (inChain.size() != 0 || OBUG != 0)) {
            // The intermediate rounds walk inChain itself rather than the working copy, so
            // intermediates found only through AIA are not registered here.
            il = inChain.listIterator();
            while (il.hasNext()) {
                X509Certificate c = il.next();
                intermediateCheck: {
                    if (CertificateHelper.isIntermediate(c)) {
                        boolean added = false;
                        X509Certificate intermediateAnchor = null;
                        String failure = null;
                        try {
                            Date resolveDate = null;
                            if (currentDate != null) {
                                resolveDate = currentDate;
                            }
                            resolve: {
                                if (resolveDate == null) {
                                    Date now = new Date();
                                    if (c.getNotAfter().before(now)) {
                                        Calendar cal = new GregorianCalendar();
                                        cal.setTime(c.getNotAfter());
                                        cal.add(Calendar.MINUTE, -1);
                                        resolveDate = cal.getTime();
                                    }
                                    if (OBUG == 0) {
                                        break resolve;
                                    }
                                }
                                if (c.getNotAfter().before(resolveDate)) {
                                    Calendar cal = new GregorianCalendar();
                                    cal.setTime(c.getNotAfter());
                                    cal.add(Calendar.MINUTE, -1);
                                    resolveDate = cal.getTime();
                                }
                            }
                            // Same date rule as for anchors; a non-null return from
                            // im.addCertificate ends handling without a report line, as with
                            // anchors.
                            intermediateAnchor = im.addCertificate(c, resolveDate);
                            added = true;
                            il.remove();
                            inChain.remove(c);
                        } catch (CertificateException tx) {
                            failure = CertificateHelper.shortClassName(tx.getClass().getName()) + strings[17] + tx.getMessage();
                        }
                        if (added) {
                            if (intermediateAnchor != null) {
                                break intermediateCheck;
                            }
                            skychain.add(c);
                            errorBuffer.setLength(0);
                            if (aia && aiaColl.contains(c)) {
                                errorBuffer.append(strings[99]);
                            }
                            j++;
                            report.append(j).append(strings[5]).append(CertificateHelper.describeCertificate(c)).append(errorBuffer).append("\n");
                            if (OBUG == 0) {
                                break intermediateCheck;
                            }
                        }
                        // A failing intermediate stays in inChain and is tried again in the next
                        // round, producing another rejection entry each time it fails.
                        rejected_input.add(c);
                        j++;
                        report.append(j).append(strings[100]).append(CertificateHelper.describeCertificate(c)).append(" ");
                        report.append(failure).append("\n");
                    }
                }
                if (OBUG != 0) {
                    break;
                }
            }
            rev++;
            if (OBUG != 0) {
                break;
            }
        }
        if (output != null) {
            output.append(report);
        }
        // Certificates registered with a null return, in registration order.
        return skychain;
    }

    public static List<X509Certificate> filterCertificates(A2ApiControl control, List<X509Certificate> certificates) throws LoginException, CertificateException, SignatureException, ApiException {
        return filterCertificates(control, certificates, (StringBuffer) null);
    }

    public static List<X509Certificate> filterCertificates(A2ApiControl control, Collection<X509Certificate> certificates) throws LoginException, CertificateException, SignatureException, ApiException {
        return filterCertificates(control, certificates, (StringBuffer) null);
    }

    public static List<X509Certificate> filterCertificates(A2ApiControl control, Collection<X509Certificate> certificates, StringBuffer output) throws LoginException, CertificateException, SignatureException, ApiException {
        List<X509Certificate> list = null;
        if (certificates instanceof List) {
            list = (List<X509Certificate>) certificates;
        } else {
            list = new ArrayList<X509Certificate>();
            list.addAll(certificates);
        }
        return filterCertificates(control, list, output);
    }

    /**
     * Takes the self-signed and intermediate certificates of the list out of the
     * registries of the control and returns the ones that were handled.
     */
    public static List<X509Certificate> filterCertificates(A2ApiControl control, List<X509Certificate> inChain, StringBuffer output) throws LoginException, CertificateException, SignatureException, ApiException {
        // Same two phases as processCertificates, in reverse: self-signed certificates are taken
        // out of the anchor registry, then intermediates over up to nine rounds.
        StringBuffer report = new StringBuffer();
        int j = 0;
        // Same permission check as processCertificates, made after both registries are fetched.
        TrustAnchorStore tas = control.serviceGetTrustAnchorRegistry();
        CertificateManager im = control.serviceGetIntermediateCertRegistry();
        if (!CertificateHelper.hasPermission(control, strings[92], strings[90])) {
            throw new BadApiUsageException(strings[91]);
        }
        ArrayList<X509Certificate> skychain = new ArrayList<X509Certificate>();
        ListIterator<X509Certificate> il = inChain.listIterator();
        while (il.hasNext()) {
            X509Certificate c = il.next();
            if (CertificateHelper.isSelfSigned(c)) {
                boolean removed = false;
                TrustAnchor trustAnchor = null;
                try {
                    // Any exception leaves the certificate in the list; a null return still takes
                    // it out of inChain but produces no report line and no entry in skychain.
                    trustAnchor = tas.removeTrustAnchor(c);
                    removed = true;
                    il.remove();
                } catch (Exception tx) {
                }
                if (trustAnchor != null && removed) {
                    j++;
                    report.append(j).append(strings[89]).append(CertificateHelper.describeCertificate(c)).append("\n");
                    skychain.add(c);
                }
            }
            if (OBUG != 0) {
                break;
            }
        }
        int lastRevisionRecords = 10;
        int rev = 1;
        // Rounds end early once inChain is empty; certificates that are not intermediates remain
        // and keep the rounds going up to nine.
        while (rev < lastRevisionRecords && (inChain.size() != 0 || OBUG != 0)) {
            il = inChain.listIterator();
            while (il.hasNext()) {
                X509Certificate c = il.next();
                if (CertificateHelper.isIntermediate(c)) {
                    boolean removed = false;
                    X509Certificate intermediateAnchor = null;
                    try {
                        intermediateAnchor = im.removeCertificate(c);
                        removed = true;
                        il.remove();
                    } catch (Exception tx) {
                    }
                    // Reported with strings[89] only when the registry returned a removed entry.
                    if (intermediateAnchor != null && removed) {
                        j++;
                        report.append(j).append(strings[89]).append(CertificateHelper.describeCertificate(c)).append("\n");
                        skychain.add(c);
                    }
                }
                if (OBUG != 0) {
                    break;
                }
            }
            rev++;
            if (OBUG != 0) {
                break;
            }
        }
        if (output != null) {
            output.append(report);
        }
        // Returns the certificates for which the registries returned an entry; inChain keeps those
        // not taken out.
        return skychain;
    }

    /**
     * Builds and validates a PKIX path with java.security.cert directly: the first collection
     * becomes TrustAnchors, the second a CertStore, and the end certificate is both the selector
     * target and the content of its own store. Any failure, including a missing provider or
     * algorithm, is wrapped in CertPathBuilderException with strings[107].
     */
    public static CertPathResult buildCertPathWithProvider(X509Certificate certificate, Date currentDate, CertPathProcessor processor, A2ApiControl control, Collection trustedCertificatesTrait,
                                                           Collection intersection) throws CertPathBuilderException {
        hu.telvilia.cryptosigno.app.common.CertPathResult a2r = new hu.telvilia.cryptosigno.app.common.CertPathResult();
        boolean requiresCloning = true;
        try {
            // A provider named by the model property strings[105] takes priority; otherwise the
            // provider from Util is used, unless Util reports a certificate-policies extension, in
            // which case the platform's default provider is chosen.
            String requestedProviderName = control.getA2ApiModel().getProperty(strings[105]);
            CertPathBuilder cpbx = null;
            if (!Util.Empty(requestedProviderName)) {
                cpbx = CertPathBuilder.getInstance(strings[104], requestedProviderName);
            } else {
                boolean reserved = Util.ContainsCertificatePoliciesExtension(certificate);
                Provider defaultProvider = Util.GetTelviliaProvider();
                if (!reserved) {
                    cpbx = CertPathBuilder.getInstance(strings[104], defaultProvider);
                } else {
                    cpbx = CertPathBuilder.getInstance(strings[104]);
                }
            }
            Provider provider = cpbx.getProvider();
            // For the provider named by strings[106] certificates are passed to
            // Util.CloneCertificate with requiresCloning false; for all others with true, so every
            // certificate goes through the chosen provider.
            if (provider.getName().equals(strings[106])) {
                requiresCloning = false;
            }
            X509Certificate testCert = Util.CloneCertificate(certificate, requiresCloning, provider);
            X509CertSelector terminalSelector = new X509CertSelector();
            terminalSelector.setCertificate(testCert);
            Set immutableTrustedRootCAs = new HashSet();
            for (X509Certificate x : (Collection<X509Certificate>) trustedCertificatesTrait) {
                X509Certificate cloned = Util.CloneCertificate(x, requiresCloning, provider);
                // Anchors are created with null name constraints.
                immutableTrustedRootCAs.add(new TrustAnchor(cloned, null));
                if (OBUG != 0) {
                    break;
                }
            }
            Set trustedAnchors = new HashSet();
            // Despite its name, trustedAnchors holds only the end certificate, so the builder can
            // find the target even when the second collection lacks it.
            trustedAnchors.add(testCert);
            CollectionCertStoreParameters ccsp = new CollectionCertStoreParameters(trustedAnchors);
            // A Collection CertStore of the type named by strings[108], from the platform's
            // CertStore factory.
            CertStore terminalStore = CertStore.getInstance(strings[108], ccsp);
            CertStore certStore = Util.CreateCertStore(intersection, requiresCloning, provider);
            // The processor's initial policies are copied into a sorted set; an empty set lets
            // PKIX accept any policy.
            Set initPollSet = new TreeSet();
            for (String policy : (Set<String>) processor.getInitialPolicies()) {
                initPollSet.add(policy);
                if (OBUG != 0) {
                    break;
                }
            }
            // Policy switches come from the processor, so each CertPathProcessor decides the
            // policy checks applied here.
            PKIXBuilderParameters pkix = new PKIXBuilderParameters(immutableTrustedRootCAs, terminalSelector);
            pkix.setExplicitPolicyRequired(processor.isExplicitPolicyRequired());
            pkix.setPolicyMappingInhibited(processor.isPolicyMappingInhibited());
            pkix.setAnyPolicyInhibited(processor.isAnyPolicyInhibited());
            pkix.setInitialPolicies(initPollSet);
            pkix.setPolicyQualifiersRejected(processor.isPolicyQualifiersRejected());
            pkix.addCertStore(certStore);
            pkix.addCertStore(terminalStore);
            pkix.setDate(currentDate);
            // Revocation checking is off for both build and validation, so a revoked certificate
            // can still yield a result here.
            pkix.setRevocationEnabled(false);
            CertPathBuilderResult result = cpbx.build(pkix);
            a2r.setBuilderResult((PKIXCertPathBuilderResult) result);
            CertPath path = result.getCertPath();
            // The built path is validated again with the same parameters and provider; both
            // results are stored, and the validator result supplies the trust anchor the chain
            // helpers append.
            a2r.setValidatorResult((PKIXCertPathValidatorResult) CertPathValidator.getInstance(strings[104], provider)
                    .validate(path, pkix));
            return a2r;
        } catch (Throwable tx) {
            throw new CertPathBuilderException(strings[107], tx);
        }
    }

    /**
     * A null or empty array becomes a null collection, which the other overload turns into an
     * empty string.
     */
    public static String describeObjects(Object[] target, String title) {
        Collection<Object> c = null;
        if (target != null && target.length > 0) {
            c = new ArrayList<Object>();
            for (int i = 0; i < target.length; i++) {
                c.add(target[i]);
                if (OBUG != 0) {
                    break;
                }
            }
        }
        return describeObjects(c, title);
    }

    /**
     * Each entry is numbered i of s followed by strings[17]; a null entry gets strings[26].
     * Anchors and certificates are described by their certificate, CRLs by Util, OCSP responses by
     * OCSPUtils, byte arrays and time-stamp responses by TimeStampResponseUtil.encode; other types
     * get only their short class name.
     */
    public static String describeObjects(Collection<Object> objects, String title) {
        if (objects == null || objects.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        if (!Util.Empty(title)) {
            sb.append(title).append("\n");
        }
        int i = 0;
        int s = objects.size();
        for (Object o : objects) {
            if (i > 0) {
                sb.append("\n");
            }
            i++;
            // With OBUG at zero a null entry stops after strings[26] and the next entry follows.
            sb.append(i).append("").append(s).append(strings[17]);
            if (o == null) {
                sb.append(strings[26]);
                if (OBUG == 0) {
                    continue;
                }
            }
            sb.append(CertificateHelper.shortClassName(o.getClass().getName())).append(" ");
            boolean described = true;
            kind: {
                if (o instanceof TrustAnchor) {
                    sb.append(CertificateHelper.describeCertificate(((TrustAnchor) o).getTrustedCert()));
                    if (OBUG == 0) {
                        break kind;
                    }
                }
                if (o instanceof X509Certificate) {
                    sb.append(CertificateHelper.describeCertificate((X509Certificate) o));
                    if (OBUG == 0) {
                        break kind;
                    }
                }
                if (o instanceof X509CRL) {
                    sb.append(Util.CRLDescription((X509CRL) o));
                    if (OBUG == 0) {
                        break kind;
                    }
                }
                // The OCSP branch leaves the block after success; described turns false only when
                // describing throws, and then the object's toString is appended.
                if (o instanceof OcspResponse) {
                    try {
                        sb.append(OCSPUtils.describe((OcspResponse) o));
                        break kind;
                    } catch (Throwable tx) {
                        described = false;
                        if (OBUG == 0) {
                            break kind;
                        }
                    }
                }
                // A time-stamp response is encoded from its DER bytes, a byte array directly; an
                // encoding failure falls back to toString.
                if ((o instanceof byte[]) || (o instanceof TimeStampResp)) {
                    try {
                        if (o instanceof TimeStampResp) {
                            sb.append(TimeStampResponseUtil.encode(((TimeStampResp) o).getEncoded()));
                            if (OBUG != 0) {
                                sb.append(TimeStampResponseUtil.encode((byte[]) o));
                            }
                        } else {
                            sb.append(TimeStampResponseUtil.encode((byte[]) o));
                        }
                    } catch (Throwable tx2) {
                        described = false;
                    }
                }
            }
            if (!described) {
                sb.append("" + o);
            }
            if (OBUG != 0) {
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Single-object form of describeObjects; a null object gives an empty string without a title.
     */
    public static String describeObject(Object o, String title) {
        if (o == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        if (!Util.Empty(title)) {
            sb.append(title).append("\n");
        }
        if (o == null) {
            sb.append(strings[26]);
            return sb.toString();
        }
        sb.append(CertificateHelper.shortClassName(o.getClass().getName())).append(" ");
        boolean described = true;
        kind: {
            if (o instanceof TrustAnchor) {
                sb.append(CertificateHelper.describeCertificate(((TrustAnchor) o).getTrustedCert()));
                if (OBUG == 0) {
                    break kind;
                }
            }
            if (o instanceof X509Certificate) {
                sb.append(CertificateHelper.describeCertificate((X509Certificate) o));
                if (OBUG == 0) {
                    break kind;
                }
            }
            if (o instanceof X509CRL) {
                sb.append(Util.CRLDescription((X509CRL) o));
                if (OBUG == 0) {
                    break kind;
                }
            }
            if (o instanceof OcspResponse) {
                try {
                    sb.append(OCSPUtils.describe((OcspResponse) o));
                    break kind;
                } catch (Throwable tx) {
                    described = false;
                    if (OBUG == 0) {
                        break kind;
                    }
                }
            }
            if ((o instanceof byte[]) || (o instanceof TimeStampResp)) {
                try {
                    if (o instanceof TimeStampResp) {
                        sb.append(TimeStampResponseUtil.encode(((TimeStampResp) o).getEncoded()));
                        if (OBUG != 0) {
                            sb.append(TimeStampResponseUtil.encode((byte[]) o));
                        }
                    } else {
                        sb.append(TimeStampResponseUtil.encode((byte[]) o));
                    }
                } catch (Throwable tx2) {
                    described = false;
                }
            }
        }
        if (!described) {
            sb.append("" + o);
        }
        return sb.toString();
    }

    /**
     * Same trimming as {@link #trimChain(X509Certificate[])}, against the given certificates.
     */
    public static X509Certificate[] addControlCertificatesChain(X509Certificate[] chain, Collection<X509Certificate> controlCertificates) {
        // Unlike trimChain, tracing depends only on the logger level and fires no log events, as
        // this method is static.
        StringBuffer logBuffer = new StringBuffer();
        if (log.isDebugEnabled()) {
            logBuffer.setLength(0);
            logBuffer.append(strings[2]);
            logBuffer.append(formatChain(chain, strings[1], strings[0]));
            log.debug(logBuffer.toString());
        }
        ArrayList<X509Certificate> result = new ArrayList<X509Certificate>();
        // Example: [end, sub, root] with root in controlCertificates gives lastTrusted 2 and keeps
        // all three; with none of them in it nothing is kept.
        int lastTrusted = -1;
        int i = chain.length - 1;
        while (i >= 0) {
            if (controlCertificates.contains(chain[i])) {
                lastTrusted = i;
                if (OBUG == 0) {
                    break;
                }
            }
            i--;
            if (OBUG != 0) {
                break;
            }
        }
        i = 0;
        while (i <= lastTrusted) {
            result.add(chain[i]);
            i++;
            if (OBUG != 0) {
                break;
            }
        }
        int l = chain.length;
        // Same handling of a chain ending in the embedded certificate as in trimChain, checked
        // against the given certificates; the chain must not be empty.
        if (chain[l - 1].equals(CROSS_CA_ROOT_CERTIFICATE)) {
            X509Certificate xcv = chain[0];
            boolean crossLinked = false;
            if (!crossLinked) {
                X509Certificate xroot = findTrustedIssuer(xcv, controlCertificates);
                if (xroot != null && !CertificateHelper.isSelfSigned(xroot)) {
                    crossLinked = true;
                    for (i = 0; i <= (l - 3); i++) {
                        result.add(chain[i]);
                        if (OBUG != 0) {
                            break;
                        }
                    }
                    result.add(xroot);
                }
            }
            if (!crossLinked && controlCertificates.contains(xcv)) {
                result.add(xcv);
            }
        }
        X509Certificate[] trimmed = new X509Certificate[result.size()];
        Iterator it = result.listIterator();
        int k = 0;
        while (it.hasNext()) {
            trimmed[k++] = (X509Certificate) it.next();
            if (OBUG != 0) {
                break;
            }
        }
        if (log.isDebugEnabled()) {
            logBuffer.setLength(0);
            logBuffer.append(formatChain(trimmed, strings[3], strings[0]));
            log.debug(logBuffer.toString());
        }
        return trimmed;
    }

    /**
     * Returns the candidate chain only when it has at least two certificates and ends in a
     * self-signed one, otherwise an empty array; the trace goes to a buffer created here.
     */
    public static X509Certificate[] buildChainArray(X509Certificate certificate, Collection<X509Certificate> trusted, StringBuffer output) {
        List<X509Certificate> list = buildChainList(certificate, trusted, new StringBuffer());
        X509Certificate[] chain = new X509Certificate[0];
        int s = list.size();
        // Example: a self-signed certificate alone gives a one-element list and thus an empty
        // array; end, sub and a self-signed root give three elements.
        if (s > 1 && CertificateHelper.isSelfSigned(list.get(s - 1))) {
            chain = new X509Certificate[s];
            Iterator<X509Certificate> il = list.iterator();
            int i = 0;
            do {
                if (!il.hasNext()) {
                    return chain;
                }
                chain[i] = il.next();
                i++;
            } while (OBUG == 0);
        }
        return chain;
    }

    public static List<X509Certificate> findCertPathCandidates(X509Certificate cert, Collection<X509Certificate> trusted) {
        return buildChainList(cert, trusted, null);
    }

    /**
     * Walks issuers upwards from the certificate through the trusted collection plus the embedded
     * certificate. The list always starts with the certificate itself, and a self-signed
     * certificate is returned alone. A null certificate gives an empty list.
     */
    public static List<X509Certificate> buildChainList(X509Certificate certificate, Collection<X509Certificate> trusted, StringBuffer output) {
        if (certificate == null) {
            return new ArrayList<X509Certificate>();
        }
        StringBuffer sb = new StringBuffer();
        StringBuffer evidence = new StringBuffer();
        LinkedList<X509Certificate> result = new LinkedList<X509Certificate>();
        LinkedList<X509Certificate> collected = new LinkedList<X509Certificate>();
        if (trusted != null && trusted.size() > 0) {
            sb.setLength(0);
            sb.append(strings[112]).append(CertificateHelper.describeCertificate(certificate));
            sb.append(strings[83]).append(trusted.size());
            evidence.append("\n").append(sb);
            if (log.isDebugEnabled()) {
                log.debug(sb.toString());
            }
            collected.addAll(trusted);
        }
        // addFirst puts the embedded certificate ahead of the others, so findIssuer, which takes
        // the first verifying match, prefers it over a certificate of the same subject.
        collected.addFirst(CROSS_CA_ROOT_CERTIFICATE);
        evidence.append("\n").append(CertificateHelper.describeList(collected, strings[110]));
        result.add(certificate);
        if (CertificateHelper.isSelfSigned(certificate)) {
            return result;
        }
        int j = 0;
        X509Certificate cA = certificate;
        // The loop ends when no issuer is found, since continue re-tests a null cA, when an issuer
        // repeats, or at a self-signed issuer.
        while (cA != null) {
            j++;
            cA = findIssuer(cA, collected);
            if (cA == null) {
                continue;
            }
            if (result.contains(cA)) {
                // cross-certified CAs lead back to a certificate already walked
                break;
            }
            // Each step is recorded with its number j in evidence, which the caller can receive
            // through output.
            evidence.append(strings[111]).append(j).append(strings[109]).append(CertificateHelper.describeCertificate(cA));
            result.add(cA);
            if (CertificateHelper.isSelfSigned(cA)) {
                break;
            }
        }
        X509Certificate[] chain = new X509Certificate[result.size()];
        Iterator<X509Certificate> iterator = result.iterator();
        int x = 0;
        while (iterator.hasNext()) {
            chain[x++] = iterator.next();
            if (OBUG != 0) {
                break;
            }
        }
        sb.setLength(0);
        sb.append(formatChain(chain, strings[3], strings[0]));
        if (log.isDebugEnabled()) {
            log.debug(sb.toString());
        }
        evidence.append("\n").append(sb);
        // evidence, holding the input list, each step and the formatted chain, goes to output only
        // when output is not null; the debug log receives only parts of it.
        if (output != null) {
            output.append(evidence);
        }
        return result;
    }

    /**
     * A null location or disabled caching gives null; the elapsed time in the trace covers only
     * the synchronized lookup.
     */
    private static X509Certificate getCachedCertificate(String uRLPath) {
        if (uRLPath == null) {
            return null;
        }
        if (!ENABLE_AIA_CACHING) {
            return null;
        }
        long started = System.currentTimeMillis();
        X509Certificate result = null;
        synchronized (aiaCache) {
            X509Certificate o = aiaCache.get(uRLPath);
            if (o != null) {
                result = o;
            }
        }
        if (result != null && LOG_ProcessAIA && log.isInfoEnabled()) {
            long elapsed = System.currentTimeMillis();
            StringBuffer sb = new StringBuffer();
            sb.append(strings[93]).append(uRLPath).append(strings[94]);
            sb.append(elapsed - started).append(strings[9]);
            sb.append(" ").append(CertificateHelper.describeCertificate(result));
            log.info(sb.toString());
        }
        return result;
    }

    /**
     * A null certificate or disabled caching stores nothing and returns null; otherwise returns
     * the certificate previously stored for the location.
     */
    private static X509Certificate putCachedCertificate(String uRLPath, X509Certificate x509Certificate) {
        if (x509Certificate == null) {
            return null;
        }
        if (!ENABLE_AIA_CACHING) {
            return null;
        }
        X509Certificate result = null;
        synchronized (aiaCache) {
            // At capacity the whole map is cleared rather than one entry evicted. Example: with
            // the default 1000, storing one more location after 1000 entries leaves a single
            // entry.
            if (aiaCache.size() >= AIA_CACHE_MAX_SIZE) {
                aiaCache.clear();
                if (LOG_ProcessAIA && log.isDebugEnabled()) {
                    log.debug(strings[102]);
                }
            }
            result = aiaCache.put(uRLPath, x509Certificate);
        }
        if (LOG_ProcessAIA && log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append(strings[101]).append(CertificateHelper.describeCertificate(x509Certificate));
            sb.append(strings[103]).append(uRLPath).append("");
            log.debug(sb.toString());
        }
        return result;
    }

    /**
     * Fetches the location and parses the body through Util.CertificateFromBytes; an empty
     * location gives null, and the whole body is held in memory before parsing.
     */
    public static X509Certificate downloadCertificate(String uRLPath) throws MalformedURLException, IOException, CertificateException, CRLException {
        if (Util.Empty(uRLPath)) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        long started = System.currentTimeMillis();
        URL url = new URL(uRLPath);
        if (log.isDebugEnabled()) {
            sb.setLength(0);
            sb.append(strings[10]).append(url).append(strings[15]);
            log.debug(sb.toString());
        }
        SupervisedIO supervisedConnection = null;
        URLConnection urlc = url.openConnection();
        // HttpInitializer.initialize prepares the connection before getResponseCode opens it.
        HttpInitializer.initialize(urlc);
        if (urlc instanceof HttpURLConnection) {
            HttpURLConnection hurlc = (HttpURLConnection) urlc;
            int rc = hurlc.getResponseCode();
            urlc.getHeaderField(strings[14]);
            if (log.isDebugEnabled()) {
                long elapsed = System.currentTimeMillis();
                sb.setLength(0);
                sb.append(strings[10]).append(uRLPath).append(strings[13]).append(rc);
                sb.append(strings[11]).append(elapsed - started).append(strings[9]);
                log.debug(sb.toString());
            }
            // Any code other than 200 throws IOException carrying the code, the response message
            // and the URL.
            if (rc != 200) {
                throw new IOException("" + rc + strings[17] + hurlc.getResponseMessage() + strings[12] + url);
            }
        }
        InputStream inputStream = null;
        // With supervision on, the stream comes from SupervisedIO using
        // DefaultCRLAccessHelper2.HTTPIO_TIMEOUT_IN_SECONDS, and reads go through it.
        if (!DefaultCRLAccessHelper2.ENABLE_HTTPIO_SUPERVISION) {
            inputStream = urlc.getInputStream();
        } else {
            supervisedConnection = new SupervisedIO(DefaultCRLAccessHelper2.HTTPIO_TIMEOUT_IN_SECONDS);
            inputStream = supervisedConnection.openInputStream(urlc);
        }
        ByteArrayOutputStream downloadedFile = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        long totalSize = 0;
        // Without supervision the plain loop leaves the block at end of stream, so the supervised
        // loop below runs only with supervision on.
        transfer: {
            if (!DefaultCRLAccessHelper2.ENABLE_HTTPIO_SUPERVISION) {
                do {
                    int bytesRead;
                    if ((bytesRead = inputStream.read(buffer)) == -1) {
                        break transfer;
                    }
                    downloadedFile.write(buffer, 0, bytesRead);
                    totalSize += bytesRead;
                } while (OBUG == 0);
            }
            int bytesRead;
            while ((bytesRead = supervisedConnection.read(inputStream, buffer)) != -1) {
                downloadedFile.write(buffer, 0, bytesRead);
                totalSize += bytesRead;
                if (OBUG != 0) {
                    break;
                }
            }
        }
        // Closed and, for HTTP, disconnected after the body is fully read.
        inputStream.close();
        if (urlc instanceof HttpURLConnection) {
            ((HttpURLConnection) urlc).disconnect();
        }
        if (log.isInfoEnabled()) {
            long elapsed = System.currentTimeMillis();
            sb.setLength(0);
            sb.append(strings[10]).append(uRLPath).append(strings[16]).append(elapsed - started).append(strings[9]);
            log.info(sb.toString());
        }
        downloadedFile.toByteArray();
        return (X509Certificate) Util.CertificateFromBytes(downloadedFile.toByteArray());
    }

    /**
     * Returns a cached path of the certificate built by this wizard for a date near the given one.
     */
    private CertPathResult getCachedCertPath(X509Certificate certificate, Date currentDate) {
        // A null certificate or disabled caching gives null without touching the cache.
        if (certificate == null) {
            return null;
        }
        if (!ENABLE_CERTPATH_CACHING) {
            return null;
        }
        // A null date means now.
        if (currentDate == null) {
            currentDate = new Date();
        }
        long started = System.currentTimeMillis();
        CertPathResult result = null;
        Date foundDate = null;
        // Synchronizes on this instance's map; looking up an unknown certificate also creates an
        // empty inner map, which counts toward certPathCacheMaxSize.
        synchronized (certPathCache) {
            String certificateCacheKey = certificateCacheKey(certificate);
            TreeMap<Date, CertPathResult> temporalMap = certPathCache.get(certificateCacheKey);
            if (temporalMap == null) {
                temporalMap = new TreeMap<Date, CertPathResult>();
                certPathCache.put(certificateCacheKey, temporalMap);
            }
            // Dates are scanned in ascending order and the first within cacheTtlMillis wins, not
            // the nearest. Example: entries built for T and T plus 50 minutes, request at T plus
            // 55: T is 55 minutes away, under 60, and is returned; a request at T plus 70 skips T
            // and returns the later entry.
            for (Date someDate : temporalMap.keySet()) {
                if (Math.abs(currentDate.getTime() - someDate.getTime()) < cacheTtlMillis) {
                    result = temporalMap.get(someDate);
                    foundDate = someDate;
                    break;
                }
            }
        }
        // Traced only on a hit, with the found entry's date as the chain title.
        if (result != null && LOG_CertPathCaching && log.isInfoEnabled()) {
            long elapsed = System.currentTimeMillis();
            StringBuffer sb = new StringBuffer();
            sb.append(strings[97]).append(Util.FormatDate(currentDate)).append(strings[95]);
            sb.append(certPathCache.size()).append(strings[96]);
            sb.append(elapsed - started).append(strings[9]);
            X509Certificate[] chain = extractCertificateArray(result);
            if (chain != null) {
                sb.append("\n").append(formatChain(chain, Util.FormatDate(foundDate), strings[0]));
            }
            log.info(sb.toString());
        }
        return result;
    }

    /**
     * Stores a built path under the certificate key and date after rejecting results whose end
     * certificate CertificateHelper.isCacheable refuses or whose chain contains the embedded
     * certificate; an exception while checking also rejects. Returns the path previously stored
     * for the same date, or null.
     */
    private CertPathResult putCachedCertPath(X509Certificate certificate, Date currentDate, CertPathResult certPathResult) {
        if (certificate == null || currentDate == null || certPathResult == null) {
            return null;
        }
        if (!ENABLE_CERTPATH_CACHING) {
            return null;
        }
        // paths through the cross root are not cached
        boolean dedicated = true;
        // A null chain from extraction makes chain[0] throw, which the catch turns into a
        // rejection.
        try {
            X509Certificate[] chain = extractCertificateArray(certPathResult);
            if (!CertificateHelper.isCacheable(chain[0])) {
                dedicated = false;
            }
            if (dedicated) {
                // Scans from the anchor downwards; with OBUG at zero the first match ends the
                // scan.
                int j = chain.length - 1;
                do {
                    if (j < 0) {
                        break;
                    }
                    if (CROSS_CA_ROOT_CERTIFICATE.equals(chain[j])) {
                        dedicated = false;
                        if (OBUG == 0) {
                            break;
                        }
                    }
                    j--;
                } while (OBUG == 0);
            }
        } catch (Throwable tx) {
            dedicated = false;
        }
        if (!dedicated) {
            return null;
        }
        CertPathResult result = null;
        synchronized (certPathCache) {
            // Capacity counts certificate keys, not dated entries; reaching it clears every
            // certificate's history at once.
            if (certPathCache.size() >= certPathCacheMaxSize) {
                certPathCache.clear();
                if (LOG_CertPathCaching && log.isDebugEnabled()) {
                    log.debug(strings[22]);
                }
            }
            String certificateCacheKey = certificateCacheKey(certificate);
            TreeMap<Date, CertPathResult> temporalMap = certPathCache.get(certificateCacheKey);
            if (temporalMap == null) {
                temporalMap = new TreeMap<Date, CertPathResult>();
                certPathCache.put(certificateCacheKey, temporalMap);
            }
            // A path for an identical date replaces the earlier one; different dates accumulate
            // under the same certificate.
            result = temporalMap.put(currentDate, certPathResult);
        }
        if (result == null && LOG_CertPathCaching && log.isInfoEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append(strings[24]).append("").append(Util.FormatDate(currentDate)).append("");
            sb.append(strings[25]).append(certPathCache.size());
            X509Certificate[] chain = extractCertificateArray(certPathResult);
            if (chain != null) {
                sb.append("\n").append(formatChain(chain, strings[23], strings[0]));
            }
            log.info(sb.toString());
        }
        return result;
    }

    /**
     * Key from Util.SHA256FingerPrint; a null certificate or a fingerprint failure gives the same
     * fallback key, so all such certificates share one cache entry.
     */
    private static String certificateCacheKey(X509Certificate certificate) {
        if (certificate == null) {
            return "";
        }
        try {
            return Util.SHA256FingerPrint(certificate);
        } catch (Throwable tx) {
            return "";
        }
    }

    /**
     * Loads the provider class named by strings[45], registers it with java.security.Security and
     * constructs both Base64 helpers; a failure prints strings[46] and the error to standard
     * output and the stack trace to standard error.
     */
    public static void main(String[] args) {
        try {
            Security.addProvider((Provider) Class.forName(strings[45]).newInstance());
            new Base64Encoder();
            new Base64Decoder();
        } catch (Throwable tx) {
            System.out.println(strings[46] + tx);
            tx.printStackTrace();
        }
    }

    /**
     * Only single-character input is changed, its character XORed in place with 0x51; empty input
     * and input of two or more characters come back unchanged.
     */
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        char[] current = chars;
        int length;
        char[] result;
        do {
            length = current.length;
            result = chars;
            // a blank entry is given back blank
            if (length >= 2 || length == 0) {
                return result;
            }
            chars = result;
            current = result;
        } while (length == 0);
        result = chars;
        // Example: a one-character array is XORed here with 0x51, and decodeChars then XORs
        // position 0 with 48.
        current[0] ^= 0x51;
        return result;
    }

    /**
     * XORs every character in place with a mask chosen by position modulo 5, 48, 79, 61, 56 or 81,
     * and returns the interned String; an empty array gives an empty String. The array is changed,
     * so it must not be decoded twice.
     */
    private static String decodeChars(char[] chars) {
        int length = chars.length;
        if (length == 0) {
            return "";
        }
        int index = 0;
        int limit = length;
        char[] source = chars;
        int done;
        // For two or more characters done starts at 1, so the first pass only checks the bound; a
        // single character goes straight to the XOR.
        if (length <= 1) {
            done = 0;
        } else {
            done = 1;
        }
        while (true) {
            if (done != 0) {
                // The assignment leaves limit unchanged; the test compares the position reached
                // with the length.
                if ((limit = limit) <= index) {
                    return new String(source).intern();
                }
                done = 0;
                continue;
            }
            char[] target = source;
            int position = index;
            while (true) {
                char ch = target[position];
                int mask;
                // Example: position 7 gives 7 % 5 = 2 and mask 61; position 10 gives 0 and mask
                // 48.
                switch (index % 5) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                target[position] = (char) (ch ^ mask);
                index++;
                // limit is the length, which is not zero here, so each XOR returns to the outer
                // bound check and one character is handled per cycle.
                if ((limit = limit) != 0) {
                    done = 1;
                    break;
                }
                target = source;
                position = limit;
            }
        }
    }
}
