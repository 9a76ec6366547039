/*
 * Static helpers for the signature API. They cover string and file helpers (some passed on to
 * telvilia.bale.pkcs11.crypto.Util), date formatting and parsing, and decoding and describing
 * X.509 certificates and CRLs. They also read OCSP and CA-issuer URIs from the authority
 * information access extension, build cert stores that can re-parse certificates under a given
 * provider, and read and write DOM documents. Each SimpleDateFormat is created per call, because
 * SimpleDateFormat instances must not be shared between threads.
 */
package hu.telvilia.cryptosigno.api;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.GeneralSecurityException;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Static helpers of the signature API: strings, dates, certificates and CRLs.
 * The string helpers hand on to telvilia.bale.pkcs11.crypto.Util.
 */
public class Util {

    /**
     * No instances: every member is static.
     */
    private Util() {
    }

    public static boolean Empty(String s) {
        return telvilia.bale.pkcs11.crypto.Util.Empty(s);
    }

    public static String Replace(String s, String oldText, String newText) {
        return telvilia.bale.pkcs11.crypto.Util.Replace(s, oldText, newText);
    }

    public static String Substr(String s, int startPos) {
        return telvilia.bale.pkcs11.crypto.Util.Substr(s, startPos);
    }

    public static boolean EnsureFileCreation(File file) throws IOException {
        return telvilia.bale.pkcs11.crypto.Util.EnsureFileCreation(file);
    }

    public static boolean EnsureDirectoryCreation(File file) {
        // Returns true when the parent already is a directory or mkdirs creates it. Returns false
        // when file has no parent, as a bare relative name does, or when creation fails; file
        // itself is never created.
        File dir = file.getParentFile();
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean IsJava5() {
        return true;
    }

    /** A read buffer of 64 KiB. */
    public static byte[] CreateMaxSizeBuffer16() {
        return new byte[1 << 16];
    }

    /** Formats a date; a null date gives "". */
    public static String FormatDate(Date date) {
        if (date == null) {
            return "";
        }
        // The pattern is year.month.day hours:minutes:seconds in the default time zone, at second
        // precision.
        return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(date);
    }

    public static String FormatDateLong(Date date) {
        // Uses the FormatDate pattern plus milliseconds and the time zone abbreviation, in the
        // default time zone.
        return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS z").format(date);
    }

    public static Certificate CertificateFromBytes(byte[] encoded) throws CertificateException {
        // Decodes one certificate, in DER or Base64 PEM form, with a new default X.509
        // CertificateFactory.
        return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
    }

    public static CRL CRLFromBytes(byte[] encoded) throws CertificateException, CRLException {
        // Decodes one CRL in the same way as CertificateFromBytes, with a new default X.509
        // factory.
        return CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(encoded));
    }

    public static String CertificateDescription(X509Certificate cert) {
        // Gives the subject, then in brackets the issuer, the serial in lower-case hex and the
        // validity range; for example, serial 255 appears as ff.
        return cert.getSubjectX500Principal().getName() + " (" + cert.getIssuerX500Principal().getName()
                + ", " + cert.getSerialNumber().toString(16) + ", " + FormatDate(cert.getNotBefore())
                + " - " + FormatDate(cert.getNotAfter()) + ")";
    }

    public static String CRLDescription(X509CRL crl) {
        // getRevokedCertificates gives null rather than an empty set when the CRL lists none, so
        // that case counts as 0.
        int revoked = crl.getRevokedCertificates() == null ? 0 : crl.getRevokedCertificates().size();
        // A missing nextUpdate leaves the end of the range blank; the final figure is the revoked
        // count.
        return crl.getIssuerX500Principal().getName() + " (" + FormatDate(crl.getThisUpdate()) + " - "
                + (crl.getNextUpdate() == null ? "" : FormatDate(crl.getNextUpdate())) + ", " + revoked + ")";
    }

    public static String GetOCSPAccessLocation(X509Certificate cert, StringBuffer log) {
        return AccessLocation(cert, AccessDescription.id_ad_ocsp, log);
    }

    public static String GetCAIssuerAccessLocation(X509Certificate cert, StringBuffer log) {
        return AccessLocation(cert, AccessDescription.id_ad_caIssuers, log);
    }

    // the first URI of the authority information access extension for the given method
    private static String AccessLocation(X509Certificate cert, ASN1ObjectIdentifier method, StringBuffer log) {
        try {
            // getExtensionValue returns the extension still wrapped in its OCTET STRING, which
            // parseExtensionValue strips before AuthorityInformationAccess reads the sequence. A
            // certificate without the extension gives null.
            byte[] value = cert.getExtensionValue(Extension.authorityInfoAccess.getId());
            if (value == null) {
                return null;
            }
            AccessDescription[] descriptions = AuthorityInformationAccess.getInstance(
                    JcaX509ExtensionUtils.parseExtensionValue(value)).getAccessDescriptions();
            // Entries are scanned in order and the first one with the wanted method and a URI
            // location wins. An entry whose method matches but whose location is, say, a directory
            // name is skipped.
            for (int i = 0; i < descriptions.length; i++) {
                GeneralName name = descriptions[i].getAccessLocation();
                if (descriptions[i].getAccessMethod().equals(method)
                        && name.getTagNo() == GeneralName.uniformResourceIdentifier) {
                    return name.getName().toString();
                }
            }
        } catch (IOException e) {
            // A malformed extension is reported only through the optional log buffer, then treated
            // like an absent one, so the result is null.
            if (log != null) {
                log.append(e.getMessage());
            }
        }
        return null;
    }

    public static void InitOrgApacheXml() {
        // Sets up global state in the Apache XML Security library, which its signing and verifying
        // classes need before use.
        org.apache.xml.security.Init.init();
    }

    public static void WriteTo(Node node, OutputStream out, boolean close) throws IOException {
        try {
            // A fresh identity transformer copies the node unchanged to the stream.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // The value "no" keeps the XML declaration in the output.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
            transformer.transform(new DOMSource(node), new StreamResult(out));
        } catch (TransformerException e) {
            // Transformer failures surface as IOException, with the original exception as the
            // cause.
            throw new IOException(e);
        } finally {
            // When close is true, the stream is closed after success and after failure alike;
            // otherwise the caller keeps ownership of the stream.
            if (close) {
                out.close();
            }
        }
    }

    public static Certificate CertificateFromStream(InputStream in) throws CertificateException {
        // Reads one certificate from the stream's current position; closing the stream is left to
        // the caller.
        return CertificateFactory.getInstance("X.509").generateCertificate(in);
    }

    /**
     * Parses a UTC ("Zulu") date: an ISO-8601 instant such as 2026-12-17T10:15:30Z, or the ASN.1
     * GeneralizedTime form 20261217101530Z.
     */
    public static Date ParseZuluDate(String s) throws ParseException {
        String text = s.trim();
        try {
            // Instant.parse takes the ISO-8601 instant form; any text it rejects falls through to
            // the GeneralizedTime pattern.
            return Date.from(Instant.parse(text));
        } catch (DateTimeParseException e) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
            // The quoted Z in the pattern is only a literal, so without UTC here the digits would
            // be read as local time.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over. parse(String) still ignores text after the Z, and throws ParseException
            // when no match is found.
            return format.parse(text);
        }
    }

    /** The SHA-256 digest of the certificate's encoding, in upper-case hexadecimal. */
    public static String SHA256FingerPrint(X509Certificate cert) throws CertificateException {
        try {
            // getEncoded gives the DER form, so the fingerprint matches one computed over a DER
            // certificate file.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(cert.getEncoded());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // The mask turns a signed byte into 0..255, so byte -1 prints as FF rather than a
                // sign-extended value; the 32 digest bytes give 64 hex characters.
                sb.append(String.format("%02X", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch only wraps the checked
            // exception into the declared type.
            throw new CertificateException(e);
        }
    }

    public static boolean ContainsCertificatePoliciesExtension(X509Certificate cert) {
        // Only checks that the extension is present; its content and criticality are not read.
        return cert.getExtensionValue(Extension.certificatePolicies.getId()) != null;
    }

    /**
     * The JCA provider that builds and validates certificate paths: the Bouncy Castle provider
     * (the registered instance when there is one).
     */
    public static Provider GetTelviliaProvider() {
        Provider provider = Security.getProvider(BouncyCastleProvider.PROVIDER_NAME);
        // A Bouncy Castle provider already registered under its name is reused. Otherwise a new
        // instance is returned that is not registered, so Security lookups by name do not find it.
        return provider != null ? provider : new BouncyCastleProvider();
    }

    /**
     * Gives the certificate as an object of the given provider (parsed again from its encoding)
     * when cloning is asked for and the provider has an X.509 certificate factory; otherwise the
     * certificate itself.
     */
    public static X509Certificate CloneCertificate(X509Certificate cert, boolean cloning, Provider provider)
            throws CertificateException {
        // The input comes back unchanged in three cases: cloning is off, there is no provider, or
        // the provider offers no X.509 CertificateFactory service.
        if (!cloning || provider == null || provider.getService("CertificateFactory", "X.509") == null) {
            return cert;
        }
        // Decoding the DER encoding again yields a new certificate object made by that provider's
        // factory.
        return (X509Certificate) CertificateFactory.getInstance("X.509", provider)
                .generateCertificate(new ByteArrayInputStream(cert.getEncoded()));
    }

    /** A collection CertStore over the certificates, each cloned as CloneCertificate does. */
    public static CertStore CreateCertStore(Collection certs, boolean cloning, Provider provider)
            throws GeneralSecurityException {
        List<X509Certificate> list = new ArrayList<X509Certificate>();
        // Elements that are not X509Certificate, null included, are dropped without notice; the
        // order of the rest is kept.
        for (Object o : certs) {
            if (o instanceof X509Certificate) {
                list.add(CloneCertificate((X509Certificate) o, cloning, provider));
            }
        }
        // The Collection CertStore type is looked up through the default provider search.
        return CertStore.getInstance("Collection", new CollectionCertStoreParameters(list));
    }

    /** Parses an XML document, namespace aware. */
    public static Document ReadDocumentFrom(InputStream in) throws ApiXMLException {
        try {
            // A new factory and builder are made for each call, and the whole stream is parsed as
            // one document.
            return GetXMLDocumentHandler().newBuilderFactory().newDocumentBuilder().parse(in);
        } catch (Exception e) {
            // Any failure, whether parsing, I/O or configuration, becomes ApiXMLException with the
            // original message and cause.
            throw new ApiXMLException(e.getMessage(), e);
        }
    }

    /**
     * A new handler on each call; it holds no state.
     */
    public static XMLDocumentHandler GetXMLDocumentHandler() {
        return new XMLDocumentHandler();
    }

    /** Creates namespace-aware DOM documents. */
    public static class XMLDocumentHandler {

        /** A namespace-aware factory that resolves no external entities or DTDs. */
        public DocumentBuilderFactory newBuilderFactory() {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // The first two switches stop the parser from fetching external general and parameter
            // entities, and the third stops it from loading external DTDs. A factory that lacks
            // any of these features throws ParserConfigurationException, which is rethrown as
            // IllegalStateException.
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException e) {
                throw new IllegalStateException(e);
            }
            return factory;
        }

        /** A new empty document. */
        public Document newDocument() throws ParserConfigurationException {
            return newBuilderFactory().newDocumentBuilder().newDocument();
        }

        /** The same as {@link #newDocument()}. */
        public Document createDocument() throws ParserConfigurationException {
            return newDocument();
        }
    }
}
