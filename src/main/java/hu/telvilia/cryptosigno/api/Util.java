package hu.telvilia.cryptosigno.api;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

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
import org.w3c.dom.Node;

/**
 * Static helpers of the signature API: strings, dates, certificates and CRLs.
 * The string helpers hand on to telvilia.bale.pkcs11.crypto.Util.
 */
public class Util {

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

    public static String Substr(String s, int startPos, int len) {
        return telvilia.bale.pkcs11.crypto.Util.Substr(s, startPos, len);
    }

    public static boolean EnsureFileCreation(File file) throws IOException {
        return telvilia.bale.pkcs11.crypto.Util.EnsureFileCreation(file);
    }

    public static boolean EnsureDirectoryCreation(File file) {
        File dir = file.getParentFile();
        return dir != null && dir.mkdirs();
    }

    public static boolean IsJava5() {
        return true;
    }

    /** A read buffer of 64 KiB. */
    public static byte[] CreateMaxSizeBuffer16() {
        return new byte[1 << 16];
    }

    public static String FormatDate(Date date) {
        return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(date);
    }

    public static String FormatDateLong(Date date) {
        return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS z").format(date);
    }

    public static Certificate CertificateFromBytes(byte[] encoded) throws CertificateException {
        return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
    }

    public static CRL CRLFromBytes(byte[] encoded) throws CertificateException, CRLException {
        return CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(encoded));
    }

    public static String CertificateDescription(X509Certificate cert) {
        return cert.getSubjectX500Principal().getName() + " (" + cert.getIssuerX500Principal().getName()
                + ", " + cert.getSerialNumber().toString(16) + ", " + FormatDate(cert.getNotBefore())
                + " - " + FormatDate(cert.getNotAfter()) + ")";
    }

    public static String CRLDescription(X509CRL crl) {
        int revoked = crl.getRevokedCertificates() == null ? 0 : crl.getRevokedCertificates().size();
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
            byte[] value = cert.getExtensionValue(Extension.authorityInfoAccess.getId());
            if (value == null) {
                return null;
            }
            AccessDescription[] descriptions = AuthorityInformationAccess.getInstance(
                    JcaX509ExtensionUtils.parseExtensionValue(value)).getAccessDescriptions();
            for (int i = 0; i < descriptions.length; i++) {
                GeneralName name = descriptions[i].getAccessLocation();
                if (descriptions[i].getAccessMethod().equals(method)
                        && name.getTagNo() == GeneralName.uniformResourceIdentifier) {
                    return name.getName().toString();
                }
            }
        } catch (IOException e) {
            if (log != null) {
                log.append(e.getMessage());
            }
        }
        return null;
    }

    public static void InitOrgApacheXml() {
        org.apache.xml.security.Init.init();
    }

    public static void WriteTo(Node node, OutputStream out, boolean close) throws IOException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
            transformer.transform(new DOMSource(node), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IOException(e);
        } finally {
            if (close) {
                out.close();
            }
        }
    }
}
