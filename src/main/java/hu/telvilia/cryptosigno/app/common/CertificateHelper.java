package hu.telvilia.cryptosigno.app.common;

import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.core.A2ApiControl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ocsp.OCSPResponse;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Static certificate, CRL, file-type and XML helpers of the desktop program: descriptions for
 * logs and reports, the classification of certificates (trust anchors, intermediates, expired,
 * others), issuer checks, and the permission gate of the registry tools.
 */
public class CertificateHelper {

	/** {@link #getFileType(File)}: an X.509 certificate, DER encoded. */
	public static final String FILE_TYPE_CERTIFICATE_DER = "certificate/der";
	/** {@link #getFileType(File)}: an X.509 certificate, PEM (Base64 between BEGIN/END lines). */
	public static final String FILE_TYPE_CERTIFICATE_PEM = "certificate/pem";
	/** {@link #getFileType(File)}: an X.509 CRL, DER encoded. */
	public static final String FILE_TYPE_CRL_DER = "crl/der";
	/** {@link #getFileType(File)}: an X.509 CRL, PEM. */
	public static final String FILE_TYPE_CRL_PEM = "crl/pem";
	/** {@link #getFileType(File)}: an OCSP response (RFC 6960 OCSPResponse), DER encoded. */
	public static final String FILE_TYPE_OCSP_DER = "ocsp/der";
	/** {@link #getFileType(File)}: an OCSP response, PEM. */
	public static final String FILE_TYPE_OCSP_PEM = "ocsp/pem";
	/** {@link #getFileType(File)}: a time-stamp response (RFC 3161 TimeStampResp), DER encoded. */
	public static final String FILE_TYPE_TIMESTAMP_DER = "timestamp/der";
	/** {@link #getFileType(File)}: a time-stamp response, PEM. */
	public static final String FILE_TYPE_TIMESTAMP_PEM = "timestamp/pem";
	/** {@link #getFileType(File)}: an XML document (signatures, trusted lists, manifests...). */
	public static final String FILE_TYPE_XML = "xml";

	private CertificateHelper() {
	}

	/** A one-line description of the certificate (subject, issuer, serial, validity); "null" for null. */
	public static String describeCertificate(X509Certificate cert) {
		if (cert == null) {
			return "null";
		}
		return Util.CertificateDescription(cert);
	}

	/** The same as {@link #describeCertificate(X509Certificate)}. */
	public static String describe(X509Certificate cert) {
		return describeCertificate(cert);
	}

	/** The exception's short class name and message, followed by those of its causes. */
	public static String describeThrowable(Throwable t) {
		StringBuffer sb = new StringBuffer();
		for (Throwable x = t; x != null; x = x.getCause() == x ? null : x.getCause()) {
			if (sb.length() > 0) {
				sb.append("\n  caused by: ");
			}
			sb.append(shortClassName(x.getClass().getName()));
			if (x.getMessage() != null) {
				sb.append(": ").append(x.getMessage());
			}
		}
		return sb.toString();
	}

	/** The title, then one numbered line per certificate. */
	public static String describeList(Collection<X509Certificate> certs, String title) {
		StringBuffer sb = new StringBuffer();
		sb.append(title).append("\n");
		int i = 0;
		int n = certs.size();
		for (X509Certificate cert : certs) {
			sb.append("  ").append(++i).append("/").append(n).append(" ").append(describeCertificate(cert)).append("\n");
		}
		return sb.toString();
	}

	/** Whether certificate paths can be built here: the JDK has an X.509 factory and a PKIX builder. */
	public static boolean isAvailable() {
		try {
			CertificateFactory.getInstance("X.509");
			CertPathBuilder.getInstance("PKIX");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Whether a network interface other than loopback is up, so that remote sources may be asked. */
	public static boolean isOnline() {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				if (ni.isUp() && !ni.isLoopback()) {
					return true;
				}
			}
		} catch (IOException e) {
		}
		return false;
	}

	/**
	 * Sorts the certificates by their state now: out of their validity period into expired,
	 * self-signed ones into trusted, other CA certificates into intermediate, the rest into other.
	 * Null lists are skipped.
	 */
	public static void classifyCertificates(Collection<X509Certificate> in, ArrayList trusted, ArrayList intermediate,
											ArrayList expired, ArrayList other) {
		Date now = new Date();
		for (X509Certificate cert : in) {
			ArrayList target;
			if (now.before(cert.getNotBefore()) || now.after(cert.getNotAfter())) {
				target = expired;
			} else if (isSelfSigned(cert)) {
				target = trusted;
			} else if (isIntermediate(cert)) {
				target = intermediate;
			} else {
				target = other;
			}
			if (target != null && !target.contains(cert)) {
				target.add(cert);
			}
		}
	}

	/** The self-signed certificates, which can serve as trust anchors. */
	public static List selectTrustAnchored(Collection<X509Certificate> certs) {
		List<X509Certificate> result = new ArrayList<X509Certificate>();
		for (X509Certificate cert : certs) {
			if (isSelfSigned(cert)) {
				result.add(cert);
			}
		}
		return result;
	}

	/** The CA certificates that are not self-signed. */
	public static List selectIntermediates(List certs) {
		List<X509Certificate> result = new ArrayList<X509Certificate>();
		for (Object o : certs) {
			if (o instanceof X509Certificate && isIntermediate((X509Certificate) o)) {
				result.add((X509Certificate) o);
			}
		}
		return result;
	}

	/** Self-signed certificates go to trustAnchors, every other one to intermediates. */
	public static void separateCertificates(List in, ArrayList trustAnchors, ArrayList intermediates) {
		for (Object o : in) {
			if (o instanceof X509Certificate) {
				(isSelfSigned((X509Certificate) o) ? trustAnchors : intermediates).add(o);
			}
		}
	}

	/** Whether subject and issuer are the same name and the certificate verifies with its own key. */
	public static boolean isSelfSigned(X509Certificate cert) {
		return isSignedBy(cert, cert);
	}

	/** A CA certificate (basic constraints present) that is not self-signed. */
	public static boolean isIntermediate(X509Certificate cert) {
		return cert.getBasicConstraints() >= 0 && !isSelfSigned(cert);
	}

	/** Whether the issuer's subject is the certificate's issuer and its key verifies the signature. */
	public static boolean isSignedBy(X509Certificate cert, X509Certificate issuer) {
		if (cert == null || issuer == null
				|| !cert.getIssuerX500Principal().equals(issuer.getSubjectX500Principal())) {
			return false;
		}
		try {
			cert.verify(issuer.getPublicKey());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Whether the certificate's subject is the CRL's issuer and its key verifies the CRL. */
	public static boolean isCrlSignedBy(X509CRL crl, X509Certificate issuer) {
		if (crl == null || issuer == null || !crl.getIssuerX500Principal().equals(issuer.getSubjectX500Principal())) {
			return false;
		}
		try {
			crl.verify(issuer.getPublicKey());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Whether a path for the certificate can be kept in a cache: it is there and has an encoding to key on. */
	public static boolean isCacheable(X509Certificate cert) {
		try {
			return cert != null && cert.getEncoded().length > 0;
		} catch (CertificateException e) {
			return false;
		}
	}

	/**
	 * The permission gate of the registry tools: the control's model must carry the setting
	 * name with the given value (compared ignoring case). A blank name or value never passes,
	 * nor does a missing control or model.
	 */
	public static boolean hasPermission(A2ApiControl control, String name, String value) {
		if (Util.Empty(name) || Util.Empty(value) || control == null || control.getA2ApiModel() == null) {
			return false;
		}
		return value.equalsIgnoreCase(control.getA2ApiModel().getProperty(name));
	}

	/** The class name without its package: "java.lang.String" gives "String". */
	public static String shortClassName(String className) {
		return className.substring(className.lastIndexOf('.') + 1);
	}

	/**
	 * Decides what a file holds. A readable file is judged by its content: XML, or a certificate,
	 * CRL, OCSP response or time-stamp response in DER or in PEM (Base64 between "-----BEGIN" and
	 * "-----END" lines). A file that cannot be read (an entry name of a container, say) is judged
	 * by its extension: .xml, .cer/.crt/.der (certificate), .crl, .ocsp/.ors (OCSP), .tsr
	 * (time-stamp), all DER.
	 *
	 * @return one of {@link #FILE_TYPE_CERTIFICATE_DER} ("certificate/der"),
	 *         {@link #FILE_TYPE_CERTIFICATE_PEM} ("certificate/pem"), {@link #FILE_TYPE_CRL_DER}
	 *         ("crl/der"), {@link #FILE_TYPE_CRL_PEM} ("crl/pem"), {@link #FILE_TYPE_OCSP_DER}
	 *         ("ocsp/der"), {@link #FILE_TYPE_OCSP_PEM} ("ocsp/pem"),
	 *         {@link #FILE_TYPE_TIMESTAMP_DER} ("timestamp/der"), {@link #FILE_TYPE_TIMESTAMP_PEM}
	 *         ("timestamp/pem"), {@link #FILE_TYPE_XML} ("xml"); or null when the type is unknown.
	 *         The part before "/" names the kind, the part after it the encoding.
	 */
	public static String getFileType(File file) {
		if (!file.isFile() || !file.canRead()) {
			String name = file.getName().toLowerCase();
			String ext = name.substring(name.lastIndexOf('.') + 1);
			if (ext.equals("xml")) {
				return FILE_TYPE_XML;
			}
			if (ext.equals("cer") || ext.equals("crt") || ext.equals("der")) {
				return FILE_TYPE_CERTIFICATE_DER;
			}
			if (ext.equals("crl")) {
				return FILE_TYPE_CRL_DER;
			}
			if (ext.equals("ocsp") || ext.equals("ors")) {
				return FILE_TYPE_OCSP_DER;
			}
			return ext.equals("tsr") ? FILE_TYPE_TIMESTAMP_DER : null;
		}
		byte[] data;
		try (InputStream in = new FileInputStream(file)) {
			data = in.readAllBytes();
		} catch (IOException e) {
			return null;
		}
		String text = new String(data, StandardCharsets.ISO_8859_1).trim();
		if (text.startsWith("\u00ef\u00bb\u00bf")) {
			text = text.substring(3);
		}
		if (text.startsWith("<")) {
			return FILE_TYPE_XML;
		}
		if (text.startsWith("-----BEGIN")) {
			int start = text.indexOf('\n');
			int end = text.indexOf("-----END");
			if (start < 0 || end < start) {
				return null;
			}
			try {
				String kind = derKind(Base64.getMimeDecoder().decode(text.substring(start + 1, end)));
				return kind == null ? null : kind + "/pem";
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		String kind = derKind(data);
		return kind == null ? null : kind + "/der";
	}

	// "certificate", "crl", "ocsp" or "timestamp" for a DER structure of that kind, else null
	private static String derKind(byte[] der) {
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			try {
				cf.generateCertificate(new ByteArrayInputStream(der));
				return "certificate";
			} catch (Exception e) {
			}
			try {
				cf.generateCRL(new ByteArrayInputStream(der));
				return "crl";
			} catch (Exception e) {
			}
			ASN1Sequence seq = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(der));
			if (seq.size() > 0 && seq.getObjectAt(0) instanceof ASN1Enumerated) {
				OCSPResponse.getInstance(seq);
				return "ocsp";
			}
			if (seq.size() > 0 && seq.getObjectAt(0) instanceof ASN1Sequence) {
				TimeStampResp.getInstance(seq);
				return "timestamp";
			}
		} catch (Exception e) {
		}
		return null;
	}

	/** The document serialized as XML text (UTF-8 declared, not indented). */
	public static String toXmlString(Document document) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(document), new StreamResult(writer));
		return writer.toString();
	}

	/** Parses XML text into a namespace-aware DOM document. */
	public static Document parseXml(String xml) throws Exception {
		DocumentBuilderFactory factory = Util.GetXMLDocumentHandler().newBuilderFactory();
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/** The name to show for a certificate: the subject's common name, else its organisation, else the whole subject. */
	public static String getDisplayName(X509Certificate cert) {
		String dn = cert.getSubjectX500Principal().getName();
		try {
			String org = null;
			for (Rdn rdn : new LdapName(dn).getRdns()) {
				if (rdn.getType().equalsIgnoreCase("CN")) {
					return rdn.getValue().toString();
				}
				if (rdn.getType().equalsIgnoreCase("O")) {
					org = rdn.getValue().toString();
				}
			}
			if (org != null) {
				return org;
			}
		} catch (InvalidNameException e) {
		}
		return dn;
	}

	/**
	 * Breaks the text into lines of at most width characters, at spaces where it can; a word
	 * longer than the width is cut. A width under 1 gives the text as one line.
	 */
	public static List<String> wrapToWidth(String text, int width) {
		List<String> lines = new ArrayList<String>();
		String rest = text;
		while (width > 0 && rest.length() > width) {
			int cut = rest.lastIndexOf(' ', width);
			if (cut <= 0) {
				lines.add(rest.substring(0, width));
				rest = rest.substring(width);
			} else {
				lines.add(rest.substring(0, cut));
				rest = rest.substring(cut + 1);
			}
		}
		lines.add(rest);
		return lines;
	}
}
