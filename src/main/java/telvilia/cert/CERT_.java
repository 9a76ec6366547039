package telvilia.cert;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * Certificate helpers of the program's framework.
 */
public class CERT_ {

    private CERT_() {
    }

    /** Parses a PEM (or Base64) certificate text; an empty text is refused with a CertificateException. */
    public static Certificate CertificateFromString(String pem) throws CertificateException {
        return CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(pem.trim().getBytes(StandardCharsets.US_ASCII)));
    }

    /**
     * The value of the attribute (such as "O" or "CN", any case) in the distinguished name; ""
     * when the name has no such attribute or cannot be parsed.
     */
    public static String ParseDN(String dn, String attribute) {
        try {
            for (Rdn rdn : new LdapName(dn).getRdns()) {
                if (rdn.getType().equalsIgnoreCase(attribute)) {
                    return rdn.getValue().toString();
                }
            }
        } catch (InvalidNameException e) {
        }
        return "";
    }
}
