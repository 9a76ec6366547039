/*
 * Serves as the abstract base of XML signature factories: subclasses supply signing and
 * verification, while the static helpers here find certificates, CRLs and OCSP responses, check
 * revocation and grace periods, verify references and signed digests, check time stamp order and
 * build structural reports on signature elements. Text constants come from a table decoded once at
 * class load, and a second static block fills a sorted registry from file extensions to MIME
 * types, which createReference consults. Settings, registered objects, registered names and that
 * registry are static and shared by every caller. Most loops and normalizers read the public
 * singleIteration flag, and while it is set they stop after their first pass. Lookups generally
 * try evidence held inside the signature first and local or remote sources after that, and they
 * write text reports into caller-supplied StringBuffers before throwing.
 */
package hu.telvilia.cryptosigno.api.a2.xml.dsig;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;
import hu.telvilia.cryptosigno.api.ApiXMLException;
import hu.telvilia.cryptosigno.api.BadApiUsageException;
import hu.telvilia.cryptosigno.api.InvalidMimeTypeException;
import hu.telvilia.cryptosigno.api.InvalidXMLSignatureException;
import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.a2.ocsp.OCSPUtils;
import hu.telvilia.cryptosigno.api.a2.ocsp.OcspRequesterFactory;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.CertificateStatus;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.GoodCertificateStatus;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.OcspResponse;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.RevokedCertificateStatus;
import hu.telvilia.cryptosigno.api.a2.xml.objects.RegisteredObject;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import javax.xml.transform.TransformerException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import hu.telvilia.cryptosigno.api.CertificateManager;
import hu.telvilia.cryptosigno.api.CertificateRepository;
import hu.telvilia.cryptosigno.api.CertificateSource;
import hu.telvilia.cryptosigno.api.OCSPDecodeException;
import hu.telvilia.cryptosigno.api.TrustAnchorStore;
import hu.telvilia.cryptosigno.api.core.A2ApiControl;
import hu.telvilia.cryptosigno.api.a2.ocsp.HashableOcspRequester;
import hu.telvilia.cryptosigno.api.a2.ocsp.OcspRequester;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.CertID_;
import hu.telvilia.cryptosigno.api.a2.timestamp.HttpInitializer;
import hu.telvilia.cryptosigno.api.a2.xas.A1XMLResolverDirectHTTP;
import hu.telvilia.cryptosigno.api.a2.xas.A1XMLResolverLocalFilesystem;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.TrustAnchor;
import java.util.ArrayList;
import java.util.Collection;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.security.auth.login.LoginException;
import org.apache.xml.security.algorithms.JCEMapper;
import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.utils.Base64;
import org.apache.xml.security.utils.resolver.ResourceResolver;
import org.apache.xml.security.utils.resolver.ResourceResolverSpi;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import hu.telvilia.cryptosigno.api.a2.xml.objects.DataObject;
import hu.telvilia.cryptosigno.api.a2.xml.objects.FileObject;
import hu.telvilia.cryptosigno.api.a2.xml.objects.InsideToBeSignedInfo;
import hu.telvilia.cryptosigno.api.a2.xml.objects.SignedObject;
import hu.telvilia.cryptosigno.api.a2.xml.xades.RevocationEvidence;
import hu.telvilia.cryptosigno.api.a2.xml.xades.RevocationRefsEvidence;
import java.security.DigestException;
import java.util.Iterator;
import java.util.Set;
import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.c14n.Canonicalizer;
import hu.telvilia.cryptosigno.api.a2.xas.A2XMLResolverReference;
import hu.telvilia.cryptosigno.api.a2.xas.A2XMLSignature;
import hu.telvilia.cryptosigno.api.xml.dsig.helpers.ReferenceResolver;
import hu.telvilia.cryptosigno.api.a2.xml.xades.CertificateEvidence;
import java.io.BufferedOutputStream;
import org.apache.xml.security.algorithms.SignatureAlgorithm;
import org.apache.xml.security.signature.Reference;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.security.utils.SignerOutputStream;
import org.apache.xml.security.utils.resolver.implementations.XPointerResourceResolver;
import hu.telvilia.cryptosigno.api.TimeStampDecodeException;
import hu.telvilia.cryptosigno.api.a2.xml.objects.DigestResult;
import hu.telvilia.cryptosigno.api.a2.xml.objects.ReferenceList;
import hu.telvilia.cryptosigno.api.a2.xml.objects.SignatureReference;
import hu.telvilia.cryptosigno.api.a2.xml.objects.SignatureReferenceInfo;
import hu.telvilia.cryptosigno.api.a2.xml.xades.XadesParser;
import telvilia.tsa.asn.tsp.TimeStampResp;

/**
 * Base for XML signature factories. Subclasses supply signing and verification; this class holds
 * the shared static registries and settings, value normalizers, grace-period arithmetic and
 * revocation checks.
 *
 * Static helpers for XML signatures: finding certificates, CRLs and OCSP responses by issuer and
 * serial or by digest, a registry mapping file extensions to MIME types, and canonicalisation. All
 * state is static and shared across threads.
 *
 * Static helpers for verifying XML signatures and checking that certificate, CRL and OCSP evidence
 * matches the digests recorded in the signature.
 *
 * Static helpers that check the order of time stamps and recompute signed digests. Every loop here
 * obeys the shared singleIteration flag.
 *
 * Builds text reports that check the children, attributes, order and values of elements under a
 * given root. Each render method returns null for null input, and otherwise returns the text of
 * its ReportBuilder.
 */
public abstract class XMLSignatureFactory extends XMLSignatureBase {

	/**
	 * Assigned at the end of the first static block, after the string table is filled, because its
	 * logger name is decoded from the same kind of constant. checkRevocationByOcspRequester reads
	 * it to log OCSP lookup failures at debug level.
	 */
	protected static Log log;

	/**
	 * Filled by the first static block before any table entry. The registry block later uses it as
	 * the MIME value for one extension, which works because Java runs static initialisers in
	 * textual order.
	 */
	public static final String MIME_APP_XML;

	/**
	 * Holds 461 message, name and identifier texts, each reached through a fixed index everywhere
	 * in the class. Reordering or resizing the table changes every message and comparison that
	 * uses an index.
	 */
	private static final String[] strings = new String[461];

	static {
		// Encoded string table, decoded once when the class is loaded
		MIME_APP_XML = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		// Each entry passes through splitChars and then decodeChars. decodeChars interns its
		// result, so entries with equal text share one String instance, and later equals checks
		// against them behave as ordinary string comparisons.
		strings[0] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[1] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[2] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[3] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[4] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[5] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[6] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[7] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[8] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[9] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[10] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[11] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[12] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[13] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[14] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[15] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[16] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[17] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[18] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[19] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[20] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[21] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[22] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[23] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[24] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[25] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[26] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[27] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[28] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[29] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[30] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[31] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[32] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[33] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[34] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[35] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[36] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[37] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[38] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[39] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[40] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[41] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[42] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[43] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[44] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[45] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[46] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[47] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[48] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[49] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[50] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[51] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[52] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[53] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[54] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[55] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[56] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[57] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[58] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[59] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[60] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[61] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[62] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[63] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[64] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[65] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[66] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[67] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[68] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[69] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[70] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[71] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[72] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[73] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[74] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[75] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[76] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[77] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[78] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[79] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[80] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[81] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[82] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[83] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[84] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[85] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[86] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[87] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[88] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[89] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[90] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[91] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[92] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[93] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[94] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[95] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[96] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[97] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[98] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[99] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[100] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[101] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[102] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[103] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[104] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[105] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[106] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[107] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[108] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[109] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[110] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[111] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[112] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[113] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[114] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[115] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[116] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[117] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[118] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[119] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[120] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[121] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[122] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[123] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[124] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[125] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[126] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[127] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[128] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[129] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[130] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[131] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[132] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[133] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[134] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[135] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[136] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[137] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[138] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[139] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[140] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[141] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[142] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[143] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[144] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[145] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[146] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[147] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[148] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[149] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[150] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[151] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[152] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[153] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[154] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[155] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[156] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[157] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[158] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[159] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[160] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[161] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[162] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[163] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[164] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[165] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[166] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[167] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[168] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[169] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[170] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[171] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[172] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[173] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[174] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[175] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[176] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[177] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[178] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[179] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[180] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[181] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[182] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[183] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[184] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[185] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[186] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[187] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[188] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[189] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[190] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[191] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[192] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[193] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[194] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[195] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[196] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[197] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[198] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[199] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[200] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[201] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[202] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[203] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[204] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[205] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[206] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[207] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[208] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[209] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[210] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[211] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[212] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[213] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[214] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[215] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[216] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[217] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[218] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[219] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[220] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[221] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[222] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[223] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[224] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[225] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[226] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[227] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[228] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[229] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[230] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[231] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[232] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[233] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[234] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[235] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[236] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[237] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[238] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[239] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[240] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[241] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[242] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[243] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[244] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[245] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[246] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[247] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[248] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[249] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[250] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[251] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[252] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[253] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[254] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[255] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[256] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[257] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[258] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[259] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[260] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[261] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[262] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[263] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[264] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[265] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[266] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[267] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[268] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[269] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[270] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[271] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[272] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[273] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[274] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[275] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[276] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[277] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[278] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[279] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[280] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[281] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[282] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[283] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[284] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[285] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[286] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[287] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[288] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[289] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[290] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[291] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[292] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[293] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[294] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[295] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[296] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[297] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[298] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[299] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[300] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[301] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[302] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[303] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[304] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[305] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[306] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[307] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[308] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[309] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[310] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[311] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[312] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[313] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[314] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[315] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[316] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[317] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[318] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[319] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[320] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[321] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[322] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[323] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[324] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[325] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[326] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[327] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[328] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[329] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[330] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[331] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[332] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[333] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[334] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[335] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[336] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[337] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[338] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[339] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[340] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[341] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[342] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[343] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[344] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[345] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[346] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[347] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[348] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[349] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[350] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[351] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[352] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[353] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[354] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[355] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[356] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[357] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[358] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[359] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[360] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[361] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[362] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[363] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[364] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[365] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[366] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[367] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[368] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[369] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[370] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[371] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[372] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[373] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[374] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[375] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[376] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[377] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[378] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[379] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[380] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[381] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[382] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[383] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[384] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[385] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[386] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[387] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[388] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[389] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[390] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[391] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[392] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[393] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[394] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[395] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[396] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[397] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[398] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[399] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[400] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[401] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[402] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[403] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[404] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[405] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[406] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[407] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[408] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[409] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[410] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[411] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[412] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[413] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[414] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[415] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[416] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[417] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[418] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[419] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[420] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[421] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[422] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[423] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[424] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[425] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[426] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[427] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[428] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[429] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[430] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[431] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[432] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[433] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[434] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[435] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[436] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[437] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[438] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[439] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[440] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[441] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[442] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[443] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[444] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[445] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[446] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[447] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[448] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[449] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[450] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[451] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[452] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[453] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[454] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[455] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[456] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[457] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[458] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[459] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));
		strings[460] = XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars(""));

		// Runs last in this block, after all 461 entries are decoded. No code in the block logs
		// anything, so nothing reads the field while it is still null.
		log = LogFactory.getLog(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
	}
	
	/**
	 * Together with GRACEPERIOD_QUALIFIED it matches the 1440-minute default in
	 * getGracePeriodMinutes (24 × 60). That method writes the literals 1440 and 30 directly and
	 * does not read these fields, so editing a constant here leaves its result unchanged.
	 */
	public static final int GRACEPERIOD_ENCHANCED = 24;
	public static final int GRACEPERIOD_QUALIFIED = 24;
	/**
	 * Matches the 30 that getGracePeriodMinutes uses when OCSP is enabled; that method uses the
	 * literal, not this field.
	 */
	public static final int GRACEPERIOD_OCSP = 30;
	/**
	 * Registered objects in insertion order, with no duplicates under equals, maintained by
	 * registerObject. getRegisteredObjects returns this same Vector, so callers share and can
	 * change it.
	 */
	private static Vector cache = new Vector();
	/**
	 * Mirrors every value stored through setProperty, which also writes each pair into the JVM
	 * system properties. getProperty reads from this map only.
	 */
	private static Properties settings = new Properties();
	/**
	 * Names added by registerName, kept unique and in insertion order; getRegisteredNames returns
	 * this same Vector.
	 */
	private static Vector names = new Vector();
	/**
	 * Sorted registry from an Algorithm key to an Algorithm holding an extension and its MIME
	 * type. Lookups by name lowercase the name first. Because the map is sorted,
	 * findAlgorithmByType and hasType visit entries in key order.
	 */
	private static SortedMap algorithms = new TreeMap();

	/**
	 * Value returned by getName2.
	 */
	protected String baseName;
	/**
	 * Shared by all threads and all callers. Most methods copy it into a local at entry, so
	 * flipping it during a call does not affect that call. While set, loops break after one pass,
	 * and several normalizers let a matched branch continue into the checks after it.
	 */
	public static boolean singleIteration;

	static {
		// Hashtable keys enumerate in no fixed order. register stores each pair in the sorted
		// algorithms map, so that order matters only when two names give the same Algorithm key;
		// in that case the pair registered last wins.
		Hashtable m = new Hashtable();

		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		// This pair's value is MIME_APP_XML. The field is already assigned, because the earlier
		// static block runs first.
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), MIME_APP_XML);
		m.put(XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")), XMLSignatureFactory.decodeChars(XMLSignatureFactory.splitChars("")));
		// Copies every pair into the registry through register, so the registry can be cleared or
		// extended at runtime without touching this table.
		Enumeration e = m.keys();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			String value = (String) m.get(name);
			register(name, value);
		}
	}

	/**
	 * Returns baseName as it is; the method performs no lookup or fallback of its own.
	 */
	public String getName2()
	  {
	    return this.baseName;
	  }
	

	/**
	 * Chain variants take the whole certificate array and, unlike the single-certificate forms, do
	 * not declare CertPathBuilderException or CertPathValidatorException. The declared exceptions
	 * are the only contract visible to callers here.
	 */
	public abstract Document signFileWithChain(SignatureInfo signatureinfo, File file, PrivateKey privatekey, X509Certificate x509certificate[], Provider provider)
      throws InvalidKeyException, MalformedURLException, BadApiUsageException, InvalidMimeTypeException, ApiXMLException, InvalidXMLSignatureException, NullPointerException;

    /**
     * Single-certificate form of file signing. It also declares the certificate path exceptions,
     * so callers must handle them.
     */
    public abstract Document signFile(SignatureInfo signatureinfo, File file, PrivateKey privatekey, X509Certificate x509certificate, Provider provider)
      throws InvalidKeyException, MalformedURLException, BadApiUsageException, InvalidMimeTypeException, ApiXMLException, InvalidXMLSignatureException, CertPathBuilderException, CertPathValidatorException, NullPointerException;

    /**
     * Signs the references named in the string array inside an existing SignedDocument and returns
     * a SignedDocument, using the full certificate chain.
     */
    public abstract SignedDocument signReferencesWithChain(SignedDocument signeddocument, String s[], SignatureInfo signatureinfo, PrivateKey privatekey, X509Certificate x509certificate[], Provider provider)
      throws InvalidKeyException, MalformedURLException, BadApiUsageException, InvalidMimeTypeException, ApiXMLException, InvalidXMLSignatureException, NullPointerException;

    public abstract SignedDocument signReferences(SignedDocument signeddocument, String s[], SignatureInfo signatureinfo, PrivateKey privatekey, X509Certificate x509certificate, Provider provider)
      throws InvalidKeyException, MalformedURLException, BadApiUsageException, InvalidMimeTypeException, ApiXMLException, InvalidXMLSignatureException, CertPathBuilderException, CertPathValidatorException, NullPointerException;

    /**
     * Signs one element of a SignedDocument. Unlike the file and reference variants, neither
     * element form declares InvalidMimeTypeException.
     */
    public abstract SignedDocument signElementWithChain(SignedDocument signeddocument, Element element, SignatureInfo signatureinfo, PrivateKey privatekey, X509Certificate x509certificate[], Provider provider)
      throws InvalidKeyException, MalformedURLException, BadApiUsageException, ApiXMLException, InvalidXMLSignatureException, NullPointerException;

    public abstract SignedDocument signElement(SignedDocument signeddocument, Element element, SignatureInfo signatureinfo, PrivateKey privatekey, X509Certificate x509certificate, Provider provider)
      throws InvalidKeyException, MalformedURLException, BadApiUsageException, ApiXMLException, InvalidXMLSignatureException, CertPathBuilderException, CertPathValidatorException, NullPointerException;

    /**
     * Util.EnsureDirectoryCreation runs on the input file first. signFileWithChain runs while
     * WriteTo's arguments are evaluated, so if signing throws, nothing reaches the stream. The
     * final true is passed through to Util.WriteTo.
     */
    public void signFileToStreamWithChain(SignatureInfo signatureinfo, File file, OutputStream outputstream, PrivateKey privatekey, X509Certificate x509certificate[], Provider provider)
      throws InvalidKeyException, MalformedURLException, BadApiUsageException, InvalidMimeTypeException, ApiXMLException, InvalidXMLSignatureException, IOException, NullPointerException
    {
      Util.EnsureDirectoryCreation(file);
      Util.WriteTo(signFileWithChain(signatureinfo, file, privatekey, x509certificate, provider), outputstream, true);
    }

    /**
     * Same sequence as signFileToStreamWithChain, but it signs through signFile and therefore also
     * propagates the certificate path exceptions.
     */
    public void signFileToStream(SignatureInfo signatureinfo, File file, OutputStream outputstream, PrivateKey privatekey, X509Certificate x509certificate, Provider provider)
      throws InvalidKeyException, MalformedURLException, BadApiUsageException, InvalidMimeTypeException, ApiXMLException, InvalidXMLSignatureException, CertPathBuilderException, CertPathValidatorException, IOException, NullPointerException
    {
      Util.EnsureDirectoryCreation(file);
      Util.WriteTo(signFile(signatureinfo, file, privatekey, x509certificate, provider), outputstream, true);
    }

    /**
     * Returns a result object rather than declaring checked exceptions, so verification failures
     * must be read from the XMLSignatureVerificationResult.
     */
    public abstract XMLSignatureVerificationResult verifyFile(SignatureInfo2 signatureinfo2, File file);

    public abstract XMLSignatureVerificationResult verifyStream(SignatureInfo2 signatureinfo2, InputStream inputstream, String s)
      throws NullPointerException;

    public abstract XMLSignatureVerificationResult verifyFileWithKey(SignatureInfo2 signatureinfo2, File file, PublicKey publickey)
      throws NullPointerException;

    public abstract XMLSignatureVerificationResult verifyDocumentWithKey(SignatureInfo2 signatureinfo2, Document document, String s, PublicKey publickey)
      throws NullPointerException;

    /**
     * Delegates with a null public key. What a null key means is left to the subclass's
     * verifyDocumentWithKey.
     */
    public XMLSignatureVerificationResult verifyDocument(SignatureInfo2 signatureinfo2, Document document, String s)
      throws NullPointerException
    {
      return verifyDocumentWithKey(signatureinfo2, document, s, null);
    }

    public abstract XMLSignatureVerificationResult verifyElementWithKey(SignatureInfo2 signatureinfo2, Element element, String s, PublicKey publickey)
      throws NullPointerException;

    public abstract XMLSignatureVerificationResult verifyElement(SignatureInfo2 signatureinfo2, Element element, String s)
      throws NullPointerException;

    public abstract XMLSignatureVerificationResult verifySignedDocumentElementWithKey(SignatureInfo2 signatureinfo2, SignedDocument signeddocument, Element element, PublicKey publickey)
      throws NullPointerException;

    public abstract XMLSignatureVerificationResult verifySignedDocumentElement(SignatureInfo2 signatureinfo2, SignedDocument signeddocument, Element element)
      throws NullPointerException;

    public abstract XMLSignatureVerificationResult verifySignedDocument(SignatureInfo2 signatureinfo2, SignedDocument signeddocument)
      throws NullPointerException;

    /**
     * Applies the given list to a SignedDocument and returns text. It is the only abstract
     * verification-side method that declares TransformerException.
     */
    public abstract String transformSignedDocument(SignatureInfo2 signatureinfo2, SignedDocument signeddocument, List list)
      throws NullPointerException, ApiXMLException, BadApiUsageException, IllegalArgumentException, TransformerException;

    /**
     * Called before JCEMapper, Canonicalizer, MessageDigestAlgorithm or resolver use in most
     * helpers of this class, so that the XML security library is set up before its lookups run.
     */
    private static void initLibrary()
    {
      Util.InitOrgApacheXml();
    }

    /**
     * Returns strings[81] when s equals it. When s equals strings[82], it returns strings[82] only
     * if s1 equals strings[80]; any other s1 falls through to the final return of s1. Any other s
     * returns s1 unchanged. A null s, or a null s1 in the strings[82] case, throws
     * NullPointerException.
     */
    public static final String selectValue(String s, String s1)
    {
      if(s.equals(strings[81]))
        return strings[81];
      if(s.equals(strings[82]))
      {
        if(s1.equals(strings[80]))
          return strings[82];
      } else
      {
        return s1;
      }
      return s1;
    }

    /**
     * Null and objects already present under equals are ignored, so registering the same object
     * twice leaves one entry.
     */
    public static void registerObject(RegisteredObject registeredobject)
    {
      if(registeredobject != null && !cache.contains(registeredobject))
        cache.addElement(registeredobject);
    }

    /**
     * Returns the live registry, not a copy; additions or removals by the caller change what every
     * other caller sees.
     */
    public static Vector getRegisteredObjects()
    {
      return cache;
    }

    public static void clearRegisteredObjects()
    {
      cache.clear();
    }

    /**
     * Writes the pair both to the local settings and to the JVM system properties. Properties and
     * System reject a null key or value with NullPointerException, so both arguments must be
     * non-null.
     */
    public static void setProperty(String s, String s1)
    {
      settings.setProperty(s, s1);
      System.setProperty(s, s1);
    }

    /**
     * Reads only the local settings, so a system property set elsewhere is not visible here unless
     * it was also set through setProperty.
     */
    public static String getProperty(String s)
    {
      String s1 = settings.getProperty(s);
      return s1;
    }

    /**
     * Returns the live Properties object, so edits by the caller bypass setProperty and do not
     * reach the system properties.
     */
    public static Properties getProperties()
    {
      return settings;
    }

    /**
     * Null is ignored. The system property is overwritten with an empty string instead of removed.
     * On Java 5 and later, the method strings[403] of class strings[401] is also invoked
     * reflectively with one argument of type strings[402]. Any failure of that reflective call is
     * swallowed.
     */
    public static void clearProperty(String s)
    {
      if(s == null)
        return;
      settings.remove(s);
      System.setProperty(s, "");
      if(Util.IsJava5())
        try
        {
          // Both class names come from the table and are resolved at call time, so this code
          // compiles and runs without a direct reference to the target method.
          Class class1 = Class.forName(strings[401]);
          Class aclass[] = {
            Class.forName(strings[402])
          };
          Object aobj[] = {
            s
          };
          class1.getMethod(strings[403], aclass).invoke(null, aobj);
        }
        catch(Exception exception) { }
    }

    /**
     * Keys are first copied into a Vector so that removing them does not run against a live
     * enumeration of the same Properties object. While singleIteration is set, only the first
     * enumerated key is collected and cleared.
     */
    public static void clearAllProperties()
    {
      boolean flag = singleIteration;
      Vector vector = new Vector();
      Enumeration enumeration = settings.keys();
      do
      {
        if(!enumeration.hasMoreElements())
          break;
        vector.addElement((String)enumeration.nextElement());
        if(flag)
          break;
      } while(true);
      for(int i = 0; i < vector.size(); i++)
      {
        clearProperty((String)vector.elementAt(i));
        if(flag)
          break;
      }

    }

    /**
     * Null names and duplicates under equals are ignored.
     */
    public static void registerName(String s)
    {
      if(s != null && !names.contains(s))
        names.addElement(s);
    }

    /**
     * Returns the live Vector of names.
     */
    public static Vector getRegisteredNames()
    {
      return names;
    }

    public static void clearRegisteredNames()
    {
      names.clear();
    }

    /**
     * Maps the known method values strings[14], strings[13], strings[16] and strings[15] to
     * themselves; strings[17] and any other value, null included, yield strings[17]. While
     * singleIteration is set, a matched branch continues into the later checks; the result differs
     * only if two of these table entries hold the same text.
     */
    public static String normalizeMethod(String s)
    {
      boolean flag = singleIteration;
      String s1 = strings[17];
      do
      {
        if(strings[17].equals(s))
          break;
        if(strings[14].equals(s))
        {
          s1 = strings[14];
          if(!flag)
            break;
        }
        if(strings[13].equals(s))
        {
          s1 = strings[13];
          if(!flag)
            break;
        }
        if(strings[16].equals(s))
        {
          s1 = strings[16];
          if(!flag)
            break;
        }
        if(strings[15].equals(s))
          s1 = strings[15];
        break;
      } while(true);
      return s1;
    }

    /**
     * Known values strings[48], strings[45], strings[46] and strings[47] map to themselves;
     * everything else, null included, maps to strings[49]. getDigest and
     * computeCertificateThumbprint pass URIs through here, and checkCertificateAlgorithms rejects
     * strings[49] for four fields.
     */
    public static String normalizeTransform(String s)
    {
      boolean flag = singleIteration;
      String s1 = strings[49];
      do
      {
        if(strings[49].equals(s))
          break;
        if(strings[48].equals(s))
        {
          s1 = strings[48];
          if(!flag)
            break;
        }
        if(strings[45].equals(s))
        {
          s1 = strings[45];
          if(!flag)
            break;
        }
        if(strings[46].equals(s))
        {
          s1 = strings[46];
          if(!flag)
            break;
        }
        if(strings[47].equals(s))
          s1 = strings[47];
        break;
      } while(true);
      return s1;
    }

    /**
     * Known values strings[457], strings[459], strings[460], strings[455] and strings[456] map to
     * themselves; anything else yields the default strings[458]. Unlike the two methods above, it
     * has no early exit for the default, so strings[458] itself falls through every check and
     * comes back unchanged.
     */
    public static String normalizeSignatureMethod(String s)
    {
      boolean flag = singleIteration;
      String s1 = strings[458];
      do
      {
        if(strings[457].equals(s))
        {
          s1 = strings[457];
          if(!flag)
            break;
        }
        if(strings[459].equals(s))
        {
          s1 = strings[459];
          if(!flag)
            break;
        }
        if(strings[460].equals(s))
        {
          s1 = strings[460];
          if(!flag)
            break;
        }
        if(strings[455].equals(s))
        {
          s1 = strings[455];
          if(!flag)
            break;
        }
        if(strings[456].equals(s))
          s1 = strings[456];
        break;
      } while(true);
      return s1;
    }

    /**
     * Versions 1 to 5 come back unchanged, and any other value becomes 3. For example, 0 and 7
     * both give 3, while 4 gives 4.
     */
    public static int mapVersion(int i)
    {
      boolean flag = singleIteration;
      int j = 3;
      do
      {
        if(1 == i)
        {
          j = 1;
          if(!flag)
            break;
        }
        if(2 == i)
        {
          j = 2;
          if(!flag)
            break;
        }
        if(3 == i)
        {
          j = 3;
          if(!flag)
            break;
        }
        if(4 == i)
        {
          j = 4;
          if(!flag)
            break;
        }
        if(5 == i)
          j = 5;
        break;
      } while(true);
      return j;
    }

    /**
     * Returns 0 or 1 unchanged and maps everything else to 0. With singleIteration set, an input
     * of 0 falls through to the 1 check, which fails, so the result is still 0.
     */
    public static int normalizeBinaryValue(int i)
    {
      int j = 0;
      do
      {
        if(0 == i)
        {
          j = 0;
          if(!singleIteration)
            break;
        }
        if(1 == i)
          j = 1;
        break;
      } while(true);
      return j;
    }

    /**
     * Returns 1 or 2 unchanged and maps everything else to 1, so 0 and 3 both give 1.
     */
    public static int normalizeOneOrTwo(int i)
    {
      int j = 1;
      do
      {
        if(1 == i)
        {
          j = 1;
          if(!singleIteration)
            break;
        }
        if(2 == i)
          j = 2;
        break;
      } while(true);
      return j;
    }

    /**
     * Values 0 to 5 come back unchanged, but the fallback is 1, not 0: -1 and 6 both give 1.
     */
    public static int normalizeZeroToFive(int i)
    {
      boolean flag = singleIteration;
      int j = 1;
      do
      {
        if(0 == i)
        {
          j = 0;
          if(!flag)
            break;
        }
        if(1 == i)
        {
          j = 1;
          if(!flag)
            break;
        }
        if(2 == i)
        {
          j = 2;
          if(!flag)
            break;
        }
        if(3 == i)
        {
          j = 3;
          if(!flag)
            break;
        }
        if(4 == i)
        {
          j = 4;
          if(!flag)
            break;
        }
        if(5 == i)
          j = 5;
        break;
      } while(true);
      return j;
    }

    /**
     * Values 0 to 5 are returned as they are. Any other value reaches the
     * IllegalArgumentException, whose message is strings[8] followed by the value; for example, 9
     * produces strings[8] followed by "9".
     */
    public static int checkMode(int i)
      throws IllegalArgumentException
    {
      boolean flag = singleIteration;
      int j = 1;
      do
      {
        if(0 == i)
        {
          j = 0;
          if(!flag)
            return j;
        }
        if(1 == i)
        {
          j = 1;
          if(!flag)
            return j;
        }
        if(2 == i)
        {
          j = 2;
          if(!flag)
            return j;
        }
        if(3 == i)
        {
          j = 3;
          if(!flag)
            return j;
        }
        if(4 == i)
        {
          j = 4;
          if(!flag)
            return j;
        }
        if(5 == i)
        {
          j = 5;
          if(!flag)
            return j;
        }
        break;
      } while(true);
      throw new IllegalArgumentException((new StringBuffer()).append(strings[8]).append(i).toString());
    }

    /**
     * Values 0 to 3 come back unchanged; any other value, for example 4 or -1, gives 0.
     */
    public static int normalizeZeroToThreeValue(int i)
    {
      boolean flag = singleIteration;
      int j = 0;
      do
      {
        if(0 == i)
        {
          j = 0;
          if(!flag)
            break;
        }
        if(1 == i)
        {
          j = 1;
          if(!flag)
            break;
        }
        if(2 == i)
        {
          j = 2;
          if(!flag)
            break;
        }
        if(3 == i)
          j = 3;
        break;
      } while(true);
      return j;
    }

    /**
     * Values 0 to 2 come back unchanged and anything else gives 0, for example 3 gives 0.
     */
    public static int normalizeZeroToTwoValue(int i)
    {
      boolean flag = singleIteration;
      int j = 0;
      do
      {
        if(0 == i)
        {
          j = 0;
          if(!flag)
            break;
        }
        if(1 == i)
        {
          j = 1;
          if(!flag)
            break;
        }
        if(2 == i)
          j = 2;
        break;
      } while(true);
      return j;
    }

    /**
     * Same mapping as normalizeZeroToTwoValue: 0, 1 and 2 are kept, and anything else gives 0.
     */
    public static int normalizeZeroToTwoSetting(int i)
    {
      boolean flag = singleIteration;
      int j = 0;
      do
      {
        if(0 == i)
        {
          j = 0;
          if(!flag)
            break;
        }
        if(1 == i)
        {
          j = 1;
          if(!flag)
            break;
        }
        if(2 == i)
          j = 2;
        break;
      } while(true);
      return j;
    }

    /**
     * Keeps 0 or 1 and maps anything else to 0, the same mapping as normalizeBinaryValue.
     */
    public static int normalizeBinarySetting(int i)
    {
      int j = 0;
      do
      {
        if(0 == i)
        {
          j = 0;
          if(!singleIteration)
            break;
        }
        if(1 == i)
          j = 1;
        break;
      } while(true);
      return j;
    }

    /**
     * Keeps 0 or 1 and maps anything else to 0, the same mapping as normalizeBinarySetting.
     */
    public static int normalizeBinaryOption(int i)
    {
      int j = 0;
      do
      {
        if(0 == i)
        {
          j = 0;
          if(!singleIteration)
            break;
        }
        if(1 == i)
          j = 1;
        break;
      } while(true);
      return j;
    }

    /**
     * Keeps 0, 1 or 2 and maps anything else to 0.
     */
    public static int normalizeZeroToTwoOption(int i)
    {
      boolean flag = singleIteration;
      int j = 0;
      do
      {
        if(0 == i)
        {
          j = 0;
          if(!flag)
            break;
        }
        if(1 == i)
        {
          j = 1;
          if(!flag)
            break;
        }
        if(2 == i)
          j = 2;
        break;
      } while(true);
      return j;
    }

    /**
     * Keeps 0, 1 or 2 and maps anything else to 0; for example, 5 gives 0.
     */
    public static int normalizeZeroToTwoMode(int i)
    {
      boolean flag = singleIteration;
      int j = 0;
      do
      {
        if(0 == i)
        {
          j = 0;
          if(!flag)
            break;
        }
        if(1 == i)
        {
          j = 1;
          if(!flag)
            break;
        }
        if(2 == i)
          j = 2;
        break;
      } while(true);
      return j;
    }

    /**
     * Keeps 0 to 3 and maps anything else to 0, the same mapping as normalizeZeroToThreeValue.
     */
    public static int normalizeZeroToThreeSetting(int i)
    {
      boolean flag = singleIteration;
      int j = 0;
      do
      {
        if(0 == i)
        {
          j = 0;
          if(!flag)
            break;
        }
        if(1 == i)
        {
          j = 1;
          if(!flag)
            break;
        }
        if(2 == i)
        {
          j = 2;
          if(!flag)
            break;
        }
        if(3 == i)
          j = 3;
        break;
      } while(true);
      return j;
    }

    /**
     * Keeps 0 or 1 but falls back to 1, not 0, so 2 and -1 both give 1. With singleIteration set,
     * an input of 1 also tests the 0 branch, which fails, leaving 1.
     */
    public static int normalizeBinaryDefaultOne(int i)
    {
      int j = 1;
      do
      {
        if(1 == i)
        {
          j = 1;
          if(!singleIteration)
            break;
        }
        if(0 == i)
          j = 0;
        break;
      } while(true);
      return j;
    }

    /**
     * Result is in minutes. The defaults are 1440, or 30 when ocsp is set and OCSP is enabled. A
     * verification policy replaces them: its enhanced or qualified value is multiplied by 60 (a
     * qualified value of 24 gives 1440), its OCSP value is used as is, and policy type 6 forces 0.
     * Later assignments win, so OCSP beats qualified, which beats enhanced.
     */
    public static int getGracePeriodMinutes(SignatureInfo2 signatureinfo2, boolean qualified, boolean ocsp)
    {
      int i = 1440;
      // Assigns the same 1440 as the default, so without a verification policy the qualified flag
      // does not change the result.
      if(qualified)
        i = 1440;
      // signatureinfo2 must be non-null even without a policy, because getVerificationPolicy is
      // called unconditionally below.
      if(ocsp && signatureinfo2.isOcspEnabled())
        i = 30;
      if(signatureinfo2.getVerificationPolicy() != null)
      {
        // With a policy whose enhanced value is 12 and qualified value is 48, a non-qualified,
        // non-OCSP call returns 720 and a qualified one 2880; if OCSP is also enabled and
        // requested, the policy's OCSP value replaces either.
        i = signatureinfo2.getVerificationPolicy().getGracePeriodEnchanced() * 60;
        if(qualified)
          i = signatureinfo2.getVerificationPolicy().getGracePeriodQualified() * 60;
        if(ocsp && signatureinfo2.isOcspEnabled())
          i = signatureinfo2.getVerificationPolicy().getGracePeriodOCSP();
        // Type 6 is checked last, so it overrides the enhanced, qualified and OCSP values alike.
        if(signatureinfo2.getVerificationPolicy().getType() == 6)
          i = 0;
      }
      return i;
    }

    /**
     * A null date falls back to fallback. With minutes of 0 the same Date instance is returned, not a copy.
     * Negative minutes move backwards; 90 minutes after 10:00 gives 11:30.
     */
    public static Date addMinutes(int minutes, Date date, Date fallback)
    {
      Date date2 = date;
      // When both dates are null and minutes is 0, the result is null. With any other minute
      // count, Calendar.setTime receives null and throws NullPointerException.
      if(date2 == null)
        date2 = fallback;
      if(minutes == 0)
        return date2;
      // The calendar uses the default time zone and locale. Adding to the MINUTE field carries
      // into hours and days, so 30 minutes added to 23:50 gives 00:20 of the next day.
      Calendar calendar = new GregorianCalendar();
      calendar.setTime(date2);
      calendar.add(Calendar.MINUTE, minutes);
      return calendar.getTime();
    }

    /**
     * Returns true when the certificate is not treated as revoked at date. An entry whose
     * revocation date equals date or lies after it counts as not revoked, because before is
     * strict. The report buffer is appended to only when a revocation is found.
     */
    public static boolean checkRevocationByCrl(X509Certificate x509certificate, X509CRL x509crl, Date date, Date date1, StringBuffer stringbuffer)
    {
      boolean flag = false;
      StringBuffer stringbuffer1 = new StringBuffer();
      // X509CRL.getRevokedCertificate looks up by serial number alone; callers must make sure the
      // CRL belongs to the certificate's issuer.
      X509CRLEntry x509crlentry = x509crl.getRevokedCertificate(x509certificate.getSerialNumber());
      if(x509crlentry != null && x509crlentry.getRevocationDate().before(date))
      {
        flag = true;
        // Builds the revocation text in a private buffer and appends it to the caller's buffer in
        // one step, so a partial entry is never left behind.
        stringbuffer1.append(Util.CertificateDescription(x509certificate));
        stringbuffer1.append("\n");
        stringbuffer1.append(strings[74]);
        stringbuffer1.append(Util.FormatDateLong(x509crlentry.getRevocationDate()));
        stringbuffer1.append("\n");
        stringbuffer1.append(strings[77]);
        stringbuffer1.append(Util.CRLDescription(x509crl));
        stringbuffer.append(stringbuffer1);
      }
      return !flag;
    }

    /**
     * Looks only at the given cached responses and never fetches. A revoked status counts only
     * when findCertificateStatus also put at least one response into the vector, because that
     * response is needed for the report. Returns true for good, unknown or no status.
     */
    public static boolean checkRevocationByOcsp(X509Certificate x509certificate, X509Certificate x509certificate1, List list, Date date, Date date1, StringBuffer stringbuffer)
    {
      boolean flag = false;
      StringBuffer stringbuffer1 = new StringBuffer();
      Vector vector = new Vector();
      CertificateStatus certificatestatus = OCSPUtils.findCertificateStatus(list, x509certificate, x509certificate1, date, vector);
      if(certificatestatus instanceof RevokedCertificateStatus)
      {
        RevokedCertificateStatus revokedcertificatestatus = (RevokedCertificateStatus)certificatestatus;
        if(vector.size() > 0)
        {
          OcspResponse ocspresponse = (OcspResponse)vector.elementAt(0);
          // The revocation must lie strictly before date; a certificate revoked later than date is
          // still accepted for that instant.
          if(revokedcertificatestatus.getRevocationDate().before(date))
          {
            flag = true;
            stringbuffer1.append(Util.CertificateDescription(x509certificate));
            stringbuffer1.append("\n");
            stringbuffer1.append(strings[74]);
            stringbuffer1.append(Util.FormatDateLong(revokedcertificatestatus.getRevocationDate()));
            stringbuffer1.append("\n");
            stringbuffer1.append(strings[75]);
            stringbuffer1.append(OCSPUtils.describe(ocspresponse));
            stringbuffer.append(stringbuffer1);
          }
        }
      }
      return !flag;
    }

    /**
     * Returns -1 when revoked before date, 1 when good or revoked only later, and 0 when no status
     * could be found. The cached list is searched first, and only on a miss is a live response
     * fetched through fetchOcspResponse, which also adds accepted responses to that list.
     */
    public static int checkRevocationByOcspRequester(X509Certificate x509certificate, X509Certificate x509certificate1, List list, OcspRequesterFactory ocsprequesterfactory, Date date, Date date1, StringBuffer stringbuffer)
    {
      boolean flag = singleIteration;
      int i = 0;
      StringBuffer stringbuffer1 = new StringBuffer();
      Vector vector = new Vector();
      CertificateStatus certificatestatus = OCSPUtils.findCertificateStatus(list, x509certificate, x509certificate1, date, vector);
      if(certificatestatus == null)
      {
        // A fetched response is put into the vector so that the revocation report below can
        // describe it, just as a cached one would be.
        OcspResponse ocspresponse = fetchOcspResponse(x509certificate, x509certificate1, list, ocsprequesterfactory, date);
        if(ocspresponse != null)
          vector.addElement(ocspresponse);
        try
        {
          // Any failure here, including the case where no response came back, leaves
          // certificatestatus as it was; the details go to the debug log only, and the method then
          // returns 0 unless an earlier status exists.
          CertificateStatus certificatestatus1 = ocspresponse.getResponseData().getCertificateStatus(x509certificate, x509certificate1);
          if(certificatestatus1 != null)
            certificatestatus = certificatestatus1;
        }
        catch(Throwable throwable)
        {
          if(log.isDebugEnabled())
          {
            StringBuffer stringbuffer2 = new StringBuffer();
            stringbuffer2.append(throwable.getClass().getName()).append(strings[72]).append(throwable.getMessage());
            stringbuffer2.append(strings[71]).append(strings[76]).append(Util.CertificateDescription(x509certificate));
            stringbuffer2.append(strings[71]).append(strings[73]).append(Util.CertificateDescription(x509certificate1));
            log.debug(stringbuffer2.toString(), throwable);
          }
        }
      }
      if(certificatestatus instanceof RevokedCertificateStatus)
      {
        RevokedCertificateStatus revokedcertificatestatus = (RevokedCertificateStatus)certificatestatus;
        // The first response collected is described in the report; when none was collected, null
        // is passed to OCSPUtils.describe.
        OcspResponse ocspresponse1 = vector.size() > 0 ? (OcspResponse)vector.elementAt(0) : null;
        if(revokedcertificatestatus.getRevocationDate().before(date))
        {
          stringbuffer1.append(Util.CertificateDescription(x509certificate));
          stringbuffer1.append("\n");
          stringbuffer1.append(strings[74]);
          stringbuffer1.append(Util.FormatDateLong(revokedcertificatestatus.getRevocationDate()));
          stringbuffer1.append("\n");
          stringbuffer1.append(strings[75]);
          stringbuffer1.append(OCSPUtils.describe(ocspresponse1));
          stringbuffer.append(stringbuffer1);
          // -1 marks a revocation before date, so callers can tell it apart from an unknown
          // status, which is 0.
          i = -1;
          if(flag)
            i = 1;
        } else
        {
          // A revocation dated at or after date still means the certificate was valid at that
          // instant, so it counts as 1.
          i = 1;
        }
        if(!flag)
          return i;
      }
      // A good status gives 1; any other status type leaves the value that was already set.
      if(certificatestatus instanceof GoodCertificateStatus)
        i = 1;
      return i;
    }

    /**
     * Returns an OCSP response for the subject and issuer certificates, or null. It tries the
     * cached list first, then a requester built by the factory, then one built from the
     * certificate's own OCSP location. Each requester attempt makes up to three requests, and any
     * failure anywhere results in null rather than an exception.
     */
    public static OcspResponse fetchOcspResponse(X509Certificate subjectCertificate,
                                                 X509Certificate issuerCertificate, List cachedResponses, OcspRequesterFactory ocspRequesterFactory, Date validationInstant) {
        OcspResponse ocspResponse = null;
        try {

            // teljesítmény, ha ellenõrzöttek közt megtalálja, maradnak a cache-elésnél!! (nem kéri le tõle)

            Vector v = new Vector();
            // A cached hit is returned as it is, without the produced-at check that a freshly
            // fetched response goes through below.
            if (OCSPUtils.findCertificateStatus(cachedResponses, subjectCertificate, issuerCertificate, validationInstant, v) != null && v.size() > 0) {
                ocspResponse = (OcspResponse) v.elementAt(0);
                return ocspResponse;
            }

            OcspRequester requester = null;
            if (ocspRequesterFactory != null) {
                try {
                    // The factory builds the requester from the issuer certificate; an exception
                    // here is swallowed so that the certificate's own location can still be tried.
                    requester = ocspRequesterFactory.createRequester(issuerCertificate);
                } catch (Throwable _t) {
                }
            }
            if (requester == null) {
                try {
                    // Util.GetOCSPAccessLocation reads the location from the subject certificate;
                    // with no location, requester stays null and the method returns null.
                    String ocspLocation = Util.GetOCSPAccessLocation(subjectCertificate, null);
                    if (ocspLocation != null) {
                        // The requester is built with the location and a null certificate
                        // argument, and it is hashable, so the SHA-256 and SHA-1 retries below can
                        // change its CertID hash.
                        requester = new HashableOcspRequester(ocspLocation, (X509Certificate) null);
                    }
                } catch (Throwable _t) {
                }
            }

            if (requester != null) {

                byte b[] = null;

                // first with the requester's default CertID hash, then SHA-256, then SHA-1
                if (b == null) {
                    // Each attempt runs only while b is still null, so the first request that
                    // returns bytes ends the sequence.
                    try {
                        b = requester.requestResponse(subjectCertificate, issuerCertificate);
                    } catch (Throwable _t) {
                    }
                }

                if (b == null) {
                    try {
                        // Only hashable requesters switch to SHA-256; any other requester simply
                        // repeats its default request. The hash setting stays on the requester
                        // object after this call.
                        if (requester instanceof HashableOcspRequester) {
                            ((HashableOcspRequester) requester).setHashAlgorithm(CertID_.HASH_SHA256);
                        }
                        b = requester.requestResponse(subjectCertificate, issuerCertificate);
                    } catch (Throwable _t) {
                    }
                }

                if (b == null) {
                    try {
                        // Last try with SHA-1 for hashable requesters; for others this is a third
                        // identical request.
                        if (requester instanceof HashableOcspRequester) {
                            ((HashableOcspRequester) requester).setHashAlgorithm(CertID_.HASH_SHA1);
                        }
                        b = requester.requestResponse(subjectCertificate, issuerCertificate);
                    } catch (Throwable _t) {
                    }
                }

                if (b != null) {
                    // The status is parsed from the raw bytes, and only good or revoked statuses
                    // keep the response; an unknown status or a null result yields null.
                    CertificateStatus cstat = requester.getCertificateStatus(subjectCertificate, issuerCertificate, b);
                    if (cstat instanceof GoodCertificateStatus || cstat instanceof RevokedCertificateStatus) {
                        ocspResponse = new OcspResponse(b);
                        // a response produced before the validation instant is not used
                        if (ocspResponse != null && ocspResponse.getResponseData().getProducedAt().before(validationInstant)) {
                            // A response produced before the validation instant is discarded, so
                            // for example a response produced at 09:00 is rejected for an instant
                            // of 10:00.
                            ocspResponse = null;
                        }

                        // Accepted responses are added to the caller's list, so the next
                        // findCertificateStatus call on that list finds them. The list must be
                        // modifiable when it is non-null, and a null list is allowed.
                        if (cachedResponses != null && ocspResponse != null) {
                            cachedResponses.add(ocspResponse);
                        }

                    }
                }

            }

        } catch (Throwable t) {
        }

        return ocspResponse;
    }

    /**
     * Fetches bytes from the URL through URLConnection and parses them into a certificate.
     * HttpInitializer.initialize configures the connection before it is used. Network, I/O and
     * parse errors reach the caller as the declared exceptions.
     */
    public static X509Certificate downloadCertificate(String downloadUrl) throws MalformedURLException, IOException, CertificateException {

        boolean debug = singleIteration;

        URL url = new URL(downloadUrl);
        URLConnection connection = url.openConnection();
        HttpInitializer.initialize(connection);
        // The header value is read and discarded; only the call on the connection matters to what
        // follows.
        connection.getHeaderField(strings[36]);
        InputStream inputStream = connection.getInputStream();

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte b[] = new byte[4096];
        int r = 0;
        int tot = 0;
        // Reads in 4 KB chunks until read returns -1. While singleIteration is set, only the first
        // chunk is kept, so a longer response is cut at the size of that chunk, at most 4096
        // bytes.
        while (true) {
            r = inputStream.read(b);
            if (r < 0) {
                break;
            }
            output.write(b, 0, r);
            tot += r;
            if (debug) {
                break;
            }
        }
        inputStream.close();
        // Util.CertificateFromBytes parses the gathered bytes; the cast requires the result to be
        // an X509Certificate.
        X509Certificate x509Certificate = (X509Certificate) Util.CertificateFromBytes(output.toByteArray());
        return x509Certificate;
    }

    /** The same as {@link #downloadCertificate(String)}: the certificate at the URL. */
    public static X509Certificate j(String url) throws MalformedURLException, IOException, CertificateException {
        return downloadCertificate(url);
    }

    /**
     * URLs starting with strings[446] are handed to loadCrlFromLdap; all others are fetched over
     * URLConnection like a certificate and parsed by Util.CRLFromBytes.
     */
    public static X509CRL downloadCrl(String downloadUrl) throws MalformedURLException, IOException, CertificateException, CRLException {

        boolean debug = singleIteration;

        if (downloadUrl.startsWith(strings[446])) {
            return loadCrlFromLdap(downloadUrl);
        }

        URL url = new URL(downloadUrl);
        URLConnection connection = url.openConnection();
        HttpInitializer.initialize(connection);
        connection.getHeaderField(strings[36]);
        InputStream inputStream = connection.getInputStream();

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        byte b[] = null;
        // The buffer size follows the declared content length: anything under 4096, including -1
        // for an unknown length, uses a 4 KB buffer, and larger values use the buffer from
        // Util.CreateMaxSizeBuffer16.
        if (connection.getContentLength() < 4096) {
            b = new byte[4096];
        } else {
            b = Util.CreateMaxSizeBuffer16();
        }

        int r = 0;
        int tot = 0;
        while (true) {
            // While singleIteration is set, only the first read is kept, as in
            // downloadCertificate.
            r = inputStream.read(b);
            if (r < 0) {
                break;
            }
            output.write(b, 0, r);
            tot += r;
            if (debug) {
                break;
            }
        }
        inputStream.close();
        X509CRL x509Crl = (X509CRL) Util.CRLFromBytes(output.toByteArray());
        return x509Crl;
    }

    /**
     * Searches a directory through JNDI and returns the first CRL it can parse. The URL must start
     * with strings[415]; otherwise MalformedURLException is thrown before any directory access.
     * Named attributes are tried first, then every attribute value, and IOException is thrown when
     * nothing parses.
     */
    public static X509CRL loadCrlFromLdap(String ldapUrl) throws MalformedURLException, IOException, CertificateException, CRLException {

        boolean debug = singleIteration;

        if (ldapUrl.startsWith(strings[415])) {
        } else {
            throw new MalformedURLException(strings[416] + ldapUrl);
        }

        X509CRL crl = null;

        try {

            // Every "=" in the URL is replaced by strings[414] before the text is used as the JNDI
            // search name.
            String name = Util.Replace(ldapUrl, "=", strings[414]);
            // The context is created without an environment table, so its settings come from the
            // JNDI defaults and the name itself.
            DirContext ctx = new InitialDirContext();
            SearchControls searchControls = new SearchControls();
            searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // An empty filter with subtree scope returns the base entry and everything below it.
            NamingEnumeration answer = ctx.search(name, "", searchControls);
            // Results are read until one entry yields a CRL. Inside that entry every matching
            // value is still parsed, so the last matching value wins.
            while (answer != null && answer.hasMoreElements() && crl == null) {
                SearchResult sr = (SearchResult) answer.next();
                Attributes attrs = sr.getAttributes();
                if (attrs != null) {
                    NamingEnumeration an = attrs.getAll();
                    while (an != null && an.hasMoreElements()) {
                        Attribute attribute = (Attribute) an.next();
                        String id = attribute.getID();
                        Enumeration in = attribute.getAll();
                        while (in != null && in.hasMoreElements()) {
                            Object value = in.nextElement();
                            // Only the four attribute IDs strings[419], strings[417], strings[418]
                            // and strings[413] are parsed in this pass, and a parse failure here
                            // is not caught by this loop.
                            if (id.equals(strings[419]) || id.equals(strings[417]) || id.equals(strings[418]) || id.equals(strings[413])) {
                                byte b[] = (byte[]) value;
                                crl = (X509CRL) Util.CRLFromBytes(b);
                            }
                            if (debug) {
                                break;
                            }
                        }
                        if (debug) {
                            break;
                        }
                    }
                }
                if (debug) {
                    break;
                }
            }

            // no known CRL attribute: try every attribute value as a CRL
            if (crl == null) {

                // The second pass repeats the search with a fresh context and tries every
                // attribute value, ignoring values that fail to parse or are not byte arrays.
                DirContext ctx2 = new InitialDirContext();
                SearchControls searchControls2 = new SearchControls();
                searchControls2.setSearchScope(SearchControls.SUBTREE_SCOPE);
                NamingEnumeration answer2 = ctx2.search(name, "", searchControls2);
                while (answer2 != null && answer2.hasMoreElements() && crl == null) {

                    SearchResult sr = (SearchResult) answer2.next();
                    Attributes attrs = sr.getAttributes();
                    if (attrs != null) {
                        NamingEnumeration an = attrs.getAll();
                        while (an != null && an.hasMoreElements()) {
                            Attribute attribute = (Attribute) an.next();
                            attribute.getID();
                            Enumeration in = attribute.getAll();
                            while (in != null && in.hasMoreElements()) {
                                Object value = in.nextElement();
                                try {
                                    byte b[] = (byte[]) value;
                                    crl = (X509CRL) Util.CRLFromBytes(b);
                                } catch (Throwable _t) {
                                }
                                if (debug) {
                                    break;
                                }
                            }
                            if (debug) {
                                break;
                            }
                        }
                    }
                    if (debug) {
                        break;
                    }
                }

            }


        } catch (NamingException _t) {
            // A NamingException becomes an IOException with strings[412] only if no CRL was found
            // yet; a CRL found before the failure is still returned.
            if (crl == null) {
                throw (IOException) new IOException(strings[412]).initCause(_t);
            }
        }

        if (crl != null) {

        } else {
            // The message is strings[411] followed by the URL, for both the empty-result case and
            // the all-values-failed case.
            throw new IOException(strings[411] + ldapUrl);
        }

        return crl;
    }

    /**
     * Fetches bytes from the URL in the same way as downloadCertificate and builds an OcspResponse
     * from them; decode failures come from the OcspResponse constructor.
     */
    public static OcspResponse downloadOcspResponse(String downloadUrl) throws MalformedURLException, IOException, OCSPDecodeException {

        boolean debug = singleIteration;

        URL url = new URL(downloadUrl);
        URLConnection connection = url.openConnection();
        HttpInitializer.initialize(connection);
        connection.getHeaderField(strings[36]);
        InputStream inputStream = connection.getInputStream();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte b[] = new byte[4096];
        int r = 0;
        int tot = 0;
        while (true) {
            r = inputStream.read(b);
            if (r < 0) {
                break;
            }
            output.write(b, 0, r);
            tot += r;
            // While singleIteration is set, only the first chunk of at most 4096 bytes is decoded.
            if (debug) {
                break;
            }
        }
        inputStream.close();
        b = output.toByteArray();
        OcspResponse ocspResponse = new OcspResponse(b);
        return ocspResponse;
    }

    // cascading: the default resolvers first, then the local filesystem, the base directory and direct HTTP

    private static ResourceResolver createResourceResolver(Attr uri, String baseURI) throws Exception {

        ResourceResolver res = null;

        Exception exLast = null;
        try {
            // Library resolvers are tried first; their exception is kept so that it can be
            // rethrown if no fallback works.
            res = ResourceResolver.getInstance(uri, baseURI);
        } catch (Exception _t) {
            exLast = _t;
        }

        ResourceResolverSpi spi = null;

        if (res == null && spi == null) {
            try {
                // First fallback: a local filesystem resolver with no added search directory.
                A1XMLResolverLocalFilesystem spix = new A1XMLResolverLocalFilesystem();
                if (spix.engineCanResolve(uri, baseURI)) {
                    spi = spix;
                }
            } catch (Exception _t) {
            }
        }

        if (res == null && spi == null) {
            try {
                A1XMLResolverLocalFilesystem spix = new A1XMLResolverLocalFilesystem();
                // baseURI is treated as a file path. If it names an existing file, its parent
                // directory is searched; otherwise the path itself is added as a directory. A null
                // baseURI throws inside this try and skips to the next fallback.
                File baseFile = new File(baseURI);
                if (baseFile.isFile()) {
                    File baseDirectory = baseFile.getParentFile();
                    spix.addSearchDirectory(baseDirectory.toURI().toURL().toString());

                    if (singleIteration) {
                        spix.addSearchDirectory(baseFile.toURI().toURL().toString());
                    }
                } else {
                    spix.addSearchDirectory(baseFile.toURI().toURL().toString());
                }

                if (spix.engineCanResolve(uri, baseURI)) {
                    spi = spix;
                }
            } catch (Exception _t) {
            }
        }

        if (res == null && spi == null) {
            try {
                // Last fallback: direct HTTP resolution.
                A1XMLResolverDirectHTTP spix = new A1XMLResolverDirectHTTP();
                if (spix.engineCanResolve(uri, baseURI)) {
                    spi = spix;
                }
            } catch (Exception _t) {
            }
        }

        if (res == null && spi != null) {
            ArrayList spis = new ArrayList();
            // The chosen fallback is wrapped as a ResourceResolver and offered as the only extra
            // candidate to ResourceResolver.getInstance.
            spis.add(new ResourceResolver(spi));
            try {
                res = ResourceResolver.getInstance(uri, baseURI, spis);
            } catch (Exception _t) {
            }
        }

        // If the default lookup returned null instead of throwing, exLast is null and throwing it
        // raises NullPointerException.
        if (res == null) {
            throw exLast;
        }

        return res;

    }

    /**
     * Resolves uri against baseURI and returns the raw bytes. A byte-array input is returned as it
     * is, an element input is Base64-decoded from its text, and any other input is read fully from
     * its octet stream. Every failure is wrapped in an ApiXMLException naming objectType and the
     * URI.
     */
    private static byte[] resolveContent(String objectType, Attr uri, String baseURI) throws ApiXMLException {

        boolean debug = singleIteration;

        try {

            // Library setup must precede createResourceResolver, which uses the library's resolver
            // registry.
            initLibrary();

            ResourceResolver resolver = createResourceResolver(uri, baseURI);

            XMLSignatureInput xmlSignatureInput = resolver.resolve(uri, baseURI);
            if (xmlSignatureInput.isByteArray()) {
                return xmlSignatureInput.getBytes();
            }
            if (xmlSignatureInput.isElement()) {
                // the Base64 content is taken from the first text node of the element
                Vector v = new Vector();
                String data = null;
                NodeList nodeList = xmlSignatureInput.getSubNode().getChildNodes();
                int len = nodeList.getLength();
                // Collects the first text child and stops. While singleIteration is set, only the
                // very first child is examined, so an element whose first child is not text yields
                // no data.
                for (int i = 0; i < len; i++) {
                    Node child = nodeList.item(i);
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        v.addElement(child);
                        if (!debug) {
                            break;
                        }
                    }
                    if (debug) {
                        break;
                    }
                }
                len = v.size();
                for (int i = 0; i < len; i++) {
                    Node child = (Node) v.elementAt(i);
                    if (child.getNodeType() != Node.TEXT_NODE) {
                        continue;
                    }

                    // The text is read either as the node's own data or, for indented formatting,
                    // through readIndentedText on the parent element, which is expected to join
                    // the text around line breaks.
                    boolean isIndentedFormat = XMLSignatureBase.isIndentedFormat(child);
                    Text theTextNode = (Text) child;
                    if (isIndentedFormat == false) {
                        data = theTextNode.getData();
                    } else {
                        data = XMLSignatureBase.readIndentedText(child.getParentNode());
                    }
                    break;
                }
                // The NullPointerException is thrown on purpose: the catch below turns it into the
                // ApiXMLException that names the object type and URI.
                if (data == null) {
                    throw new NullPointerException();
                }
                return Base64.decode(data);
            }

            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            InputStream in = xmlSignatureInput.getOctetStream();
            int r = 0;
            int tot = 0;
            // Reads the octet stream in 4 KB chunks; with singleIteration set, only the first
            // chunk is returned.
            byte b[] = new byte[4096];
            while (true) {
                r = in.read(b);
                if (r < 0) {
                    break;
                }
                bOut.write(b, 0, r);
                tot += r;
                if (debug) {
                    break;
                }
            }
            return bOut.toByteArray();
        } catch (Exception _t) {
            StringBuffer buf = new StringBuffer();
            // The message is strings[420], then the object type, then strings[9], then the Attr
            // itself, whose text form is appended.
            buf.append(strings[420]);
            buf.append(objectType);
            buf.append(strings[9]);
            buf.append(uri);
            throw new ApiXMLException(buf.toString(), _t);
        }
    }

    /**
     * Same as loadCertificate with no report.
     */
    public static X509Certificate readCertificate(Attr uri, String baseURI) throws ApiXMLException, IOException, CertificateException {
        return loadCertificate(uri, baseURI, (StringBuffer) null);
    }

    /**
     * Loads a certificate from the URI in uri, resolved against baseURI. When report is non-null,
     * a line with strings[39] and the URI is written before loading, and a description with
     * strings[40] and the URI after loading. Resolution failures arrive as ApiXMLException and
     * parse failures as CertificateParsingException.
     */
    public static X509Certificate loadCertificate(Attr uri, String baseURI, StringBuffer report) throws ApiXMLException, IOException, CertificateException {

        StringBuffer tmp = new StringBuffer();

        if (report != null) {
            tmp.setLength(0);
            tmp.append(strings[39]);
            tmp.append(uri.getNodeValue());
            tmp.append("\n");
            report.append(tmp);
        }

        // strings[258] only names the kind of object in the error message built by resolveContent.
        byte b[] = resolveContent(strings[258], uri, baseURI);
        X509Certificate x509Certificate = null;
        try {

            x509Certificate = (X509Certificate) Util.CertificateFromBytes(b);

        } catch (Exception _t) {
            // The parse failure is rethrown with the URI, the cause's class name and its message
            // joined into the text, but without chaining the cause.
            CertificateParsingException _h = new CertificateParsingException(strings[257] + uri.getValue() + strings[1] + _t.getClass().getName() + strings[72] + _t.getMessage());
            throw _h;
        }

        if (report != null) {
            tmp.setLength(0);
            tmp.append(Util.CertificateDescription(x509Certificate));
            tmp.append("\n");
            tmp.append(strings[40]);
            tmp.append(uri.getNodeValue());
            tmp.append("\n");
            report.append(tmp);
        }

        return x509Certificate;
    }

    /**
     * Looks up by issuer and serial in the trust anchors, the intermediate store, the other
     * end-entity store and the personal store, in that order, ignoring errors in each. If all of
     * these miss and a digest is given, it hashes every certificate of all four stores and matches
     * the Base64 digest. Throws ApiXMLException when nothing matches.
     */
    public static X509Certificate findCertificate(A2ApiControl control, String issuerName, String serialNumber, String digestValue, String digestMethod, StringBuffer report) throws ApiXMLException, LoginException {

        boolean debug = singleIteration;

        StringBuffer tmp = new StringBuffer();
        if (report != null) {
            tmp.setLength(0);
            tmp.append(strings[39]);
            tmp.append(issuerName);
            tmp.append(strings[1]);
            tmp.append(serialNumber);
            if (digestValue != null) {
                tmp.append(strings[1]);
                tmp.append(digestValue);
                tmp.append(strings[1]);
                tmp.append(digestMethod);
            }
            tmp.append("\n");
            report.append(tmp);
        }

        X509Certificate certificate = null;
        StringBuffer q = new StringBuffer();
        StringBuffer qDigest = new StringBuffer();
        ApiXMLException ex = null;
        CertificateManager cm = null;
        CertificateSource cs = null;
        CertificateRepository rep = null;

        q.setLength(0);
        // q becomes the exception text and always describes the last query tried; qDigest becomes
        // the success line of the report.
        q.append(strings[37]);
        q.append(issuerName);
        q.append(strings[1]);
        q.append(serialNumber);
        q.append(strings[408]);
        qDigest.setLength(0);
        qDigest.append(issuerName);
        qDigest.append(strings[1]);
        qDigest.append(serialNumber);

        // control must be non-null; the registry getter is called outside any try, unlike the
        // lookups that follow.
        TrustAnchorStore tas = control.serviceGetTrustAnchorRegistry();
        TrustAnchor trustAnchor = null;
        try {
            trustAnchor = tas.getTrustAnchor(issuerName, serialNumber);
            if (trustAnchor != null) {
                certificate = trustAnchor.getTrustedCert();
            }
        } catch (Exception _t) {
        }

        if (certificate == null) {
            cm = control.serviceGetIntermediateCertRegistry();
            try {
                certificate = cm.getCertificate(issuerName, serialNumber);
            } catch (Exception _t) {
            }
        }

        if (certificate == null) {
            cs = control.serviceGetOtherEECertRegistry();
            try {
                certificate = cs.getCertificate(issuerName, serialNumber);
            } catch (Exception _t) {
            }
        }

        if (certificate == null) {
            rep = control.serviceGetPersonalEECertRegistry();
            try {
                certificate = rep.getCertificate(issuerName, serialNumber);
            } catch (Exception _t) {
            }
        }

        if (certificate == null) {
            // The digest fallback runs only when digestValue is not empty.
            if (!Util.Empty(digestValue)) {

                q.setLength(0);
                q.append(strings[38]);
                q.append(digestValue);
                q.append(strings[1]);
                q.append(digestMethod);
                q.append(strings[408]);
                qDigest.setLength(0);
                qDigest.append(digestValue);
                qDigest.append(strings[1]);
                qDigest.append(digestMethod);

                X509Certificate x509Certificate = null;
                // known certificates keyed by their Base64 digest
                SortedMap alreadyParsedList = new TreeMap();
                try {

                    initLibrary();

                    // An unknown digest URI makes translateURItoJCEID or getInstance fail, and the
                    // catch turns that into an ApiXMLException carrying q.
                    String jceDigest = JCEMapper.translateURItoJCEID(digestMethod);
                    MessageDigest messageDigest = MessageDigest.getInstance(jceDigest);

                    q.append(strings[44]);
                    q.append(jceDigest);
                    q.append(strings[43]);
                    q.append(messageDigest.getProvider().getName());

                    qDigest.append(strings[44]);
                    qDigest.append(jceDigest);

                    Collection trustAnchors = tas.getAll();
                    for (TrustAnchor trustAnchor0 : (Collection<TrustAnchor>) trustAnchors) {

                        x509Certificate = trustAnchor0.getTrustedCert();
                        messageDigest.reset();
                        // Line breaks are removed so that the key matches a digest given on a
                        // single line, as in the lookup below.
                        String digest = Base64.encode(messageDigest.digest(x509Certificate.getEncoded()));
                        digest = Util.Replace(digest, "\n", "");
                        digest = Util.Replace(digest, "\r", "");
                        alreadyParsedList.put(digest, x509Certificate);
                        if (debug) {
                            break;
                        }

                    }

                    // cm, cs and rep are all assigned by this point, because reaching this branch
                    // means every issuer-serial lookup above ran.
                    Collection certificates = cm.getAll();
                    for (X509Certificate caCertificate : (Collection<X509Certificate>) certificates) {
                        messageDigest.reset();
                        String digest = Base64.encode(messageDigest.digest(caCertificate.getEncoded()));
                        digest = Util.Replace(digest, "\n", "");
                        digest = Util.Replace(digest, "\r", "");
                        alreadyParsedList.put(digest, caCertificate);
                        if (debug) {
                            break;
                        }
                    }

                    certificates = cs.getAll();
                    for (X509Certificate x509cert : (Collection<X509Certificate>) certificates) {
                        messageDigest.reset();
                        String digest = Base64.encode(messageDigest.digest(x509cert.getEncoded()));
                        digest = Util.Replace(digest, "\n", "");
                        digest = Util.Replace(digest, "\r", "");
                        alreadyParsedList.put(digest, x509cert);
                        if (debug) {
                            break;
                        }
                    }

                    certificates = rep.getAll();
                    for (X509Certificate x509cert : (Collection<X509Certificate>) certificates) {
                        messageDigest.reset();
                        String digest = Base64.encode(messageDigest.digest(x509cert.getEncoded()));
                        digest = Util.Replace(digest, "\n", "");
                        digest = Util.Replace(digest, "\r", "");
                        alreadyParsedList.put(digest, x509cert);
                        if (debug) {
                            break;
                        }
                    }

                    // An exact key match is tried first, then the given digest with its CR and LF
                    // characters removed; for example, a value wrapped at 76 characters still
                    // matches after the breaks are stripped.
                    certificate = (X509Certificate) alreadyParsedList.get(digestValue);
                    if (certificate == null) {
                        String temp0 = new String(digestValue);
                        temp0 = Util.Replace(temp0, "\n", "");
                        temp0 = Util.Replace(temp0, "\r", "");
                        certificate = (X509Certificate) alreadyParsedList.get(temp0);
                    }
                } catch (Exception _t) {
                    ex = new ApiXMLException(q.toString(), _t);
                    throw ex;
                }
            }
        }
        // The exception carries q, so a digest query, if one was made, replaces the issuer-serial
        // text in the message.
        if (certificate == null) {
            ex = new ApiXMLException(q.toString());
            throw ex;
        }

        if (report != null) {
            tmp.setLength(0);
            tmp.append(Util.CertificateDescription(certificate));
            tmp.append("\n");
            tmp.append(strings[40]);
            tmp.append(qDigest);
            tmp.append("\n");
            report.append(tmp);
        }

        return certificate;
    }

    /**
     * Searches the given array instead of the registries and writes no report.
     */
    public static X509Certificate findCertificateInArray(X509Certificate certificates[], String issuerName, String serialNumber, String digestValue, String digestMethod) throws ApiXMLException, LoginException {
        return findCertificate(certificates, issuerName, serialNumber, digestValue, digestMethod, null);
    }


	/**
	 * Finds a certificate in certsTree by issuer and serial, then by digest. The issuer must equal
	 * getIssuerX500Principal().getName() exactly, in the RFC 2253 format Java produces, and the
	 * serial must equal the decimal text of the certificate's serial number. A null array is
	 * treated as empty.
	 */
	public static X509Certificate findCertificate(X509Certificate[] certsTree, String IssuerName, String X509Serial, String CI_DigestValue, String CI_DigestAlgorithm, StringBuffer Note) throws ApiXMLException,LoginException {
		StringBuffer report = new StringBuffer();

		if (Note!=null) {
			report.setLength(0);
			report.append(strings[39]); report.append(IssuerName);
			report.append(strings[1]); report.append(X509Serial);
			if (CI_DigestValue != null) {
				report.append(strings[1]); report.append(CI_DigestValue);
				report.append(strings[1]); report.append(CI_DigestAlgorithm);
			}
			report.append("\n");
			Note.append(report);
		}


		X509Certificate cert = null;
		StringBuffer className = new StringBuffer();
		StringBuffer logName  = new StringBuffer();
		StringBuffer errDigests = new StringBuffer();
		
		int tree_len = 0;
		// With a null array the length stays 0, so both searches find nothing and the method
		// throws ApiXMLException.
		if (certsTree != null) tree_len = certsTree.length;

		className.setLength(0);  // for exceptions
		className.append(strings[37]); className.append(IssuerName);
		className.append(strings[1])    ;className.append(X509Serial);
		// The exception text ends with the array length in brackets, for example "[3]" for three
		// certificates.
		className.append(strings[42]); className.append("["); className.append(tree_len); className.append("]");

		logName.setLength(0); 
		logName.append(IssuerName); logName.append(strings[1]); logName.append(X509Serial);
		
		for (int i = 0; i < tree_len; i++) {
			// IssuerName and X509Serial must be non-null when the array is non-empty, since equals
			// is called on them.
			if (IssuerName.equals(certsTree[i].getIssuerX500Principal().getName()) && X509Serial.equals(certsTree[i].getSerialNumber().toString())) {
				cert = certsTree[i];
				break;
			}
		}

		if (cert == null && !Util.Empty(CI_DigestValue)) {
			
			className.setLength(0); 
			className.append(strings[38]); className.append(CI_DigestValue);
			className.append(strings[1])   ;className.append(CI_DigestAlgorithm);
			className.append(strings[42]); className.append("[");  className.append(tree_len); className.append("]");

			logName.setLength(0); 
			logName.append(CI_DigestValue); logName.append(strings[1]); logName.append(CI_DigestAlgorithm);

			X509Certificate digestCert = null;

			MessageDigest md = null;
			SortedMap<String, X509Certificate> digestMap = new TreeMap<String, X509Certificate>();
			byte[] digest;
			String Base64EncodedDigest = null;
			try {
				initLibrary();
				String CI_DigestAlgorithmJCEID = JCEMapper.translateURItoJCEID(CI_DigestAlgorithm);
				md  = MessageDigest.getInstance(CI_DigestAlgorithmJCEID);

				className.append(strings[44]);
				className.append(CI_DigestAlgorithmJCEID);
				className.append(strings[43]);
				className.append(md.getProvider().getName());

				logName.append(strings[44]);
				logName.append(CI_DigestAlgorithmJCEID);
				// Every certificate is hashed, and its digest is listed in errDigests, so a failed
				// lookup reports all candidate digests. The text reads, for example, "\n1/3", then
				// strings[41], then the digest, a comma, the description and "]".
				for (int i = 0; i < tree_len; i++) {
					digestCert = certsTree[i];

					md.reset();
					digest = md.digest(digestCert.getEncoded());
					Base64EncodedDigest = Base64.encode(digest);
					
					// line breaks are not part of the digest value
					Base64EncodedDigest = Util.Replace(Base64EncodedDigest,"\n","");
					Base64EncodedDigest = Util.Replace(Base64EncodedDigest,"\r","");
					
					digestMap.put(Base64EncodedDigest, digestCert);
					
					try {
						// Building the listing is wrapped separately so that a description failure
						// does not stop the search.
						errDigests.append("\n"); errDigests.append(i+1); errDigests.append("/"); errDigests.append(tree_len); errDigests.append(strings[41]);
						errDigests.append(Base64EncodedDigest);
						errDigests.append(",");
						errDigests.append(Util.CertificateDescription(digestCert));
						errDigests.append("]");
					}catch (Exception x) {;}
					
					// While singleIteration is set, only the first certificate is hashed and
					// listed.
					if (singleIteration) break;
				}
				className.append(errDigests);
				// An exact match is tried first, then the given digest with its line breaks
				// removed.
				cert = digestMap.get(CI_DigestValue);
				if (cert == null) {
					String DigestValue = new String(CI_DigestValue);
					DigestValue = Util.Replace(DigestValue,"\n","");
					DigestValue = Util.Replace(DigestValue,"\r","");
					
					cert = digestMap.get(DigestValue);
				}
				
			} catch (Exception ex) {
				// Digest failures carry the candidate listing, since className already includes
				// errDigests.
				throw new ApiXMLException(className.toString(), ex);
			}
		}

		if (cert == null) {
			throw new ApiXMLException(className.toString());
		}
		if (Note!=null) {
			report.setLength(0);
			report.append(Util.CertificateDescription(cert)); report.append("\n");
			report.append(strings[40]);  report.append(logName); report.append("\n");
			Note.append(report);
		}
		return cert;

	}

	/**
	 * Same as loadCRL with no report.
	 */
	public static X509CRL getCRL	(Attr SourceUri, String baseDir) throws  ApiXMLException,  IOException, CertificateException, CRLException {
		return loadCRL(SourceUri, baseDir, null);
	}

	/**
	 * Loads a CRL from the URI in sourceUri, resolved against baseDir. Report lines with
	 * strings[405] and strings[407] frame the attempt when Note is non-null. A parse failure
	 * becomes a CRLException whose message holds the URI, the cause's class name and its message.
	 */
	public static X509CRL loadCRL(Attr sourceUri, String baseDir, StringBuffer Note) throws ApiXMLException,  IOException, CertificateException, CRLException {
		StringBuffer report = new StringBuffer();

		if (Note!=null) {
			report.setLength(0);
			report.append(strings[405]); report.append(sourceUri.getNodeValue()); report.append("\n");
			Note.append(report);
		}
		X509CRL crl     = null;

		// strings[404] names the object kind in any error message from resolveContent.
		byte[] bCrl   = resolveContent(strings[404], sourceUri, baseDir);
		try {
			crl = (X509CRL)Util.CRLFromBytes(bCrl);
		} catch (Exception ex) {
			throw new CRLException(new StringBuffer().append(strings[406]).append(sourceUri.getValue()).append(strings[1]).append(ex.getClass().getName()).append(strings[72]).append(ex.getMessage()).toString());
		}
		if (Note!=null) {
			report.setLength(0); 
			report.append(Util.CRLDescription(crl)); report.append("\n");
			report.append(strings[407]); report.append(sourceUri.getNodeValue()); report.append("\n");
			Note.append(report);
		}
		return crl;

	}

	
	/**
	 * Finds, among the CRLs held by the signature's revocation values and revocation refs, the one
	 * whose encoding has the given Base64 digest. Any failure, no match included, becomes an
	 * ApiXMLException with strings[409] and the digest, and Note gets the start line even on
	 * failure.
	 */
	public static X509CRL findCRLInElement(Element SigValueELement, String baseDir, String CRL_DigestValue, String CRL_DigestAlgorithm, StringBuffer Note) throws ApiXMLException {

		boolean breakOnFirst = singleIteration;


		StringBuffer report = new StringBuffer();
		if (Note!=null) {
			report.setLength(0);
			report.append(strings[405]); report.append(CRL_DigestValue); report.append(strings[1]); report.append(CRL_DigestAlgorithm);report.append("\n");
			Note.append(report);
		}


		X509CRL cRL  = null;
		X509CRL[] embeddedCRLs		= null;
		X509CRL[] fromRefsCRLs		= null;
		X509CRL[] referencedCRLs	= null;

		try {
			Element unsignedPropsElement	= null;
			Element referencedCRLElement	= null;
			Element referencedCRLRefsElement= null;

			int vLen = 0;

			SigValueELement.getNamespaceURI();
			// nearest ancestor with the expected local name and namespace
			Node node = SigValueELement.getParentNode();
				// Walks up from the given element to the nearest ancestor with local name
				// strings[2] in namespace strings[7]. If none exists, null is passed to the
				// finders below.
				done:
				while (node != null) {
					if (strings[2].equals(node.getLocalName())
						&& strings[7].equals(node.getNamespaceURI())) {
					unsignedPropsElement = (Element) node;
					break done;
				}
				node = node.getParentNode();
			}
			
			// Embedded values are read first, so in the combined array they come before the CRLs
			// gathered through references.
			referencedCRLElement = findRevocationValues(unsignedPropsElement);
			if (referencedCRLElement != null) {
				embeddedCRLs = (new RevocationEvidence(referencedCRLElement,baseDir)).getCRLs();
				vLen += embeddedCRLs.length;
			}

			referencedCRLRefsElement = findCompleteRevocationRefs(unsignedPropsElement);
			if (referencedCRLRefsElement != null) {
				fromRefsCRLs = (new RevocationRefsEvidence(referencedCRLRefsElement, baseDir)).getCRLs();
				vLen += fromRefsCRLs.length;
			}

			if (vLen > 0) {
				int pos = 0;
				// Sized for both sources; while singleIteration is set, only the first CRL of each
				// source is copied and the remaining slots stay null.
				referencedCRLs = new X509CRL[vLen];
				if (embeddedCRLs != null)
					for (int i = 0; i < embeddedCRLs.length; i++) {
						referencedCRLs[pos++] = embeddedCRLs[i];
						if (breakOnFirst) break;
					}
				if (fromRefsCRLs != null) {
					for (int i = 0; i < fromRefsCRLs.length; i++) {
						referencedCRLs[pos++] = fromRefsCRLs[i];
						if (breakOnFirst) break;
					}
				}
			}
			
			// If neither source yielded anything, the array is still null here; the resulting
			// NullPointerException is handled by the catch below like any other failure.
			int l = referencedCRLs.length;

			// The expected digest is decoded once and compared with MessageDigest.isEqual against
			// a fresh digest of each CRL encoding; the first match wins.
			byte[] digestBytes = Base64.decode(CRL_DigestValue);
			MessageDigest md;

			initLibrary();
			String CRL_DigestAlgorithmJCEID = JCEMapper.translateURItoJCEID(CRL_DigestAlgorithm);
			md  = MessageDigest.getInstance(CRL_DigestAlgorithmJCEID);
			for (int i = 0; i < l; i++) {
				md.reset();
				if (MessageDigest.isEqual(digestBytes, md.digest(referencedCRLs[i].getEncoded()))) {
						cRL = referencedCRLs[i];
					break;
				}
			}
			// The NullPointerException with strings[410] only carries the reason into the wrapping
			// ApiXMLException below.
			if (cRL == null) throw new NullPointerException	(strings[410]);
		} catch (Throwable err) {
			// Throwable is caught, so errors as well as exceptions come out as ApiXMLException.
			throw new ApiXMLException(new StringBuffer().append(strings[409]).append(CRL_DigestValue).toString(),err);
		}
		if (Note!=null) {
			report.setLength(0);
			report.append(Util.CRLDescription(cRL)); report.append("\n");
			report.append(strings[407]); report.append(CRL_DigestValue); report.append(strings[1]); report.append(CRL_DigestAlgorithm); report.append("\n");
			Note.append(report);
		}
		return cRL;

	}

	/**
	 * Tries the CRL held by the signature first and loads from signedCRLUri only when that fails.
	 * Note gets the report of whichever attempt succeeded. When both fail, it throws
	 * ApiXMLException with strings[18] and the last exception seen.
	 */
	public static X509CRL resolveCRL(
		Attr signedCRLUri,
		Element SigValueELement,
		String baseDir,
		String CRL_DigestValue,
		String CRL_DigestAlgorithm,
		StringBuffer Note
		) throws ApiXMLException {

		X509CRL cRL = null;
		Exception x = null;

		StringBuffer report = new StringBuffer();

		try {
			cRL = findCRLInElement(SigValueELement, baseDir, CRL_DigestValue, CRL_DigestAlgorithm, report);
		} catch (Exception ex) {
			x = ex;
		}

		if (cRL != null) {
			if (Note!=null) Note.append(report); 
			return cRL;
		}

		// The report of the failed search inside the signature is dropped, so Note only ever shows
		// the URI attempt.
		report = new StringBuffer();

		// A null or empty URI skips loading, and the search's exception is kept as the cause.
		if (signedCRLUri != null && !Util.Empty(signedCRLUri.getValue())) {
			try {
				cRL = loadCRL(signedCRLUri, baseDir, report);
			} catch (Exception ex) {
				x = ex;
			}
		}

		if (cRL != null) {
			if (Note!=null) Note.append(report);
			return cRL;
		}

		if (Note!=null) Note.append(report);
		throw new ApiXMLException(strings[18], x);

	}



	/**
	 * Same as loadOCSPResponse with no report.
	 */
	public static OcspResponse getOCSPResponse(Attr ocspRespAttr,String baseDir) throws ApiXMLException, IOException, OCSPDecodeException {
		return loadOCSPResponse(ocspRespAttr, baseDir, null);
	}
	/**
	 * Loads OCSP response bytes from the URI and builds an OcspResponse from them. A construction
	 * failure becomes an OCSPDecodeException carrying strings[256] and the URI. Report lines with
	 * strings[5] and strings[4] frame the attempt.
	 */
	public static OcspResponse loadOCSPResponse(Attr ocspRespAttr,String baseDir, StringBuffer Note) throws ApiXMLException,  IOException, OCSPDecodeException {
		StringBuffer report = new StringBuffer();

		if (Note!=null) {
			report.setLength(0);
			report.append(strings[5]); report.append(ocspRespAttr.getNodeValue()); report.append("\n");
			Note.append(report);
		}
		OcspResponse ocspResp = null;

		byte[] bOCSPResp   = resolveContent(strings[255], ocspRespAttr, baseDir);
		try {
			ocspResp = new OcspResponse(bOCSPResp);
		} catch(Exception ex) {
			throw new OCSPDecodeException(new StringBuffer().append(strings[256]).append(ocspRespAttr.getValue()).toString(), ex);
		}

		if (Note!=null) {
			report.setLength(0);
			report.append(OCSPUtils.describe(ocspResp) + "\n");
			report.append(strings[4]); report.append(ocspRespAttr.getNodeValue()); report.append("\n");
			Note.append(report);
		}

		return ocspResp;
	}

	/**
	 * Same search as findCRLInElement, but over OCSP responses: embedded values first, then
	 * responses from the revocation refs, with the first digest match winning. Every failure
	 * becomes an ApiXMLException with strings[6] and the digest value.
	 */
	public static OcspResponse findOCSPResponse(Element SigValueELement, String baseDir, String OCSP_DigestValue, String OCSP_DigestAlgorithm, StringBuffer Note) throws ApiXMLException {

		boolean breakOnFirst = singleIteration;

		StringBuffer report = new StringBuffer();
		if (Note!=null) {
			report.setLength(0);
			report.append(strings[5]); report.append(OCSP_DigestValue); report.append(strings[1]); report.append(OCSP_DigestAlgorithm); report.append("\n");
			Note.append(report);
		}
		OcspResponse refOCSP = null;
		OcspResponse[] embeddedOCSPs		= null;
		OcspResponse[] fromRefsOCSPs		= null;
		OcspResponse[] referencedOCSPs = null;
		byte[] digestBytes = null;

		try {
			int l=0;

			Element unsignedPropsElement	= null;
			Element referencedOCSPElement	= null;

			int vLen = 0;

			SigValueELement.getNamespaceURI();
			// nearest ancestor with the expected local name and namespace
			Node node = SigValueELement.getParentNode();
				done:
				while (node != null) {
					if ( strings[2].equals(node.getLocalName())
						 && strings[7].equals(node.getNamespaceURI())){
					unsignedPropsElement = (Element) node;
					break done;
				}
				node = node.getParentNode();
			}

			referencedOCSPElement = findRevocationValues(unsignedPropsElement);
			if (referencedOCSPElement != null) {
				embeddedOCSPs = (new RevocationEvidence(referencedOCSPElement,baseDir)).getOcspResponses();
				vLen += embeddedOCSPs.length;
			}
			

			// The same variable is reused for the refs element, since the values element is no
			// longer needed.
			referencedOCSPElement = findCompleteRevocationRefs(unsignedPropsElement);
			if (referencedOCSPElement != null) {
				fromRefsOCSPs = (new RevocationRefsEvidence(referencedOCSPElement, baseDir)).getOcspResponses();
				vLen += fromRefsOCSPs.length;
			}

			if (vLen > 0) {
				int pos = 0;
				referencedOCSPs = new OcspResponse[vLen];
				if (embeddedOCSPs != null) {
					for (int i = 0; i < embeddedOCSPs.length; i++) {
						referencedOCSPs[pos++] = embeddedOCSPs[i];
						if (breakOnFirst) break;
					}
				}
				if (fromRefsOCSPs != null) {
					for (int i = 0; i < fromRefsOCSPs.length; i++) {
						referencedOCSPs[pos++] = fromRefsOCSPs[i];
						if (breakOnFirst) break;
					}
				}
			}

			// A null array, which means no responses, throws here and is reported through the
			// catch.
			l = referencedOCSPs.length;
			digestBytes = Base64.decode(OCSP_DigestValue);
			MessageDigest md;

			initLibrary();
			String OCSP_DigestAlgorithmJCEID = JCEMapper.translateURItoJCEID(OCSP_DigestAlgorithm);
			md  = MessageDigest.getInstance(OCSP_DigestAlgorithmJCEID);
			for (int i = 0; i < l; i++) {
				md.reset();
				if (MessageDigest.isEqual(digestBytes, md.digest(referencedOCSPs[i].getEncoded()))) {
						refOCSP = referencedOCSPs[i];
					break;
				}
			}
			if (refOCSP == null) throw new NullPointerException	(strings[3]);
		} catch (Throwable err) {
			throw new ApiXMLException(new StringBuffer().append(strings[6]).append(OCSP_DigestValue).toString(), err);
		}
		if (Note!=null) {
			report.setLength(0);
			report.append(OCSPUtils.describe(refOCSP)); report.append("\n");
			report.append(strings[4]); report.append(OCSP_DigestValue); report.append(strings[1]); report.append(OCSP_DigestAlgorithm); report.append("\n");
			Note.append(report);
		}
		return refOCSP;
	}

	/**
	 * Mirrors resolveCRL for OCSP: embedded responses first, then the URI. Only the URI attempt's
	 * report reaches Note after a failed search, and a double failure throws with strings[83].
	 */
	public static OcspResponse resolveOCSPResponse (
		Attr signedRespUri,
		Element SigValueELement,
		String baseDir,
		String OCSP_DigestValue,
		String OCSP_DigestAlgorithm,
		StringBuffer Note
		) throws ApiXMLException {

		OcspResponse refOCSP = null;
		Exception x = null;

		StringBuffer report = new StringBuffer();

		try {
			refOCSP = findOCSPResponse(SigValueELement, baseDir, OCSP_DigestValue, OCSP_DigestAlgorithm, report);
		} catch (Exception ex) {
			x = ex;
		}
		if (refOCSP != null) {
			if (Note!=null) Note.append(report);
			return refOCSP;
		}

		report = new StringBuffer();

		if (signedRespUri != null && !Util.Empty(signedRespUri.getValue())) {
			try {
				refOCSP = loadOCSPResponse(signedRespUri, baseDir, report);
			} catch (Exception ex) {
				x = ex;
			}
		}
		if (refOCSP != null) {
			if (Note!=null) Note.append(report);
			return refOCSP;
		}
		if (Note!=null) Note.append(report);
		throw new ApiXMLException(strings[83], x);

	}
	

	/**
	 * Maps the URI through normalizeTransform, so unknown URIs become strings[49] before
	 * MessageDigestAlgorithm.getInstance looks them up. Returns the underlying JCA digest after
	 * reset. Failures become a DigestException that carries only the message and not the cause.
	 */
	public static MessageDigest getDigest(String algorithmUri, Document doc, String nodeName) throws DigestException {
		MessageDigestAlgorithm md = null;
		try {
				initLibrary();
				md  = MessageDigestAlgorithm.getInstance (doc, normalizeTransform(algorithmUri));
				md.reset();

				return md.getAlgorithm();
		} catch (Exception ex) {
			throw new DigestException(ex.getMessage());
		}
	}

	/**
	 * Always replaces any entry with the same key, so registering an extension again overrides its
	 * MIME type.
	 */
	public static void register(String name, String mimeType) {
		Algorithm alg = new Algorithm(name, mimeType);
		Algorithm oldOne = (Algorithm)algorithms.get(alg.key);
		algorithms.put(alg.key, alg);
	}

	/**
	 * A null name throws NullPointerException with strings[26]. The name is lowercased before the
	 * lookup, and an unknown name is ignored.
	 */
	public static void unregister(String name) throws NullPointerException {
		if (name == null) {
			throw new NullPointerException(strings[26]);
		}
		Algorithm alg = (Algorithm) algorithms.get(name.toLowerCase());
		if (alg != null) {
			algorithms.remove(alg.key);
		}
	}

	public static void clearAlgorithms() {
		algorithms.clear();
	}


	/**
	 * Returns a new TreeMap with a fresh Algorithm for each entry, so changes by the caller do not
	 * reach the registry.
	 */
	public static SortedMap getAlgorithms() {
		TreeMap list = new TreeMap();
		Set alg = algorithms.keySet();
		for (Iterator it = alg.iterator(); it.hasNext();) {
			String key = (String) it.next();
			Algorithm oldAlg = (Algorithm) algorithms.get(key);
			Algorithm newAlg = new Algorithm(oldAlg.getName(), oldAlg.getType());
			list.put(new String(key), newAlg);
		}
		return list;
	}

	/**
	 * Lowercases the name, so a null name throws NullPointerException; "TXT" and "txt" are treated
	 * alike.
	 */
	public static boolean isRegistered(String name) {
		return algorithms.containsKey(name.toLowerCase());
	}

	/**
	 * Lowercases the query but compares it with the stored type as it is, so a stored type with
	 * uppercase letters never matches. While singleIteration is set, only the first entry in key
	 * order is tested.
	 */
	public static boolean   hasType   (String mimeType) {
		Set alg = algorithms.keySet();
		boolean retValue    = false;

		for (Iterator it = alg.iterator(); it.hasNext();) {
			String key = (String) it.next();
			Algorithm cAlg  = (Algorithm) algorithms.get(key);

			if (mimeType.toLowerCase().equals(cAlg.getType())) {
				retValue   = true;
				if (true != singleIteration)	return retValue;
			}
			if (true == singleIteration) break;

		}
		return retValue;
	}

	/**
	 * Returns null for an unknown name; a null name throws NullPointerException.
	 */
	public static Algorithm   getAlgorithm   (String name) {
		return (Algorithm) algorithms.get(name.toLowerCase());
	}

	/**
	 * Returns the first entry in key order whose type matches. If keys "a" and "b" both map to the
	 * same type, the entry under "a" is returned.
	 */
	public static Algorithm   findAlgorithmByType   (String mimeType) {
		Set alg = algorithms.keySet();
		Algorithm retValue    = null ;

		for (Iterator it = alg.iterator(); it.hasNext();) {
			String key = (String) it.next();
			Algorithm cAlg  = (Algorithm) algorithms.get(key);

			if (mimeType.toLowerCase().equals(cAlg.getType())) {
				retValue   = cAlg;
				break;
			}
		}
		return retValue;
	}


	/**
	 *
	 * @param _so - signedObject
	 * @param _op - operation: 0 - none, 1 - type may be taken from the file name, other - data object required
	 * @return data object of the reference, or null for operation 0
	 */
	public static DataObject createReference(SignedObject _so, int _op) throws InvalidMimeTypeException {
		StringBuffer strbuf = new StringBuffer();
		
		String type				= null;
		int op      = _op;
		DataObject output	= null ;
		DataObject rs       = null;


		String file = null;

		// Selects the message text strings[30] or strings[35] that names the object in the
		// exceptions below.
		String _prop = strings[30];
		if (_so instanceof InsideToBeSignedInfo) _prop = strings[35];

		if (op == 0) return null;
		else if (op == 1) {
			if (_so.getDataObject() == null) {
				if (_so instanceof FileObject) {
					file = ((FileObject) _so).getFilePath();
					strbuf.setLength(0);
					strbuf.append(strings[32]);	strbuf.append(file);
					strbuf.append(strings[28]);	strbuf.append(_prop);

					File f = new File(file);
					String fileName = f.getName();
					// The type is cut from the file name by Util.Substr at an offset derived from
					// the last dot. A name with no dot at all throws InvalidMimeTypeException.
					if (fileName.lastIndexOf(".") > -1)
					type = Util.Substr(fileName, fileName.lastIndexOf(".") + 2);
					else throw new InvalidMimeTypeException(strbuf.toString());

					// An unregistered extension leaves output null and type holding the extension
					// text, so the hasType check below decides whether that text is accepted as a
					// MIME type.
					if (isRegistered(type)) {
						type = getAlgorithm(type).getType();
						output = new DataObject(type, null);
					}
				} else {
					// Any SignedObject that is not a FileObject is cast to InsideToBeSignedInfo
					// here.
					type = ((InsideToBeSignedInfo) _so).getMimeType();
					if (type != null) output = new DataObject(type, strings[34]);
				}
			} else {
				output = _so.getDataObject();
				type = output.getMimeType();
			}
		} else {
			if (_so.getDataObject() == null) {
				strbuf.setLength(0);
				strbuf.append(strings[27]);	strbuf.append(_prop);
				strbuf.append(strings[33]);
				throw new InvalidMimeTypeException(strbuf.toString());
			} else {
				output = _so.getDataObject();
				type = output.getMimeType();
			}
		}

		// Every path that leaves type null ends here with strings[31].
		if (type == null) throw new InvalidMimeTypeException(strings[31]);

		// The type must also be a registered MIME value; for example, a type that no extension
		// maps to throws, with strings[29] and the type in the message.
		if (type != null && !hasType(type)) {
			strbuf.setLength(0);
			strbuf.append(strings[29]); strbuf.append(type);
			throw new InvalidMimeTypeException(strbuf.toString());
		}

		// For InsideToBeSignedInfo, the transform is forced to strings[34] by rebuilding from the
		// object's own DataObject. The result is then rebuilt again with the content type in place
		// of the first argument, keeping encoding, MIME type and transform.
		if (_so instanceof InsideToBeSignedInfo) {
			if (!strings[34].equals(output.getTransform())) {
				DataObject tob = _so.getDataObject();
				output = new DataObject(tob.getUri(),
							tob.getEncoding(),
							tob.getMimeType(),
							strings[34]);
			}
			rs         = output;
			rs.getUri();
			type       = ((InsideToBeSignedInfo) _so).getContentType();
			output = new DataObject(type,
									rs.getEncoding(),
									rs.getMimeType(),
									rs.getTransform());
		}
		return output;
	}
	

	/**
	 * Canonicalises the node's subtree with the algorithm named by uri; any failure, including an
	 * unknown URI, becomes an ApiXMLException carrying the cause's message.
	 */
	public static byte[] canonicalize(String uri, Node node) throws ApiXMLException {
		Canonicalizer canon = null;
		try {
			initLibrary();
			canon = Canonicalizer.getInstance(uri);
			return canon.canonicalizeSubtree(node);
		} catch (Exception ex) {
			throw new ApiXMLException(ex.getMessage(), ex);
		}
	}
	
	/**
	 * Canonicalises the nodes of a NodeList as an XPath node set, not as a subtree.
	 */
	public static byte[] canonicalizeNodes(String uri, NodeList nodeList)
							throws ApiXMLException {
		Canonicalizer canon = null;
		try {
			initLibrary();
			canon = Canonicalizer.getInstance(uri);
			return canon.canonicalizeXPathNodeSet(nodeList);
		} catch (Exception ex) {
			throw new ApiXMLException(ex.getMessage(), ex);
		}
	}

	/**
	 * Canonicalises the given node set; only the nodes in the set are output.
	 */
	public static byte[] canonicalizeNodeSet(String uri, Set ns)	throws ApiXMLException {
		Canonicalizer canon = null;
		try {
			initLibrary();
			canon = Canonicalizer.getInstance(uri);
			return canon.canonicalizeXPathNodeSet(ns);
		} catch (Exception ex) {
			throw new ApiXMLException(ex.getMessage(), ex);
		}
	}


    /**
     * Builds the signature with nested manifests turned off. Resolvers are added in this order:
     * local directories, the XPointer resolver when any reference URI contains strings[11] or
     * strings[12], then the caller's ReferenceResolvers. The signature value is then checked with
     * sigKey. verifyAndReport adds the caller's resolvers before the XPointer one.
     */
    public static boolean verifyWithResolvers(Element signatureElement, String BaseURI, PublicKey sigKey, List lookups, List resolvers) throws Exception {
        boolean oneOnly = singleIteration;
        A2XMLSignature sigElem = new A2XMLSignature(signatureElement, BaseURI);
        sigElem.setFollowNestedManifests(false);
        if(lookups != null) {
            int size = lookups.size();
            if(size > 0) {
                // A single local resolver gets all lookup directories, and it is added only when
                // the list is non-empty.
                A1XMLResolverLocalFilesystem rs = new A1XMLResolverLocalFilesystem();
                for(int i = 0; i < size; i++) {
                    rs.addSearchDirectory((String)lookups.get(i));
                    if(oneOnly) { break; }
                }
                sigElem.addResourceResolver(rs);
            }
        }
        boolean has_xpointer = false;
        SignedInfo signedInfo = sigElem.getSignedInfo();
        int length = signedInfo.getLength();
        // Stops at the first reference with a matching URI; while singleIteration is set, only the
        // first reference is examined.
        for(int j = 0; j < length; j++) {
            String uri = signedInfo.item(j).getURI();
            if(uri.indexOf(strings[11]) > -1 || uri.indexOf(strings[12]) > -1) {
                has_xpointer = true;
                if(!oneOnly) { break; }
            }
            if(oneOnly) { break; }
        }
        if(has_xpointer) {
            // The XPointer resolver is bound to this signature's element, so fragment URIs resolve
            // inside the same document.
            XPointerResourceResolver internal = new XPointerResourceResolver(sigElem.getElement());
            sigElem.addResourceResolver(internal);
        }
        if(resolvers != null) {
            int size = resolvers.size();
            for(int j = 0; j < size; j++) {
                ReferenceResolver rr = (ReferenceResolver)resolvers.get(j);
                A2XMLResolverReference referencer = new A2XMLResolverReference(rr);
                sigElem.addResourceResolver(referencer);
                if(oneOnly) { break; }
            }
        }
        boolean result = sigElem.checkSignatureValue(sigKey);
        return result;
    }

    /**
     * Checks each reference digest of the SignedInfo, not the signature value itself, and returns
     * the overall outcome. Each reference is listed as good or bad in messages and copied into the
     * valid or bad map under its Id. The caller's maps and buffer are filled only after all
     * references are processed.
     */
    public static boolean verifyAndReport(Element sign, String baseURI, List lookups, List resolvers, StringBuffer messages, SortedMap valid, SortedMap bad) throws Exception {
        boolean oneOnly = singleIteration;
        A2XMLSignature sigElem = new A2XMLSignature(sign, baseURI);
        sigElem.setFollowNestedManifests(false);
        if(lookups != null) {
            int size = lookups.size();
            if(size > 0) {
                A1XMLResolverLocalFilesystem rs = new A1XMLResolverLocalFilesystem();
                for(int i = 0; i < size; i++) {
                    rs.addSearchDirectory((String)lookups.get(i));
                    if(oneOnly) { break; }
                }
                sigElem.addResourceResolver(rs);
            }
        }
        if(resolvers != null) {
            int size = resolvers.size();
            for(int j = 0; j < size; j++) {
                ReferenceResolver rr = (ReferenceResolver)resolvers.get(j);
                A2XMLResolverReference referencer = new A2XMLResolverReference(rr);
                sigElem.addResourceResolver(referencer);
                if(oneOnly) { break; }
            }
        }
        boolean has_xpointer = false;
        SignedInfo signedInfo = sigElem.getSignedInfo();
        int length = signedInfo.getLength();
        for(int j = 0; j < length; j++) {
            String uri = signedInfo.item(j).getURI();
            if(uri.indexOf(strings[11]) > -1 || uri.indexOf(strings[12]) > -1) {
                has_xpointer = true;
                if(!oneOnly) { break; }
            }
            if(oneOnly) { break; }
        }
        if(has_xpointer) {
            XPointerResourceResolver internal = new XPointerResourceResolver(sigElem.getElement());
            sigElem.addResourceResolver(internal);
        }
        signedInfo.getSignatureMethodElement();
        // The false argument keeps nested manifests out of the check, matching
        // setFollowNestedManifests(false) above.
        boolean good = signedInfo.verify(false);
        int size = signedInfo.getLength();
        String wNM = "\n";
        StringBuffer reportBuffer = new StringBuffer();
        SortedMap goodertypeMap = new TreeMap();
        SortedMap badertypeMap = new TreeMap();
        for(int i = 0; i < size; i++) {
            Reference ref = signedInfo.item(i);
            String Id = ref.getId();
            String uri = ref.getURI();
            ref.getType();
            // Uses the per-reference results recorded by verify; the maps are keyed by Id, so two
            // references with the same Id keep only the last URI.
            boolean refVerified = signedInfo.getVerificationResult(i);
            if(refVerified) {
                goodertypeMap.put(new String(Id), new String(uri));
                // A good line reads strings[254], Id, strings[251], URI; a bad line has the same
                // layout with strings[252] at the start and strings[253] after the URI.
                reportBuffer.append(strings[254]);
                reportBuffer.append(Id);
                reportBuffer.append(strings[251]);
                reportBuffer.append(uri);
                reportBuffer.append(wNM);
            }
            if(!refVerified || oneOnly) {
                badertypeMap.put(new String(Id), new String(uri));
                reportBuffer.append(strings[252]);
                reportBuffer.append(Id);
                reportBuffer.append(strings[251]);
                reportBuffer.append(uri);
                reportBuffer.append(strings[253]);
                reportBuffer.append(wNM);
            }
            if(oneOnly) { break; }
        }
        if(messages != null) {
            messages.append(reportBuffer);
        }
        Iterator iter;
        Object key;
        if(valid != null) {
            iter = goodertypeMap.keySet().iterator();
            while(iter.hasNext()) {
                key = iter.next();
                valid.put(key, goodertypeMap.get(key));
                if(oneOnly) { break; }
            }
        }
        if(bad != null) {
            iter = badertypeMap.keySet().iterator();
            while(iter.hasNext()) {
                key = iter.next();
                bad.put(key, badertypeMap.get(key));
                if(oneOnly) { break; }
            }
        }
        return good;
    }

    /**
     * Recomputes the signature over the canonical SignedInfo and checks it against the stored
     * value with key. The reference digests are not checked.
     */
    public static boolean verifySignatureWithKey(Element elem, String BaseURI, PublicKey key) throws Exception {
        boolean oneOnly = singleIteration;
        A2XMLSignature sigElem = new A2XMLSignature(elem, BaseURI);
        sigElem.setFollowNestedManifests(false);
        SignedInfo signedInfo = sigElem.getSignedInfo();
        Element SignatureMethodElement = signedInfo.getSignatureMethodElement();
        boolean has_xpointer = false;
        int length = signedInfo.getLength();
        for(int j = 0; j < length; j++) {
            String uri = signedInfo.item(j).getURI();
            if(uri.indexOf(strings[11]) > -1 || uri.indexOf(strings[12]) > -1) {
                has_xpointer = true;
                if(!oneOnly) { break; }
            }
            if(oneOnly) { break; }
        }
        if(has_xpointer) {
            XPointerResourceResolver internal = new XPointerResourceResolver(sigElem.getElement());
            sigElem.addResourceResolver(internal);
        }
        // The algorithm comes from the SignatureMethod element, so a mismatch between that element
        // and the key type shows up as an exception from initVerify.
        SignatureAlgorithm alg = new SignatureAlgorithm(SignatureMethodElement, BaseURI);
        alg.initVerify(key);
        SignerOutputStream so = new SignerOutputStream(alg);
        BufferedOutputStream bos = new BufferedOutputStream(so);
        // signInOctectStream writes the canonical SignedInfo bytes through the buffer into the
        // verifier.
        signedInfo.signInOctectStream(bos);
        // Closing flushes the buffer; without it, the last buffered bytes would never reach the
        // verifier, and verify would see a truncated input.
        bos.close();
        return alg.verify(sigElem.getSignatureValue());
    }

    /**
     * The Base64 digest without line breaks has the same format that findCertificate builds its
     * digest keys from, so the two can be compared directly. Unknown method URIs fall back through
     * normalizeTransform first.
     */
    public static String computeCertificateThumbprint(X509Certificate certificate, String method) throws ApiXMLException {
        method = normalizeTransform(method);
        MessageDigest thumbprinter = null;
        String thumbprint = null;
        try {
            initLibrary();
            thumbprinter = MessageDigest.getInstance(JCEMapper.translateURItoJCEID(method));
            thumbprinter.reset();
            thumbprint = Base64.encode(thumbprinter.digest(certificate.getEncoded()));
            thumbprint = Util.Replace(thumbprint, "\n", "");
            thumbprint = Util.Replace(thumbprint, "\r", "");
        } catch(Exception e) {
            throw new ApiXMLException(strings[0], e);
        }
        return thumbprint;
    }

    /**
     * Checks that every certificate in the signature's certificate values matches at least one
     * digest in the complete certificate refs. A certificate equal to the given one is skipped. It
     * returns silently when either element is missing or not in namespace strings[67]. Mismatches
     * go to messages and are thrown as InvalidXMLSignatureException with strings[134].
     */
    public static void checkCertificateDigests(Element e, X509Certificate certificate, StringBuffer messages) throws ApiXMLException, InvalidXMLSignatureException {
        boolean oneOnly = singleIteration;
        StringBuffer errorBuffer = new StringBuffer();
        Exception ex = null;
        try {
            Element cv = XMLSignatureBase.findCertificateValues(e);
            if(cv == null) {
                return;
            }
            if(!strings[67].equals(XMLSignatureBase.getNamespaceUri((Node)cv))) {
                return;
            }
            Element cr = XMLSignatureBase.findCompleteCertificateRefs(e);
            if(cr == null) {
                return;
            }
            if(!strings[67].equals(XMLSignatureBase.getNamespaceUri((Node)cr))) {
                return;
            }
            String dsigNS = XMLSignatureBase.getNamespaceUri((Node)cv);
            // The evidence is read with strings[64] as its second argument, the same default that
            // verifySignedDigests uses for an empty URI.
            CertificateEvidence ce = new CertificateEvidence(cv, strings[64]);
            ArrayList digestMethodAlgorithms = new ArrayList();
            ArrayList digestValues = new ArrayList();
            // Reference entries are the strings[132] children of the first strings[131] child,
            // read in the namespace of the values element; their digest parts are read in
            // namespace strings[7].
            Element cer = XMLSignatureBase.getChildElement(cr, dsigNS, strings[131], 0);
            int certCount = 0;
            if(cer != null) {
                certCount = XMLSignatureBase.countChildElements(cer, dsigNS, strings[132]);
            }
            for(int j = 0; j < certCount; j++) {
                Element cert = XMLSignatureBase.getChildElement(cer, dsigNS, strings[132], j);
                String id = cert.getAttributeNS(null, strings[68]);
                Element certDigest = XMLSignatureBase.getChildElement(cert, dsigNS, strings[136], 0);
                Element dm = XMLSignatureBase.getChildElement(certDigest, strings[7], strings[56], 0);
                Element dv = XMLSignatureBase.getChildElement(certDigest, strings[7], strings[65], 0);
                Element isu = XMLSignatureBase.getChildElement(cert, dsigNS, strings[130], 0);
                Element issuer = XMLSignatureBase.getChildElement(isu, strings[7], strings[129], 0);
                Element serial = XMLSignatureBase.getChildElement(isu, strings[7], strings[135], 0);
                // A missing digest element throws NullPointerException here, which the catch below
                // turns into the thrown cause.
                String digestMethodAlgorithm = dm.getAttributeNS(null, strings[50]);
                String digestValue = XMLSignatureBase.getTextContent((Node)dv);
                digestMethodAlgorithms.add(digestMethodAlgorithm);
                digestValues.add(digestValue);
                if(oneOnly) { break; }
            }
            int evidenceCount = ce.getCertificates().length;
            if(evidenceCount > 0) {
                X509Certificate x509;
                for(int j = 0; j < evidenceCount; j++) {
                    boolean found = false;
                    x509 = ce.getCertificates()[j];
                    // the given certificate is not checked against the references
                    if(certificate != null) {
                        // While singleIteration is set, even the given certificate is checked.
                        if(x509.equals(certificate) && !oneOnly) {
                            continue;
                        }
                    }
                    int l = digestMethodAlgorithms.size();
                    String digestMethodAlgorithm, digestValue;
                    for(int k = 0; k < l; k++) {
                        digestMethodAlgorithm = (String)digestMethodAlgorithms.get(k);
                        digestValue = (String)digestValues.get(k);
                        // Each comparison builds a fresh MessageDigest for that reference's own
                        // algorithm, so references may mix algorithms.
                        boolean sameDigests = MessageDigest.isEqual(Base64.decode(digestValue), MessageDigest.getInstance(JCEMapper.translateURItoJCEID(digestMethodAlgorithm)).digest(x509.getEncoded()));
                        if(sameDigests) {
                            found = true;
                        }
                        if(oneOnly) { break; }
                    }
                    if(found == false) {
                        // One line is written per certificate with no match, numbered from 1
                        // against the total, for example 2/3 for the second of three.
                        errorBuffer.append(strings[133]);
                        errorBuffer.append(j + 1);
                        errorBuffer.append("/");
                        errorBuffer.append(evidenceCount);
                        errorBuffer.append(strings[54]);
                        errorBuffer.append(strings[71]);
                        errorBuffer.append(Util.CertificateDescription(x509));
                        errorBuffer.append("\n");
                    }
                    if(oneOnly) { break; }
                }
            }
        } catch(ApiXMLException ae) {
            ex = ae;
        } catch(Exception ae) {
            ex = ae;
        }
        // Any listing or caught exception fails the check. messages gets the listing first, then
        // either a new exception built from the listing with a leading newline, or the caught
        // exception, is thrown as the cause.
        if((errorBuffer.length() > 0) || ex != null) {
            if(messages != null) {
                messages.append(errorBuffer);
            }
            if(ex == null) {
                errorBuffer.insert(0, "\n");
                ApiXMLException xae = new ApiXMLException(errorBuffer.toString());
                throw new InvalidXMLSignatureException(strings[134], xae);
            } else {
                throw new InvalidXMLSignatureException(strings[134], ex);
            }
        }
    }

    /**
     * Same check as checkCertificateDigests, applied to revocation data. Every CRL and every OCSP
     * response in the revocation values must match a digest of its own kind in the complete
     * revocation refs. A missing element or a foreign namespace skips the check, and failures
     * throw with strings[60].
     */
    public static void checkCrlAndOcspDigests(Element e, StringBuffer messages) throws ApiXMLException, InvalidXMLSignatureException {
        boolean oneOnly = singleIteration;
        StringBuffer errorBuffer = new StringBuffer();
        Exception ex = null;
        try {
            Element rv = XMLSignatureBase.findRevocationValues(e);
            if(rv == null) {
                return;
            }
            if(!strings[67].equals(XMLSignatureBase.getNamespaceUri((Node)rv))) {
                return;
            }
            Element cr = XMLSignatureBase.findCompleteRevocationRefs(e);
            if(cr == null) {
                return;
            }
            if(!strings[67].equals(XMLSignatureBase.getNamespaceUri((Node)cr))) {
                return;
            }
            String dsigNS = XMLSignatureBase.getNamespaceUri((Node)rv);
            RevocationEvidence re = new RevocationEvidence(rv, strings[64]);
            ArrayList digestMethodAlgorithms = new ArrayList();
            ArrayList digestValues = new ArrayList();
            // CRL refs are the strings[58] children of the strings[51] child of the refs element.
            Element cer = XMLSignatureBase.getChildElement(cr, dsigNS, strings[51], 0);
            int crlCount = 0;
            if(cer != null) {
                crlCount = XMLSignatureBase.countChildElements(cer, dsigNS, strings[58]);
            }
            for(int j = 0; j < crlCount; j++) {
                Element crl = XMLSignatureBase.getChildElement(cer, dsigNS, strings[58], j);
                Element crlDigest = XMLSignatureBase.getChildElement(crl, dsigNS, strings[52], 0);
                Element dm = XMLSignatureBase.getChildElement(crlDigest, strings[7], strings[56], 0);
                Element dv = XMLSignatureBase.getChildElement(crlDigest, strings[7], strings[65], 0);
                Element isu = XMLSignatureBase.getChildElement(crl, dsigNS, strings[70], 0);
                Element issuer = XMLSignatureBase.getChildElement(isu, dsigNS, strings[69], 0);
                Element issueTime = XMLSignatureBase.getChildElement(isu, dsigNS, strings[66], 0);
                String id = isu.getAttributeNS(null, strings[68]);
                String digestMethodAlgorithm = dm.getAttributeNS(null, strings[50]);
                String digestValue = XMLSignatureBase.getTextContent((Node)dv);
                digestMethodAlgorithms.add(digestMethodAlgorithm);
                digestValues.add(digestValue);
                if(oneOnly) { break; }
            }
            ArrayList ocspDigestAlgorithms = new ArrayList();
            ArrayList ocspDigestValues = new ArrayList();
            // OCSP refs are the strings[53] children of the strings[62] child; their digests are
            // kept apart from the CRL digests, so a CRL never matches an OCSP digest.
            Element ocspEls = XMLSignatureBase.getChildElement(cr, dsigNS, strings[62], 0);
            int ocspCount = 0;
            if(ocspEls != null) {
                ocspCount = XMLSignatureBase.countChildElements(ocspEls, dsigNS, strings[53]);
            }
            for(int j = 0; j < ocspCount; j++) {
                Element ocspEl = XMLSignatureBase.getChildElement(ocspEls, dsigNS, strings[53], j);
                Element ocspDigest = XMLSignatureBase.getChildElement(ocspEl, dsigNS, strings[52], 0);
                Element dm = XMLSignatureBase.getChildElement(ocspDigest, strings[7], strings[56], 0);
                Element dv = XMLSignatureBase.getChildElement(ocspDigest, strings[7], strings[65], 0);
                Element orspid = XMLSignatureBase.getChildElement(ocspEl, dsigNS, strings[59], 0);
                Element rid = XMLSignatureBase.getChildElement(orspid, dsigNS, strings[61], 0);
                Element pbt = XMLSignatureBase.getChildElement(orspid, dsigNS, strings[55], 0);
                String id = orspid.getAttributeNS(null, strings[68]);
                Node dmn = orspid.getAttributeNodeNS(null, strings[68]);
                String digestMethodAlgorithm = dm.getAttributeNS(null, strings[50]);
                String digestValue = XMLSignatureBase.getTextContent((Node)dv);
                ocspDigestAlgorithms.add(digestMethodAlgorithm);
                ocspDigestValues.add(digestValue);
                if(oneOnly) { break; }
            }
            int evidenceCount = re.getCRLs().length;
            if(evidenceCount > 0) {
                X509CRL x509;
                for(int j = 0; j < evidenceCount;j++) {
                    boolean found = false;
                    x509 = re.getCRLs()[j];
                    int l = digestMethodAlgorithms.size();
                    String digestMethodAlgorithm, digestValue;
                    for(int k = 0; k < l; k++) {
                        digestMethodAlgorithm = (String)digestMethodAlgorithms.get(k);
                        digestValue = (String)digestValues.get(k);
                        boolean sameDigests = MessageDigest.isEqual(Base64.decode(digestValue), MessageDigest.getInstance(JCEMapper.translateURItoJCEID(digestMethodAlgorithm)).digest(x509.getEncoded()));
                        if(sameDigests) {
                            found = true;
                        }
                        if(oneOnly) { break; }
                    }
                    if(found == false) {
                        // The CRL and OCSP failure lines differ only in their leading text,
                        // strings[63] or strings[57], and in the description.
                        errorBuffer.append(strings[63]);
                        errorBuffer.append(j + 1);
                        errorBuffer.append("/");
                        errorBuffer.append(evidenceCount);
                        errorBuffer.append(strings[54]);
                        errorBuffer.append(strings[71]);
                        errorBuffer.append(Util.CRLDescription(x509));
                        errorBuffer.append("\n");
                    }
                    if(oneOnly) { break; }
                }
            }
            int ocspEvidenceCount = re.getOcspResponses().length;
            if(ocspEvidenceCount > 0) {
                OcspResponse ocspResponse;
                for(int j = 0; j < ocspEvidenceCount; j++) {
                    boolean found = false;
                    ocspResponse = re.getOcspResponses()[j];
                    int l = ocspDigestAlgorithms.size();
                    String digestMethodAlgorithm, digestValue;
                    for(int k = 0; k < l; k++) {
                        digestMethodAlgorithm = (String)ocspDigestAlgorithms.get(k);
                        digestValue = (String)ocspDigestValues.get(k);
                        boolean sameDigests = MessageDigest.isEqual(Base64.decode(digestValue), MessageDigest.getInstance(JCEMapper.translateURItoJCEID(digestMethodAlgorithm)).digest(ocspResponse.getEncoded()));
                        if(sameDigests) {
                            found = true;
                        }
                        if(oneOnly) { break; }
                    }
                    if(found == false) {
                        errorBuffer.append(strings[57]);
                        errorBuffer.append(j + 1);
                        errorBuffer.append("/");
                        errorBuffer.append(ocspEvidenceCount);
                        errorBuffer.append(strings[54]);
                        errorBuffer.append(strings[71]);
                        errorBuffer.append(OCSPUtils.describe(ocspResponse));
                        errorBuffer.append("\n");
                    }
                    if(oneOnly) { break; }
                }
            }
        } catch(ApiXMLException ae) {
            ex = ae;
        } catch(Exception ae) {
            ex = ae;
        }
        if((errorBuffer.length() > 0) || ex != null) {
            if(messages != null) {
                messages.append(errorBuffer);
            }
            if(ex == null) {
                errorBuffer.insert(0, "\n");
                ApiXMLException xae = new ApiXMLException(errorBuffer.toString());
                throw new InvalidXMLSignatureException(strings[60], xae);
            } else {
                throw new InvalidXMLSignatureException(strings[60], ex);
            }
        }
    }

    public static void reportVerificationResult(XMLSignatureVerificationResult verificationResult, StringBuffer messages) throws ApiXMLException, InvalidXMLSignatureException {
        // Always includes the signing-time check, unlike a direct call with false.
        checkTimeStamps(verificationResult, true, messages);
    }


  /**
   * Checks the generation times of the time stamps held by a verification result
   * against each other, against the current time and, if asked, against the signing time.
   * @param result XMLSignatureVerificationResult holding the time stamps
   * @param signingDateCheck also use the signing time of the signature as a limit
   * @param buf StringBuffer which, if not null, has the problems found appended
   * @throws ApiXMLException
   * @throws InvalidXMLSignatureException if a time stamp is out of order or cannot be read
   */
  public static void checkTimeStamps(XMLSignatureVerificationResult result, boolean signingDateCheck,
                                     StringBuffer buf) throws
      ApiXMLException,
      InvalidXMLSignatureException {

    // Copied once, so all six loops use the flag value seen at entry.
    final boolean singleIteration = XMLSignatureFactory.singleIteration;
    Date signingTime = result.getSigningTime();

    // Statuses 4 and 5 keep the ordering checks but drop the signing-time checks; statuses 1 and 0
    // skip everything.
    if (result.getStatus() == 4)
      signingTime = null;
    if (result.getStatus() == 5)
      signingTime = null;
    if (result.getStatus() == 1)
      return; // Nothing more to do
    if (result.getStatus() == 0)
      return; // Nothing more to do

    if (!signingDateCheck)
      signingTime = null;

    // Every time stamp later than this instant is reported as lying in the future.
    Date now = new Date();
    StringBuffer sb = new StringBuffer();
    StringBuffer sbFatal = new StringBuffer();
    Date d;
    Exception exFatal = null;

    try {
      // The implied order is: signature and reference stamps, then certificate stamps, then CRL
      // and OCSP stamps, then archive stamps. Signature against reference, and CRL against OCSP,
      // are never compared.
      TimeStampResp[] sigTSA = result.getSignatureTimeStamps();
      TimeStampResp[] refTSA = result.getRefTimeStamps();
      TimeStampResp[] certTSA = result.getCertTimeStamps();
      TimeStampResp[] crlTSA = result.getCrlTimeStamps();
      TimeStampResp[] ocspTSA = result.getOcspTimeStamps();
      TimeStampResp[] archiveTSA = result.getArchiveTimeStamps();

      int len;

      // Signature time stamps
      len = sigTSA.length;
      // A stamp whose own time cannot be read ends all checking through the outer catch, while
      // unreadable stamps on the other side of a comparison are skipped by the helpers.
      for (int i = 0; i < len; i++) {
        d = hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil.getGenTime(sigTSA[i]);
        if (now != null && d.after(now)) {
          sb.append(formatDateLabelWithPosition(d, strings[327], i, len)).append(strings[332]);
        }

        // For signature stamps, a stamp later than the signing time is reported; the other kinds
        // report stamps earlier than the signing time.
        if (signingTime != null && d.after(signingTime)) {
          sb.append(formatDateLabelWithPosition(d, strings[327], i, len)).append(strings[329]);
          sb.append(strings[330]).append(Util.FormatDate(signingTime)).append(")").append("\n");
        }

        // Only the signature, reference and archive lists are checked for internal order;
        // certificate, CRL and OCSP lists are not.
        sb.append(reportOutOfOrder(sigTSA, strings[327], i));
        // A single inversion is usually reported twice: a signature stamp at 10:00 with a
        // certificate stamp at 09:30 is reported here, and again by reportEarlierThan from the
        // certificate loop.
        sb.append(reportLaterThan(d, i, len, strings[327], strings[334], certTSA));
        sb.append(reportLaterThan(d, i, len, strings[327], strings[328], crlTSA));
        sb.append(reportLaterThan(d, i, len, strings[327], strings[326], ocspTSA));
        sb.append(reportLaterThan(d, i, len, strings[327], strings[325], archiveTSA));

        if (singleIteration)
          break;
      }

      // Reference time stamps
      len = refTSA.length;
      for (int i = 0; i < len; i++) {
        d = hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil.getGenTime(refTSA[i]);
        if (now != null && d.after(now)) {
          sb.append(formatDateLabelWithPosition(d, strings[331], i, len)).append(strings[332]);
        }

        sb.append(reportOutOfOrder(refTSA, strings[331], i));
        sb.append(reportLaterThan(d, i, len, strings[331], strings[334], certTSA));
        sb.append(reportLaterThan(d, i, len, strings[331], strings[328], crlTSA));
        sb.append(reportLaterThan(d, i, len, strings[331], strings[326], ocspTSA));
        sb.append(reportLaterThan(d, i, len, strings[331], strings[325], archiveTSA));

        if (singleIteration)
          break;
      }

      // Certificate time stamps
      len = certTSA.length;
      for (int i = 0; i < len; i++) {
        d = hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil.getGenTime(certTSA[i]);
        if (now != null && d.after(now)) {
          sb.append(formatDateLabelWithPosition(d, strings[334], i, len)).append(strings[332]);
        }

        // Certificate, CRL, OCSP and archive stamps must not precede the signing time when
        // signingTime is still set.
        if (signingTime != null && d.before(signingTime)) {
          sb.append(formatDateLabelWithPosition(d, strings[334], i, len));
          sb.append(strings[324]);
          sb.append(strings[330]).append(Util.FormatDate(signingTime)).append(")").append("\n");
        }

        sb.append(reportEarlierThan(d, i, len, strings[334], strings[327], sigTSA));
        sb.append(reportEarlierThan(d, i, len, strings[334], strings[331], refTSA));
        sb.append(reportLaterThan(d, i, len, strings[334], strings[328], crlTSA));
        sb.append(reportLaterThan(d, i, len, strings[334], strings[326], ocspTSA));
        sb.append(reportLaterThan(d, i, len, strings[334], strings[325], archiveTSA));

        if (singleIteration)
          break;
      }

      // CRL time stamps
      len = crlTSA.length;
      for (int i = 0; i < len; i++) {
        d = hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil.getGenTime(crlTSA[i]);
        if (now != null && d.after(now)) {
          sb.append(formatDateLabelWithPosition(d, strings[328], i, len)).append(strings[332]);
        }

        if (signingTime != null && d.before(signingTime)) {
          sb.append(formatDateLabelWithPosition(d, strings[328], i, len)).append(strings[324]);
          sb.append(strings[330]).append(Util.FormatDate(signingTime)).append(")").append("\n");
        }

        sb.append(reportEarlierThan(d, i, len, strings[328], strings[327], sigTSA));
        sb.append(reportEarlierThan(d, i, len, strings[328], strings[331], refTSA));
        // CRL stamps must not precede certificate stamps and must not follow archive stamps.
        sb.append(reportEarlierThan(d, i, len, strings[328], strings[334], certTSA));
        sb.append(reportLaterThan(d, i, len, strings[328], strings[325], archiveTSA));

        if (singleIteration)
          break;
      }

      // OCSP time stamps
      len = ocspTSA.length;
      for (int i = 0; i < len; i++) {
        d = hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil.getGenTime(ocspTSA[i]);
        if (now != null && d.after(now)) {
          sb.append(formatDateLabelWithPosition(d, strings[326], i, len)).append(strings[332]);
        }

        if (signingTime != null && d.before(signingTime)) {
          sb.append(formatDateLabelWithPosition(d, strings[326], i, len)).append(strings[324]);
          sb.append(strings[330]).append(Util.FormatDate(signingTime)).append(")").append("\n");
        }

        sb.append(reportEarlierThan(d, i, len, strings[326], strings[327], sigTSA));
        sb.append(reportEarlierThan(d, i, len, strings[326], strings[331], refTSA));
        sb.append(reportEarlierThan(d, i, len, strings[326], strings[334], certTSA));
        sb.append(reportLaterThan(d, i, len, strings[326], strings[325], archiveTSA));

        if (singleIteration)
          break;
      }

      // Archive time stamps
      len = archiveTSA.length;
      for (int i = 0; i < len; i++) {
        d = hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil.getGenTime(archiveTSA[i]);
        if (now != null && d.after(now)) {
          sb.append(formatDateLabelWithPosition(d, strings[325], i, len)).append(strings[332]);
        }

        if (signingTime != null && d.before(signingTime)) {
          sb.append(formatDateLabelWithPosition(d, strings[325], i, len)).append(strings[324]);
          sb.append(strings[330]).append(Util.FormatDate(signingTime)).append(")").append("\n");
        }

        // Archive stamps must not precede any other kind, and their own list must be in order.
        sb.append(reportEarlierThan(d, i, len, strings[325], strings[327], sigTSA));
        sb.append(reportEarlierThan(d, i, len, strings[325], strings[331], refTSA));
        sb.append(reportEarlierThan(d, i, len, strings[325], strings[334], certTSA));
        sb.append(reportEarlierThan(d, i, len, strings[325], strings[328], crlTSA));
        sb.append(reportEarlierThan(d, i, len, strings[325], strings[326], ocspTSA));
        sb.append(reportOutOfOrder(archiveTSA, strings[325], i));

        if (singleIteration)
          break;
      }

    }
    catch (Exception e1) {
      // Messages gathered before the failure are kept and still go to buf below.
      exFatal = e1;
    }
    // Report any problem found
    if (sb.length() > 0 || exFatal != null) {
      if (buf != null)
        buf.append(sb);

      if (exFatal == null) {
        sb.insert(0, "\n");
        ApiXMLException exx = new ApiXMLException(sb.toString());
        throw new InvalidXMLSignatureException(strings[333], exx);
      }
      else {
        throw new InvalidXMLSignatureException(strings[333], exFatal);
      }
    }

  }

  /**
   * Positions are shown 1-based, so index 1 of 5 becomes "[2/5]".
   */
  private static String formatPosition(int i, int len) {
    StringBuffer sb = new StringBuffer();
    sb.append("[").append(i + 1).append("/").append(len).append("]");
    return sb.toString();
  }

  /**
   * Joins strings[10], the formatted date, strings[9] and the label in that order.
   */
  private static String formatDateLabel(Date d, String label) {
    StringBuffer sb = new StringBuffer();
    sb.append(strings[10]).append(Util.FormatDate(d)).append(strings[9]).append(label);
    return sb.toString();
  }

  private static String formatDateLabelWithPosition(Date d, String label, int i, int len) {
    StringBuffer sb = new StringBuffer();
    sb.append(formatDateLabel(d, label));
    sb.append(formatPosition(i, len));
    return sb.toString();
  }

  /**
   * Compares entry i with every later entry and reports each one that is earlier. For times 10:00,
   * 09:00, 11:00 with i of 0, one pair is reported. While singleIteration is set, only the next
   * entry is compared. A failure to read entry i itself is thrown.
   */
  private static String reportOutOfOrder(TimeStampResp[] tsa, String label, int i) throws TimeStampDecodeException {
    final boolean singleIteration = XMLSignatureFactory.singleIteration;
    int len = tsa.length;
    StringBuffer sb = new StringBuffer();
    Date d = hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil.getGenTime(tsa[i]);
    Date e;

    for (int j = i + 1; j < len; j++) {
      e = null;
      try {
        e = hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil.getGenTime(tsa[j]);
      }
      catch (Exception e1) {
      }
      if (e != null && d.after(e)) {
        sb.append(formatDateLabelWithPosition(d, label, i, len)).append(strings[19]);
        sb.append(formatDateLabelWithPosition(e, label, j, len)).append("\n");
      }

      if (singleIteration)
        break;
    }

    return sb.toString();
  }

  /**
   * Reports each entry of tsa that is strictly earlier than d; equal times pass.
   */
  private static String reportLaterThan(Date d, int i, int len, String label, String label2, TimeStampResp[] tsa) {
    final boolean singleIteration = XMLSignatureFactory.singleIteration;
    StringBuffer sb = new StringBuffer();
    Date e;

    int vlen = tsa.length;
    for (int v = 0; v < vlen; v++) {
      e = null;
      try {
        e = hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil.getGenTime(tsa[v]);
      }
      catch (Exception e1) {
      }
      if (e != null && d.after(e)) {
        sb.append(formatDateLabelWithPosition(d, label, i, len)).append(strings[19]);
        sb.append(formatDateLabelWithPosition(e, label2, v, vlen)).append("\n");
      }
      if (singleIteration)
        break;
    }

    return sb.toString();
  }

  /**
   * Mirror of reportLaterThan: reports each entry of tsa strictly later than d.
   */
  private static String reportEarlierThan(Date d, int i, int len, String label, String label2,
                                          TimeStampResp[] tsa) {
    final boolean singleIteration = XMLSignatureFactory.singleIteration;

    StringBuffer sb = new StringBuffer();
    Date e;

    int vlen = tsa.length;
    for (int v = 0; v < vlen; v++) {
      e = null;
      try {
        e = hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil.getGenTime(tsa[v]);
      }
      catch (Exception e1) {
      }
      if (e != null && d.before(e)) {
        sb.append(formatDateLabelWithPosition(d, label, i, len)).append(strings[19]);
        sb.append(formatDateLabelWithPosition(e, label2, v, vlen)).append("\n");
      }
      if (singleIteration)
        break;
    }

    return sb.toString();
  }

  @SuppressWarnings("unchecked")
  public static void verifySignedDigests(Element root, String defaultUri,
                                         List objects, StringBuffer signedInfo, StringBuffer buf) throws
      ApiXMLException, InvalidXMLSignatureException {
    // Passes a token size of 30000 to the full overload.
    verifySignedDigests(root, defaultUri, objects, 30000, signedInfo, buf);
  }

  /**
   * Recomputes the digests of the signed references and compares them with the signed ones.
   * The steps taken are appended to signedInfo, the mismatches found to buf.
   */
  @SuppressWarnings("unchecked")
  public static void verifySignedDigests(Element root, String defaultUri,
                                         List objects, int tokenSize, StringBuffer signedInfo,
                                         StringBuffer buf) throws ApiXMLException,
      InvalidXMLSignatureException {

    final boolean singleIteration = XMLSignatureFactory.singleIteration;

    Element xmlSig = null;
    Element xmlSignedInfo = null;

    // Returns silently when root holds no Signature or SignedInfo, so a missing signature is not
    // reported as a failure here.
    xmlSig =  hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase.findSignature(root);
    if (xmlSig != null) {
      xmlSignedInfo =  hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase.findSignedInfo(xmlSig);
    }
    if (xmlSignedInfo == null)
      return;

    // An empty default URI falls back to strings[64] before parsing.
    if (Util.Empty(defaultUri))
      defaultUri = strings[64];
    XadesParser xades = new XadesParser(xmlSignedInfo, defaultUri);
    SignatureReferenceInfo xmlRef = xades.parse();
    if (xmlRef.isEmpty())
      return; // No signed digests

    StringBuffer hashes = new StringBuffer();
    StringBuffer sb = new StringBuffer();
    SignedInfoBuilder builder = null;
    ByteArrayOutputStream baos = null;
    DigestResult result = null;
    boolean isPartialSignature = false;
    boolean signedWholeDoc = false;
    int len;
    String uri;
    String digestAlg = null;
    Vector vec = null;

    // Loop through References
    xmlRef.reset();
    StringBuffer verificationLog = new StringBuffer();
    StringBuffer failedLog = new StringBuffer();
    Exception e = null;
    try {
      vec = xmlRef.getReferences();
      len = (vec != null) ? vec.size() : 0;
      // Each reference is logged with its position and URI; only references with a non-empty URI
      // are recomputed.
      for (int i = 0; i < len; i++) {

        SignatureReference reference = (SignatureReference) vec.elementAt(i);
        uri = reference.getUri();

        sb.append(strings[305]).append(i + 1).append("/").append(len).append(strings[308]).append(uri);
        verificationLog.append(sb).append("\n");
        sb.setLength(0);

        boolean hasIdRef = false;
        if (!Util.Empty(uri))
          hasIdRef = true;

        if (hasIdRef) {
          // The algorithm loop has its own counter and length
          ReferenceList algorithmRefs = xmlRef.getAlgorithms();
          int algLen = algorithmRefs.size();
          for (int j = 0; j < algLen; j++) {
            digestAlg = algorithmRefs.elementAt(j);
            sb.append(strings[313]).append(j + 1).append("/").append(algLen).append(strings[308]).append(digestAlg);
            verificationLog.append(sb).append("\n");
            sb.setLength(0);
            if (digestAlg.indexOf(strings[306]) > -1) {
            }
            if (singleIteration)
              break;
          }
        }

        sb.append(
            strings[304]).append(hasIdRef).append(strings[317]).append(uri).append(strings[312]).append(digestAlg).
            append(strings[316]).append(isPartialSignature).append(strings[307]).append(signedWholeDoc);
        verificationLog.append(sb).append("\n");
        sb.setLength(0);
        if (hasIdRef) {
          byte[] signedDigest = reference.getDigestValue();

          if (uri.indexOf(strings[310]) == -1) {
          }

          // A builder is made for this reference's URI, and build writes the canonical bytes into
          // baos while returning the computed digest.
          builder = new SignedInfoBuilder(xmlSignedInfo, defaultUri, uri, null);
          baos = new ByteArrayOutputStream();
          result = SignedInfoBuilder.build(builder, objects, baos);
          // The canonical bytes are decoded with charset strings[303] only for the log.
          String xml1 = new String(baos.toByteArray(), strings[303]);

          byte[] digestValue = result.getBytes(); // Calculated digestValue

          hashes.setLength(0);
          hashes.append(strings[319]);
          // The canonical XML goes into the log only when it is shorter than 4096 characters, so
          // large inputs show their digests alone.
          if (!Util.Empty(xml1) && xml1.length() < 4096) {
            hashes.append(xml1);
            hashes.append(strings[319]);
          }
          hashes.append(strings[318]).append(Fingerprint.
                                             fingerprint(digestValue)).append("\n");
          hashes.append(strings[315]).append(
              Base64.
              encode(digestValue)).append(
              "\n");
          String digests = hashes.toString();

          // MessageDigest.isEqual compares the signed and recomputed digests; a mismatch adds
          // strings[314], the URI and the digest lines to failedLog.
          if (!MessageDigest.isEqual(signedDigest, digestValue)) {
            hashes.setLength(0);
            hashes.append(strings[314]).append(uri);
            hashes.append(digests);

            // Add with preceding line breaks for all but the first entry
            if (failedLog.length() > 0)
              failedLog.append("\n");

            failedLog.append(hashes);
          }

          // Append the computed hashes to the main log.
          verificationLog.append(strings[311]).append(digests).append("\n");
        }

        if (singleIteration)
          break;
      }

    }
    catch (Exception e1) {
      e = e1;
    }
    // signedInfo gets the full log even when the method throws afterwards.
    if (verificationLog.length() > 0 && signedInfo != null)
      signedInfo.append(verificationLog);
    // Any mismatch or exception fails the check, with strings[309] and either the mismatch listing
    // or the caught exception as cause.
    if (failedLog.length() > 0 || e != null) {
      if (buf != null)
        buf.append(failedLog);
      if (e == null) {
        failedLog.insert(0, "\n");
        ApiXMLException ex = new ApiXMLException(failedLog.toString());
        throw new InvalidXMLSignatureException(strings[309], ex);
      }
      else {
        throw new InvalidXMLSignatureException(strings[309], e);
      }
    }
  }

  /**
   * Calculates the SignedInfo digest value from the object list given and compares it
   * with the one recorded by the builder.
   * @param root Element
   * @param defaultUri String
   * @param objects List
   * @param os OutputStream If not null, receives the canonicalized data
   * @param buf StringBuffer If not null, receives the comparison report
   * @return DigestResult
   */
  @SuppressWarnings("unchecked")
  public static DigestResult computeSignedInfo(Element root, String defaultUri,
                                               List objects, OutputStream os, StringBuffer buf) throws
      ApiXMLException {

    SignedInfoBuilder builder = null;
    ByteArrayOutputStream baos = null;
    DigestResult result = null;

    try {

      // This builder gets no reference URI, unlike the one in verifySignedDigests.
      builder = new SignedInfoBuilder(root, defaultUri, null);
      baos = new ByteArrayOutputStream();
      result = SignedInfoBuilder.build(builder, objects, baos);
      // os gets the canonical bytes before the comparison, so it is written even when the digests
      // differ.
      if (os != null) {
        byte[] xml = baos.toByteArray();
        os.write(xml);
      }
      // The expected value comes from the digest and signature values that the builder read from
      // the document.
      DigestResult check = new DigestResult(SignedInfoBuilder.digestValue(builder), SignedInfoBuilder.signatureValue(builder));
      StringBuffer sb = new StringBuffer();

      sb.append(strings[21]).append(getElementName(root)).append(" ");
      sb.append(strings[24]).append(check.toString());

      // A mismatch does not throw: it adds strings[23] and the computed result to the report, so
      // callers must read buf or compare the result themselves. While singleIteration is set,
      // those lines are added on a match too.
      if (MessageDigest.isEqual(result.getBytes(), check.getBytes())) {
        sb.append(strings[22]);
        if (singleIteration) {
          sb.append(strings[23]).append("\n");
          sb.append(strings[25]).append(result);
        }
      }
      else {
        sb.append(strings[23]).append("\n");
        sb.append(strings[25]).append(result);
      }
      if (buf != null)
        buf.append(sb);
    }
    catch (Throwable e) {
      // Throwable is caught, so any failure, errors included, becomes an ApiXMLException with
      // strings[20].
      throw new ApiXMLException(strings[20], e);
    }

    return result;

  }


	/**
	 * Checks that the signing certificate matches at least one certificate digest under
	 * SignedProperties. A null certificate skips the check, and so does a missing SignedProperties
	 * element. When no digest matches, it throws with strings[322]; when reading fails, it throws
	 * with strings[320].
	 */
	public static void checkSigningCertificate(Element topElement, X509Certificate signingCertificate, StringBuffer failureReport) throws ApiXMLException, InvalidXMLSignatureException
	{
		boolean t1 = false;
		if (singleIteration) t1 = true;

		if (signingCertificate == null) return;

		StringBuffer sb = new StringBuffer();
		ArrayList<String> digestAlgorithms, ds1;
		Exception xpe = null;

		do
		{
			try
			{
				Element signedProperties = XMLSignatureBase.findSignedProperties(topElement);
				if (signedProperties == null) break;

				digestAlgorithms = new ArrayList<String>();
				ds1 = new ArrayList<String>();

				//getting the basic xml-elements from container element
				String xmlns = XMLSignatureBase.getNamespaceUri((Node) signedProperties);
				// When this container is missing, no digests are collected, and the check below
				// reports a failure.
				Element signedSignatureProperties = XMLSignatureBase.getChildElement(signedProperties, xmlns, strings[131], 0);
				String digestAlgorithm = null;

				int limit1 = 0;
				if (signedSignatureProperties != null)
				{
					limit1 = XMLSignatureBase.countChildElements(signedSignatureProperties, xmlns, strings[132]);

					for (int i = 0; i < limit1; i++)
					{
						Element signedSignatureProperty = XMLSignatureBase.getChildElement(signedSignatureProperties, xmlns, strings[132], i);
						String signedSignaturePropertyType = signedSignatureProperty.getAttributeNS(null, strings[68]);
						Element certDigest = XMLSignatureBase.getChildElement(signedSignatureProperty, xmlns, strings[136], 0);
						Element signedSignaturePropertyDigestAlgorithm = XMLSignatureBase.getChildElement(certDigest, strings[7], strings[56], 0);
						Element signedSignaturePropertyDigestValue = XMLSignatureBase.getChildElement(certDigest, strings[7], strings[65], 0);
						Element issuerSerial = XMLSignatureBase.getChildElement(signedSignatureProperty, xmlns, strings[130], 0);
						Element x509IssuerName = XMLSignatureBase.getChildElement(issuerSerial, strings[7], strings[129], 0);
						Element x509SerialNumber = XMLSignatureBase.getChildElement(issuerSerial, strings[7], strings[135], 0);

						// If any lookup above yields null, this dereference throws
						// NullPointerException, which the catch below reports through
						// strings[320].
						digestAlgorithm = signedSignaturePropertyDigestAlgorithm.getAttributeNS(null, strings[50]);
						String digestValue = XMLSignatureBase.getTextContent((Node) signedSignaturePropertyDigestValue);

						digestAlgorithms.add(digestAlgorithm);
						ds1.add(digestValue);

						if (t1) break;
					}
				}

				/*
				 * Validating certificate hash
				 */
				digestAlgorithm = null;
				MessageDigest md;
				byte[] certificateHash;
				// Each stored digest is compared in turn using its own algorithm, and the first
				// match ends the loop unless singleIteration is set.
				int limit2 = digestAlgorithms.size();
				boolean valid = false, t2 = false;
				int index = -1;
				for (int i = 0; i < limit2; i++)
				{
					digestAlgorithm = digestAlgorithms.get(i);
					certificateHash = Base64.decode(ds1.get(i));
					md = MessageDigest.getInstance(JCEMapper.translateURItoJCEID(digestAlgorithm));
					byte[] attributeCertificateHash = md.digest(signingCertificate.getEncoded());
					t2 = MessageDigest.isEqual(certificateHash, attributeCertificateHash);
					if (t2)
					{
						valid = true; // the first match is used
						index = i;
						if (!t1) break;
					}

					if (t1) break;
				}

				if (!valid)
				{
					// No stored digest matches the signing certificate: index stays -1.
					sb.append(strings[323]).append(index).append(strings[321]);
				}
			}

			catch (Exception ex) { xpe = ex; }
		}
		while (false);

		// failureReport gets the text first; then a listing-based exception or the caught one is
		// thrown.
		if (sb.length() > 0 || xpe != null)
		{
			if (failureReport != null) failureReport.append(sb);

			if (xpe == null)
			{
				sb.insert(0, "\n");
				ApiXMLException xie = new ApiXMLException(sb.toString());
				throw new InvalidXMLSignatureException(strings[322], xie);
			}

			throw new InvalidXMLSignatureException(strings[320], xpe);
		}
	}

	/**
	 * Returns "", "B", "T", strings[79] or strings[78] unchanged; any other value, null included,
	 * gives "". The do-while runs once, so each match breaks straight out.
	 */
	public static String normalizeOption(String option)
	{
		boolean t1 = false;
		if (singleIteration) t1 = true;

		String result = "";

		do
		{
			if ("".equals(option)) { result = ""; break; }
			if ("B".equals(option)) { result = "B"; break; }
			if ("T".equals(option)) { result = "T"; break; }
			if (strings[79].equals(option)) { result = strings[79]; break; }
			if (strings[78].equals(option)) { result = strings[78]; break; }

			if (t1) break;
		}
		while (false);

		return result;
	}

	/**
	 * Throws BadApiUsageException for the first rejected algorithm, OID or policy found. The
	 * certificate is checked first, then the SignatureInfo fields. The property read below can
	 * turn all checks off.
	 */
	public static void checkCertificateAlgorithms(SignatureInfo info, X509Certificate signingCertificate) throws BadApiUsageException
	{
		boolean disabled = true;

		// A missing property gives null, and equalsIgnoreCase(null) is false, so the checks run
		// unless the property is set to strings[239], in any letter case.
		String x = System.getProperty(strings[250]);
		if (strings[239].equalsIgnoreCase(x))
		{
			disabled = false;
		}

		// disabled is true when the property is absent, so the checks below run by default.
		if (!disabled) return;

		StringBuffer sb = new StringBuffer();

		if (signingCertificate != null)
		{
			// Two signature algorithm OIDs, strings[244] and strings[243], are rejected with
			// strings[240] and the algorithm name.
			if (strings[244].equals(signingCertificate.getSigAlgOID()))
			{
				sb.setLength(0);
				sb.append(strings[240]).append(signingCertificate.getSigAlgName());
				throw new BadApiUsageException(sb.toString());
			}

			if (strings[243].equals(signingCertificate.getSigAlgOID()))
			{
				sb.setLength(0);
				sb.append(strings[240]).append(signingCertificate.getSigAlgName());
				throw new BadApiUsageException(sb.toString());
			}
		}

		// Checks run in order, and the first rejected field throws. strings[17] is what
		// normalizeMethod returns for unrecognised input, and strings[49] is what
		// normalizeTransform returns, so values produced that way are rejected here.
		if (info != null)
		{
			if (strings[17].equals(info.getSignatureAlgorithm()))
			{
				sb.setLength(0);
				sb.append(strings[246]).append(info.getSignatureAlgorithm());
				throw new BadApiUsageException(sb.toString());
			}

			// The same value, strings[49], is rejected for four different fields, each with its
			// own message prefix.
			if (strings[49].equals(info.getCanonicalizationMethod()))
			{
				sb.setLength(0);
				sb.append(strings[245]).append(info.getCanonicalizationMethod());
				throw new BadApiUsageException(sb.toString());
			}

			if (strings[49].equals(info.getTransformMethod()))
			{
				sb.setLength(0);
				sb.append(strings[247]).append(info.getTransformMethod());
				throw new BadApiUsageException(sb.toString());
			}

			if (strings[49].equals(info.getDigestAlgorithm()))
			{
				sb.setLength(0);
				sb.append(strings[242]).append(info.getDigestAlgorithm());
				throw new BadApiUsageException(sb.toString());
			}

			if (strings[49].equals(info.getKeyAlgorithm()))
			{
				sb.setLength(0);
				sb.append(strings[249]).append(info.getKeyAlgorithm());
				throw new BadApiUsageException(sb.toString());
			}

			// A policy id equal to strings[248] is rejected with strings[241].
			if (strings[248].equals(info.getPolicyId()))
			{
				sb.setLength(0);
				sb.append(strings[241]).append(info.getPolicyId());
				throw new BadApiUsageException(sb.toString());
			}
		}
	}

	// Returns the local names of the element children of the given node.
	private static List childElementNames(Node node)
	{
		boolean t1 = false;
		if (singleIteration) t1 = true;

		ArrayList nodeNames = new ArrayList();
		// A null node gives an empty list, not null.
		if (node == null) return nodeNames;

		Node child = null;
		NodeList childNodeList = node.getChildNodes();
		int n = 0;
		if (childNodeList != null) n = childNodeList.getLength();
		for (int i = 0; i < n; i++)
		{
			child = childNodeList.item(i);

			// getLocalName returns null for nodes created without namespaces, so such children add
			// null entries.
			if (child.getNodeType() == Node.ELEMENT_NODE) nodeNames.add(child.getLocalName());

			if (t1) break;
		}

		return nodeNames;
	}

	/**
	 * Skips empty text and adds a newline only between entries, so the result has no leading or
	 * trailing break.
	 */
	private static void appendLine(StringBuffer sb, String s)
	{
		if (!Util.Empty(s))
		{
			if (sb.length() > 0) sb.append("\n");
			sb.append(s);
		}
	}

	// Collects the reports of the single checks, one per line, skipping empty ones.
	public static String describeSignature(Element topElement)
	{
		StringBuffer sb = new StringBuffer();

		String s = null;
		// Every describer and renderer receives the same top element, and each searches the whole
		// tree below it.
		s = describeSignedInfo(topElement); appendLine(sb, s);
		s = describeReferences(topElement); appendLine(sb, s);
		s = describeKeyInfo(topElement); appendLine(sb, s);
		s = renderSignatureProperties(topElement); appendLine(sb, s);
		s = renderCertificateInfo(topElement); appendLine(sb, s);
		s = renderTimestampInfo(topElement); appendLine(sb, s);
		s = renderSignedInfo(topElement); appendLine(sb, s);
		s = renderReferenceInfo(topElement); appendLine(sb, s);

		return sb.toString();
	}

	/**
	 * Reports on each strings[453] element in either namespace. The same element checker applies a
	 * check, a check for missing items with an empty list, and a per-item check. Returns null for
	 * a null top element, otherwise the builder's text.
	 */
	public static String describeSignedInfo(Element topElement)
	{
		boolean t1 = false;
		if (singleIteration) t1 = true;

		if (topElement == null) return null;

		ReportBuilder rb = new ReportBuilder();
		List<Element> errorPockets = new ArrayList<Element>();
		// Matches are gathered under two namespaces, strings[114] then strings[67], so all
		// findings for the first come before those for the second.
		errorPockets.addAll(XMLSignatureBase.findElementsNS(topElement, strings[114], strings[453]));
		errorPockets.addAll(XMLSignatureBase.findElementsNS(topElement, strings[67], strings[453]));

		ReportEntry spec1, spec2, spec3;
		// Each entry has the group strings[454], its own code, parameter strings[124] set to
		// strings[449], one message and level strings[105].
		spec1 = new ReportEntry(strings[454], strings[448]);
		spec1.addParameter(strings[124], strings[449]);
		spec1.messages.append(strings[451]);
		spec1.level = strings[105];
		spec2 = new ReportEntry(strings[454], strings[447]);
		spec2.addParameter(strings[124], strings[449]);
		spec2.messages.append(strings[450]);
		spec2.level = strings[105];

		String[] elements = new String[0];
		spec3 = new ReportEntry(strings[454], strings[374]);
		spec3.addParameter(strings[124], strings[449]);
		spec3.messages.append(strings[452]);
		spec3.level = strings[105];

		do
		{
			// All checkers write into the one ReportBuilder; while singleIteration is set, only
			// the first element is checked.
			for (Element e : errorPockets)
			{
				ElementChecker ec = new ElementChecker(e, rb);
				ec.check(spec1);
				ec.checkMissing(spec2, elements);
				ec.checkEach(spec3);
				if (t1) break;
			}
		}
		while (false);

		return rb.toString();
	}

	/**
	 * Reports on each element named strings[384] in either namespace. Spec6 to spec9 each target
	 * one of the four names in elements.
	 */
	public static String describeReferences(Element topElement)
	{
		boolean t1 = false;
		if (singleIteration) t1 = true;

		if (topElement == null) return null;

		ReportBuilder rb = new ReportBuilder();
		List<Element> errorPockets = new ArrayList<Element>();
		errorPockets.addAll(XMLSignatureBase.findElementsNS(topElement, strings[114], strings[384]));
		errorPockets.addAll(XMLSignatureBase.findElementsNS(topElement, strings[67], strings[384]));

		String[] elements, elements1;
		ReportEntry spec1, spec2, spec3, spec4, spec5, spec6, spec7, spec8, spec9, spec10;
		spec1 = new ReportEntry(strings[390], strings[372]);
		spec1.addParameter(strings[124], strings[380]);
		spec1.messages.append(strings[377]);
		spec1.messages.append(strings[391]);
		spec1.level = strings[105];

		// The four names that spec1 and spec2 treat as expected children, and that spec6 to spec9
		// target one at a time.
		elements = new String[]{strings[395], strings[396], strings[375], strings[381]};
		spec2 = new ReportEntry(strings[390], strings[398]);
		spec2.addParameter(strings[124], strings[380]);
		spec2.messages.append(strings[386]);
		spec2.messages.append(strings[383]);
		spec2.level = strings[105];

		spec3 = new ReportEntry(strings[390], strings[392]);
		spec3.addParameter(strings[124], strings[380]);
		spec3.messages.append(strings[387]);
		spec3.level = strings[105];

		spec4 = new ReportEntry(strings[390], strings[400]);
		spec4.addParameter(strings[124], strings[380]);
		spec4.messages.append(strings[388]);
		spec4.level = strings[105];

		spec5 = new ReportEntry(strings[390], strings[393]);
		spec5.addParameter(strings[124], strings[380]);
		spec5.messages.append(strings[376]);
		spec5.level = strings[105];

		spec6 = new ReportEntry(strings[390], strings[374]);
		spec6.addParameter(strings[124], strings[380]);
		spec6.messages.append(strings[373]);
		spec6.level = strings[125];

		spec7 = new ReportEntry(strings[390], strings[379]);
		spec7.addParameter(strings[124], strings[380]);
		spec7.messages.append(strings[389]);
		spec7.level = strings[125];

		spec8 = new ReportEntry(strings[390], strings[397]);
		spec8.addParameter(strings[124], strings[380]);
		spec8.messages.append(strings[385]);
		spec8.level = strings[125];

		spec9 = new ReportEntry(strings[390], strings[382]);
		spec9.addParameter(strings[124], strings[380]);
		spec9.messages.append(strings[378]);
		spec9.level = strings[125];

		elements1 = new String[]{strings[260]};

		List missedCandidates = null;

		do
		{
			for (Element e : errorPockets)
			{
				ElementChecker ec = new ElementChecker(e, rb);
				ec.check(spec1, elements);
				ec.checkAll(spec2, elements);
				// spec3 and spec5 both check for strings[260], one through the single-name
				// overload and one through the array overload.
				ec.checkMissing(spec3, strings[260]);
				ec.checkMissing(spec5, elements1);
				ec.check(spec6, elements, strings[395]);
				ec.check(spec7, elements, strings[396]);
				ec.check(spec8, elements, strings[375]);
				ec.check(spec9, elements, strings[381]);
				if (t1) break;
			}

			// This second pass takes every strings[381] element anywhere under topElement, not
			// only those inside the elements checked above.
			missedCandidates = new ArrayList();
			missedCandidates.addAll(XMLSignatureBase.findElementsNS(topElement, strings[114], strings[381]));
			missedCandidates.addAll(XMLSignatureBase.findElementsNS(topElement, strings[67], strings[381]));

			spec10 = new ReportEntry(strings[390], strings[394]);
			spec10.addParameter(strings[124], strings[380]);
			spec10.messages.append(strings[399]);
			spec10.level = strings[125];

			for (Element e : (List<Element>)missedCandidates)
			{
				ElementChecker gs = new ElementChecker(e, rb);
				gs.checkAll(spec10);
				if (t1) break;
			}
		}
		while(false);

		return rb.toString();
	}

	/**
	 * Walks down the key info structure, one section per element name, each searching the whole
	 * tree: strings[176], then strings[149], strings[144], strings[161], strings[183],
	 * strings[178], strings[190], strings[213], strings[219] and strings[170]. Each section's
	 * names appear as expected children in an earlier section, so elements are checked wherever
	 * they occur, not only under their expected parent.
	 */
	public static String describeKeyInfo(Element topElement)
	{
		boolean t1 = false;
		if (singleIteration) t1 = true;

		if (topElement == null) return null;

		List e38;
		ReportBuilder rb = new ReportBuilder();
		List<Element> errorPockets = new ArrayList<Element>();
		errorPockets.addAll(XMLSignatureBase.findElementsNS(topElement, strings[114], strings[176]));
		errorPockets.addAll(XMLSignatureBase.findElementsNS(topElement, strings[67], strings[176]));

		ReportEntry spec1, spec2;
		String[] patterns1 = {strings[149], strings[161]}, removedPatterns1;
		// The first group of entries uses strings[147] as group and strings[186] as parameter
		// value.
		spec1 = new ReportEntry(strings[147], strings[146]);
		spec1.addParameter(strings[124], strings[186]);
		spec1.messages.append(strings[148]);
		spec1.messages.append(strings[168]);
		spec1.level = strings[105];

		spec2 = new ReportEntry(strings[147], strings[206]);
		spec2.addParameter(strings[124], strings[186]);
		spec2.messages.append(strings[140]);
		spec2.level = strings[105];

		removedPatterns1 = new String[0];

		do
		{
			for (Element e : errorPockets)
			{
				ElementChecker ec1 = new ElementChecker(e, rb);
				ec1.check(spec1, patterns1);
				// spec1 is used four times with different overloads, so its message can appear
				// several times for one element.
				ec1.checkEach(spec1, patterns1);
				ec1.check(spec1, patterns1, strings[149]);
				ec1.check(spec1, patterns1, strings[161]);
				ec1.checkMissing(spec2, removedPatterns1);
				if (t1) break;
			}
		}
		while (false);

		ReportEntry spec3, spec4, spec5, spec6, spec7, spec8, spec9;
		// Expected children of each strings[149] element; strings[167] and strings[144] are
		// checked in context, strings[204] and strings[157] alone.
		patterns1 = new String[]{strings[204], strings[167], strings[157], strings[144]};

		spec3 = new ReportEntry(strings[147], strings[184]);
		spec3.addParameter(strings[124], strings[186]);
		spec3.messages.append(strings[216]);
		spec3.messages.append(strings[155]);
		spec3.level = strings[105];

		spec4 = new ReportEntry(strings[147], strings[202]);
		spec4.addParameter(strings[124], strings[186]);
		spec4.messages.append(strings[197]);
		spec4.messages.append(strings[188]);
		spec4.level = strings[105];

		spec5 = new ReportEntry(strings[147], strings[139]);
		spec5.addParameter(strings[124], strings[186]);
		spec5.messages.append(strings[175]);
		spec5.level = strings[105];

		removedPatterns1 = new String[0];

		spec6 = new ReportEntry(strings[147], strings[192]);
		spec6.addParameter(strings[124], strings[186]);
		spec6.messages.append(strings[152]);
		spec6.level = strings[105];

		spec7 = new ReportEntry(strings[147], strings[156]);
		spec7.addParameter(strings[124], strings[186]);
		spec7.messages.append(strings[137]);
		spec7.level = strings[105];

		spec8 = new ReportEntry(strings[147], strings[153]);
		spec8.addParameter(strings[124], strings[186]);
		spec8.messages.append(strings[205]);
		spec8.level = strings[105];

		spec9 = new ReportEntry(strings[147], strings[201]);
		spec9.addParameter(strings[124], strings[186]);
		spec9.messages.append(strings[179]);
		spec9.level = strings[105];

		e38 = new ArrayList();
		e38.addAll(XMLSignatureBase.findElementsNS(topElement, strings[114], strings[149]));
		e38.addAll(XMLSignatureBase.findElementsNS(topElement, strings[67], strings[149]));

		do
		{
			for (Element e : (List<Element>)e38)
			{
				ElementChecker ec8 = new ElementChecker(e, rb);
				ec8.check(spec3, patterns1, false);
				ec8.checkAll(spec4, patterns1);
				ec8.checkMissing(spec5, removedPatterns1);
				ec8.check(spec6, strings[204]);
				ec8.check(spec7, patterns1, strings[167]);
				ec8.check(spec8, strings[157]);
				ec8.check(spec9, patterns1, strings[144]);
				if (t1) break;
			}
		}
		while (false);

		e38 = new ArrayList();
		e38.addAll(XMLSignatureBase.findElementsNS(topElement, strings[114], strings[144]));
		e38.addAll(XMLSignatureBase.findElementsNS(topElement, strings[67], strings[144]));

		ReportEntry specA, spec6D;
		// Each strings[144] element is expected to hold strings[164].
		patterns1 = new String[]{strings[164]};
		String[] removedPatterns4 = new String[0];

		specA = new ReportEntry(strings[147], strings[150]);
		specA.addParameter(strings[124], strings[186]);
		specA.messages.append(strings[177]);
		specA.messages.append(strings[191]);
		specA.level = strings[105];

		spec6D = new ReportEntry(strings[147], strings[222]);
		spec6D.addParameter(strings[124], strings[186]);
		spec6D.messages.append(strings[199]);
		spec6D.level = strings[105];

		do
		{
			for (Element e : (List<Element>)e38)
			{
				ElementChecker ec = new ElementChecker(e, rb);
				ec.check(specA, patterns1);
				ec.check(specA, strings[164]);
				ec.checkMissing(spec6D, removedPatterns4);
				if (t1) break;
			}
		}
		while (false);

		e38 = new ArrayList();
		e38.addAll(XMLSignatureBase.findElementsNS(topElement, strings[114], strings[161]));
		e38.addAll(XMLSignatureBase.findElementsNS(topElement, strings[67], strings[161]));

		ReportEntry specB, specC;
		removedPatterns1 = new String[0];

		specB = new ReportEntry(strings[147], strings[159]);
		specB.addParameter(strings[124], strings[186]);
		specB.messages.append(strings[141]);
		specB.level = strings[105];

		specC = new ReportEntry(strings[147], strings[189]);
		specC.addParameter(strings[124], strings[186]);
		specC.messages.append(strings[172]);
		specC.level = strings[105];

		do
		{
			for (Element e : (List<Element>)e38)
			{
				ElementChecker ec = new ElementChecker(e, rb);
				// specB uses the boolean overload of checkMissing; specC uses an empty list.
				ec.checkMissing(specB, true);
				ec.checkMissing(specC, removedPatterns1);
				if (t1) break;
			}
		}
		while (false);

		e38 = new ArrayList();
		e38.addAll(XMLSignatureBase.findElementsNS(topElement, strings[114], strings[183]));
		e38.addAll(XMLSignatureBase.findElementsNS(topElement, strings[67], strings[183]));

		ReportEntry specD, specE, specF;

		// From here on, the entries use strings[145] or strings[143] as their first argument and
		// strings[151] as the field value, instead of strings[147] and strings[186].
		specD = new ReportEntry(strings[145], strings[154]);
		specD.addParameter(strings[124], strings[151]);
		specD.messages.append(strings[165]);
		specD.level = strings[105];

		specE = new ReportEntry(strings[145], strings[224]);
		specE.addParameter(strings[124], strings[151]);
		specE.messages.append(strings[193]);
		specE.level = strings[105];

		removedPatterns1 = new String[0];
		specF = new ReportEntry(strings[145], strings[211]);
		specF.addParameter(strings[124], strings[151]);
		specF.messages.append(strings[187]);
		specF.level = strings[105];

		do
		{
			for (Element e : (List<Element>)e38)
			{
				ElementChecker ehs = new ElementChecker(e, rb);
				ehs.check(specD);
				ehs.checkAll(specE);
				ehs.checkMissing(specF, removedPatterns1);
				if (t1) break;
			}
		}
		while (false);

		e38 = new ArrayList();
		e38.addAll(XMLSignatureBase.findElementsNS(topElement, strings[114], strings[178]));
		e38.addAll(XMLSignatureBase.findElementsNS(topElement, strings[67], strings[178]));

		ReportEntry specG, specH, specU, specK, specL;

		// Expected children of each strings[178] element; specU and specK target one each.
		patterns1 = new String[]{strings[190], strings[196]};
		specG = new ReportEntry(strings[143], strings[212]);
		specG.addParameter(strings[124], strings[151]);
		specG.messages.append(strings[142]);
		specG.messages.append(strings[203]);
		specG.level = strings[105];

		removedPatterns1 = new String[0];
		specH = new ReportEntry(strings[143], strings[174]);
		specH.addParameter(strings[124], strings[151]);
		specH.messages.append(strings[208]);
		specH.level = strings[105];

		specU = new ReportEntry(strings[143], strings[218]);
		specU.addParameter(strings[124], strings[151]);
		specU.messages.append(strings[138]);
		specU.level = strings[125];

		specK = new ReportEntry(strings[143], strings[173]);
		specK.addParameter(strings[124], strings[151]);
		specK.messages.append(strings[162]);
		specK.level = strings[125];

		specL = new ReportEntry(strings[143], strings[169]);
		specL.addParameter(strings[124], strings[151]);
		specL.messages.append(strings[214]);
		specL.messages.append(strings[226]);
		specL.level = strings[105];

		do
		{
			for (Element e : (List<Element>)e38)
			{
				ElementChecker eul = new ElementChecker(e, rb);
				eul.check(specG, patterns1);
				eul.checkMissing(specH, removedPatterns1);
				// Spec U and spec K each target one name from patterns1 and carry level
				// strings[125] instead of strings[105].
				eul.check(specU, patterns1, strings[190]);
				eul.check(specK, patterns1, strings[196]);
				eul.checkAll(specL, patterns1);
				if (t1) break;
			}
		}
		while (false);

		List e21 = new ArrayList();
		e21.addAll(XMLSignatureBase.findElementsNS(topElement, strings[114], strings[190]));
		e21.addAll(XMLSignatureBase.findElementsNS(topElement, strings[67], strings[190]));

		ReportEntry specI, specJ, specM;

		// Expected children of each strings[190] element.
		patterns1 = new String[]{strings[213], strings[219]};
		specI = new ReportEntry(strings[143], strings[210]);
		specI.addParameter(strings[124], strings[151]);
		specI.messages.append(strings[223]);
		specI.messages.append(strings[166]);
		specI.level = strings[105];

		removedPatterns1 = new String[0];
		specJ = new ReportEntry(strings[143], strings[160]);
		specJ.addParameter(strings[124], strings[151]);
		specJ.messages.append(strings[195]);
		specJ.level = strings[105];

		specM = new ReportEntry(strings[143], strings[180]);
		specM.addParameter(strings[124], strings[151]);
		specM.messages.append(strings[200]);
		specM.messages.append(strings[163]);
		specM.level = strings[105];

		do
		{
			for (Element e : (List<Element>)e21)
			{
				ElementChecker ec = new ElementChecker(e, rb);
				ec.check(specI, patterns1);
				ec.checkMissing(specJ, removedPatterns1);
				ec.checkAll(specM, patterns1);
				if (t1) break;
			}
		}
		while (false);

		ReportEntry specO, specP, specQ;
		List e20 = new ArrayList();
		e20.addAll(XMLSignatureBase.findElementsNS(topElement, strings[114], strings[213]));
		e20.addAll(XMLSignatureBase.findElementsNS(topElement, strings[67], strings[213]));

		specO = new ReportEntry(strings[143], strings[225]);
		specO.addParameter(strings[124], strings[151]);
		specO.messages.append(strings[221]);
		specO.level = strings[105];

		removedPatterns1 = new String[0];
		specP = new ReportEntry(strings[143], strings[194]);
		specP.addParameter(strings[124], strings[151]);
		specP.messages.append(strings[171]);
		specP.level = strings[105];

		do
		{
			for (Element e : (List<Element>)e20)
			{
				ElementChecker ccv = new ElementChecker(e, rb);
				ccv.check(specO);
				ccv.checkMissing(specP, removedPatterns1);
				if (t1) break;
			}
		}
		while (false);

		List e22 = new ArrayList();
		e22.addAll(XMLSignatureBase.findElementsNS(topElement, strings[114], strings[219]));
		e22.addAll(XMLSignatureBase.findElementsNS(topElement, strings[67], strings[219]));

		ReportEntry specR, specS, specT, specV;
		specR = new ReportEntry(strings[143], strings[207]);
		specR.addParameter(strings[124], strings[151]);
		specR.messages.append(strings[198]);
		specR.level = strings[125];

		patterns1 = new String[]{strings[170]};

		specQ = new ReportEntry(strings[143], strings[215]);
		specQ.addParameter(strings[124], strings[151]);
		specQ.messages.append(strings[217]);
		specQ.level = strings[105];

		do
		{
			for (Element e : (List<Element>) e22)
			{
				ElementChecker erc = new ElementChecker(e, rb);
				// Each strings[219] element is checked for strings[170], which the next section
				// inspects by content.
				erc.check(specR, patterns1);
				if (t1) break;
			}
		}
		while (false);

		List e23 = new ArrayList();
		e23.addAll(XMLSignatureBase.findElementsNS(topElement, strings[114], strings[170]));
		e23.addAll(XMLSignatureBase.findElementsNS(topElement, strings[67], strings[170]));

		specS = new ReportEntry(strings[143], strings[209]);
		specS.addParameter(strings[124], strings[151]);
		specS.messages.append(strings[182]);
		specS.level = strings[105];

		specT = new ReportEntry(strings[143], strings[220]);
		specT.addParameter(strings[124], strings[151]);
		specT.messages.append(strings[181]);
		specT.level = strings[105];

		specV = new ReportEntry(strings[143], strings[158]);
		specV.addParameter(strings[124], strings[151]);
		specV.messages.append(strings[185]);
		specV.level = strings[105];

		removedPatterns1 = new String[0];

		do
		{
			for (Element e : (List<Element>) e23)
			{
				ElementChecker ocspRespSimpleList = new ElementChecker(e, rb);
				// Checks the element's content with specS, then the element itself with specT and
				// missing items with specV.
				ocspRespSimpleList.checkContent(specS);
				ocspRespSimpleList.check(specT);
				ocspRespSimpleList.checkMissing(specV, removedPatterns1);
				if (t1) break;
			}
		}
		while (false);

		return rb.toString();
	}

	/**
	 * Reports on property elements under the given root: strings[261] with its optional children,
	 * then strings[260], strings[285], strings[277] and the nested strings[275]. Each section
	 * searches the whole tree under the root. Returns null for a null root.
	 */
	public static String renderSignatureProperties(final Element signatureProperties) {
		if (signatureProperties == null) {
			return null;
		}

		final ReportBuilder sb = new ReportBuilder();

		final List signatureProperty = new ArrayList();
		signatureProperty.addAll(findElementsNS(signatureProperties, strings[114], strings[261]));
		signatureProperty.addAll(findElementsNS(signatureProperties, strings[67], strings[261]));
		final ReportEntry error0 = new ReportEntry(strings[288], strings[271]);
		error0.addParameter(strings[124], strings[259]);
		error0.messages.append(strings[265]);
		error0.messages.append(strings[292]);
		error0.messages.append(strings[291]);
		error0.level = strings[105];
		// Optional children of strings[261], also used as the expected order for error5.
		final String[] optionalTagSO = {strings[264], strings[260], strings[285], strings[277]};
		final ReportEntry error1 = new ReportEntry(strings[288], strings[268]);
		error1.addParameter(strings[124], strings[259]);
		error1.messages.append(strings[281]);
		error1.level = strings[105];
		final ReportEntry error2 = new ReportEntry(strings[288], strings[278]);
		error2.addParameter(strings[124], strings[259]);
		error2.messages.append(strings[300]);
		error2.messages.append(strings[283]);
		error2.level = strings[105];
		final String[] optionalTagES = {strings[285], strings[260]};
		final ReportEntry error3 = new ReportEntry(strings[288], strings[282]);
		error3.addParameter(strings[124], strings[259]);
		error3.messages.append(strings[301]);
		error3.messages.append(strings[302]);
		error3.level = strings[125];

		final ReportEntry error4 = new ReportEntry(strings[288], strings[276]);
		error4.addParameter(strings[124], strings[259]);
		error4.messages.append(strings[263]);
		error4.level = strings[105];
		final String[] optionalTagSDO = new String[]{};

		final ReportEntry error5 = new ReportEntry(strings[288], strings[286]);
		error5.addParameter(strings[124], strings[259]);
		error5.messages.append(strings[298]);
		error5.messages.append(strings[262]);
		error5.messages.append(strings[273]);
		error5.level = strings[105];

		final Iterator it = signatureProperty.iterator();
		while (it.hasNext()) {
			final Element currentElement = (Element) it.next();

			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkChildren(error0, optionalTagSO);
			// error1 is applied twice to strings[264], once as a required child and once as an
			// optional one.
			ec.checkChild(error1, strings[264]);
			ec.checkOptionalChild(error1, optionalTagSO, strings[264]);
			ec.checkAnyChild(error2, optionalTagES);
			ec.checkOptionalChild(error3, optionalTagSO, strings[277]);
			ec.checkAttributes(error4, optionalTagSDO);
			ec.checkChildOrder(error5, optionalTagSO);
			
			if (singleIteration)
				break;
		}

		final List secondTagElements = new ArrayList();
		secondTagElements.addAll(findElementsNS(signatureProperties, strings[114], strings[260]));
		secondTagElements.addAll(findElementsNS(signatureProperties, strings[67], strings[260]));
		final ReportEntry error6 = new ReportEntry(strings[288], strings[289]);
		error6.addParameter(strings[124], strings[259]);
		error6.messages.append(strings[284]);
        error6.level = strings[105];
		final ReportEntry error7 = new ReportEntry(strings[288], strings[295]);
		error7.addParameter(strings[124], strings[259]);
		error7.messages.append(strings[280]);
        error7.level = strings[105];
		final String[] optionalElement = {};

		final Iterator secondTagElementsIter = secondTagElements.iterator();
		while (secondTagElementsIter.hasNext()) {
			final Element currentElement = (Element) secondTagElementsIter.next();

			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkAttributes(error6, optionalElement);
			ec.checkContent(error7);
			
			if (singleIteration)
				break;			
		}

		final List thirdTagElements = new ArrayList();
		thirdTagElements.addAll(findElementsNS(signatureProperties, strings[114], strings[285]));
		thirdTagElements.addAll(findElementsNS(signatureProperties, strings[67], strings[285]));
		final ReportEntry error8 = new ReportEntry(strings[288], strings[270]);
		error8.addParameter(strings[124], strings[259]);
		error8.messages.append(strings[274]);
        error8.level = strings[105];
		final ReportEntry error9 = new ReportEntry(strings[288], strings[297]);
		error9.addParameter(strings[124], strings[259]);
		error9.messages.append(strings[287]);
        error9.level = strings[105];

		final Iterator thirdTagElementsIter = thirdTagElements.iterator();
		while (thirdTagElementsIter.hasNext()) {
			final Element currentElement = (Element) thirdTagElementsIter.next();

			final ElementChecker ec = new ElementChecker(currentElement, sb);
			// The boolean argument of checkText is passed as true for strings[285] elements.
			ec.checkText(error8, true);
			ec.checkAttributes(error9, optionalElement);
			
			if (singleIteration)
				break;
		}

		final List fourthTagElements = new ArrayList();
		fourthTagElements.addAll(findElementsNS(signatureProperties, strings[114], strings[277]));
		fourthTagElements.addAll(findElementsNS(signatureProperties, strings[67], strings[277]));
		final ReportEntry error10 = new ReportEntry(strings[288], strings[267]);
		error10.addParameter(strings[124], strings[259]);
		error10.messages.append(strings[279]);

		error10.level = strings[105];
		final ReportEntry error11 = new ReportEntry(strings[288], strings[296]);
		error11.addParameter(strings[124], strings[259]);
		error11.messages.append(strings[266]);
		error11.messages.append(strings[293]);
		error11.level = strings[105];
		final String[] optionalElement11 = {strings[275]};

		final ReportEntry error12 = new ReportEntry(strings[288], strings[269]);
		error12.addParameter(strings[124], strings[259]);
		error12.messages.append(strings[272]);
		error12.messages.append(strings[294]);
		error12.level = strings[105];

		final Iterator fourthTagElementsIter = fourthTagElements.iterator();
		while (fourthTagElementsIter.hasNext()) {
			final Element currentElement = (Element) fourthTagElementsIter.next();

			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkAttributes(error10, optionalElement);
			// strings[277] elements may hold strings[275], which checkChild then requires.
			ec.checkChildren(error11, optionalElement11);
			ec.checkChild(error12, strings[275]);
			
			if (singleIteration)
				break;
		}

		final List nestedTagElements = new ArrayList();
		nestedTagElements.addAll(findElementsNS(signatureProperties, strings[114], strings[275]));
		nestedTagElements.addAll(findElementsNS(signatureProperties, strings[67], strings[275]));
		final ReportEntry error13 = new ReportEntry(strings[288], strings[299]);
		error13.addParameter(strings[124], strings[259]);
		error13.messages.append(strings[290]);
        error13.level = strings[105];
		final String[] optionalElement1 = {};

		final Iterator nestedTagElementsIter = nestedTagElements.iterator();
		while (nestedTagElementsIter.hasNext()) {
			final Element currentElement = (Element) nestedTagElementsIter.next();

			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkAttributes(error13, optionalElement1);
			
			if (singleIteration)
				break;
		}

		return sb.toString();
	}

	/**
	 * Reports on certificate info under the given element: each strings[90] element is checked for
	 * children, order and attributes, and each of its four child names is then checked for value
	 * and attributes. Returns null for a null element.
	 */
	public static String renderCertificateInfo(final Element certificateInfoElement) {
		if (certificateInfoElement == null) {
			return null;
		}
		final ReportBuilder sb = new ReportBuilder();

		final List<Element> children = new ArrayList<Element>();
		children.addAll(findElementsNS(certificateInfoElement, strings[114], strings[90]));
		children.addAll(findElementsNS(certificateInfoElement, strings[67], strings[90]));
		final ReportEntry error0 = new ReportEntry(strings[102], strings[111]);
		error0.addParameter(strings[124], strings[104]);
		error0.messages.append(strings[98]);
		error0.level = strings[105];
		final ReportEntry error1 = new ReportEntry(strings[102], strings[103]);
		error1.addParameter(strings[124], strings[104]);
		error1.messages.append(strings[100]);
		error1.messages.append(strings[99]);
		error1.level = strings[105];
		// The four optional children; error2 to error5 each target one of them at level
		// strings[125].
		final String[] optionalTags = {strings[85], strings[89], strings[95], strings[126]};
		final ReportEntry error2 = new ReportEntry(strings[102], strings[121]);
		error2.addParameter(strings[124], strings[104]);
		error2.messages.append(strings[97]);
		error2.level = strings[125];
		final ReportEntry error3 = new ReportEntry(strings[102], strings[119]);
		error3.addParameter(strings[124], strings[104]);
		error3.messages.append(strings[88]);
		error3.level = strings[125];
		final ReportEntry error4 = new ReportEntry(strings[102], strings[108]);
		error4.addParameter(strings[124], strings[104]);
		error4.messages.append(strings[106 ]);
		error4.level = strings[125];
		final ReportEntry error5 = new ReportEntry(strings[102], strings[117]);
		error5.addParameter(strings[124], strings[104]);
		error5.messages.append(strings[94]);
		error5.level = strings[125];
		final ReportEntry error6 = new ReportEntry(strings[102], strings[92]);
		error6.addParameter(strings[124], strings[104]);
		error6.messages.append(strings[86]);
		error6.level = strings[105];
		final String[] optionalTags6 = {};
		final ReportEntry error7 = new ReportEntry(strings[102], strings[91]);
		error7.addParameter(strings[124], strings[104]);
		error7.messages.append(strings[123]);
		error7.messages.append(strings[120]);
		error7.level = strings[105];

		// Test the element
		final Iterator certInfoElements = children.iterator();
		while (certInfoElements.hasNext()) {
			final Element currentElement = (Element) certInfoElements.next();

			final ElementChecker ec = new ElementChecker(currentElement, sb);
			// checkElement receives false; the children, optional children, attributes and order
			// checks follow.
			ec.checkElement(error0, false);
			ec.checkChildren(error1, optionalTags);
			ec.checkOptionalChild(error2, optionalTags, strings[85]);
			ec.checkOptionalChild(error3, optionalTags, strings[89]);
			ec.checkOptionalChild(error4, optionalTags, strings[95]);
			ec.checkOptionalChild(error5, optionalTags, strings[126]);
			ec.checkAttributes(error6, optionalTags6);
			ec.checkChildOrder(error7, optionalTags);
			
			if (singleIteration)
				break;			
		}

		final List<Element> firstTagElements = new ArrayList<Element>();
	firstTagElements.addAll(findElementsNS(certificateInfoElement, strings[114], strings[85]));
	firstTagElements.addAll(findElementsNS(certificateInfoElement, strings[67], strings[85]));
	final ReportEntry error8 = new ReportEntry(strings[102], strings[112]);
	error8.addParameter(strings[124], strings[104]);
	error8.messages.append(strings[93]);
	error8.level = strings[105];
	final ReportEntry error9 = new ReportEntry(strings[102], strings[127]);
	error9.addParameter(strings[124], strings[104]);
	error9.messages.append(strings[122]);
	error9.level = strings[105];
	final String[] optionalTags9 = {};

	final Iterator firstTagElementsIter = firstTagElements.iterator();
	while (firstTagElementsIter.hasNext()) {
		final Element currentElement = (Element) firstTagElementsIter.next();
		final ElementChecker ec = new ElementChecker(currentElement, sb);
		// Each strings[85] element is checked for its value and for having no attributes, since
		// the allowed list is empty.
		ec.checkValue(error8);
		ec.checkAttributes(error9, optionalTags9);	    
			
			if (singleIteration)
				break;
		}

		final List<Element> secondTagElements = new ArrayList<Element>();
		secondTagElements.addAll(findElementsNS(certificateInfoElement, strings[114], strings[89]));
		secondTagElements.addAll(findElementsNS(certificateInfoElement, strings[67], strings[89]));
		final ReportEntry error10 = new ReportEntry(strings[102], strings[113]);
		error10.addParameter(strings[124], strings[104]);
		error10.messages.append(strings[101]);
		error10.level = strings[105];
		final ReportEntry error11 = new ReportEntry(strings[102], strings[116]);
		error11.addParameter(strings[124], strings[104]);
		error11.messages.append(strings[115]);
		error11.level = strings[105];
		final String[] optionalTags11 = {};

		final Iterator secondTagElementsIter = secondTagElements.iterator();
		while (secondTagElementsIter.hasNext()) {
			final Element currentElement = (Element) secondTagElementsIter.next();
			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkValue(error10);
			ec.checkAttributes(error11, optionalTags11);				
			
			if (singleIteration)
				break;
		}

		final List<Element> thirdTagElements = new ArrayList<Element>();
		thirdTagElements.addAll(findElementsNS(certificateInfoElement, strings[114], strings[95]));
		thirdTagElements.addAll(findElementsNS(certificateInfoElement, strings[67], strings[95]));
		final ReportEntry error12 = new ReportEntry(strings[102], strings[110]);
		error12.addParameter(strings[124], strings[104]);
		error12.messages.append(strings[109]);
		error12.level = strings[105];
		final ReportEntry error13 = new ReportEntry(strings[102], strings[96]);
		error13.addParameter(strings[124], strings[104]);
		error13.messages.append(strings[87]);
		error13.level = strings[105];
		final String[] optionalTags13 = new String[0];

		final Iterator thirdTagElementsIter = thirdTagElements.iterator();
		while (thirdTagElementsIter.hasNext()) {
			final Element currentElement = (Element) thirdTagElementsIter.next();
			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkValue(error12);
			ec.checkAttributes(error13, optionalTags13);				
			
			if (singleIteration)
				break;
		}

		final List<Element> fourthTagElements = new ArrayList<Element>();
	fourthTagElements.addAll(findElementsNS(certificateInfoElement, strings[114], strings[126]));
	fourthTagElements.addAll(findElementsNS(certificateInfoElement, strings[67], strings[126]));
	final ReportEntry error14 = new ReportEntry(strings[102], strings[118]);
	error14.addParameter(strings[124], strings[104]);
	error14.messages.append(strings[128]);
	error14.level = strings[105];
	final ReportEntry error15 = new ReportEntry(strings[102], strings[84]);
	error15.addParameter(strings[124], strings[104]);
	error15.messages.append(strings[107]);
	error15.level = strings[105];
	final String[] optionalTags15 = new String[0];
	final Iterator fourthTagElementsIter = fourthTagElements.iterator();
	while (fourthTagElementsIter.hasNext()) {
		final Element currentElement = (Element) fourthTagElementsIter.next();
		final ElementChecker ec = new ElementChecker(currentElement, sb);
		ec.checkValue(error14);
		ec.checkAttributes(error15, optionalTags15);				
			
			if (singleIteration)
				break;
		}

		return sb.toString();
	}

	/**
	 * Reports on time stamp info: each strings[433] element with optional strings[440] and
	 * strings[421], then each strings[440] must hold strings[426], and each strings[421] must hold
	 * strings[435] and no attributes. Returns null for a null element.
	 */
	public static String renderTimestampInfo(final Element timestampInfoElement) {
		if (timestampInfoElement == null) {
			return null;
		}
		final ReportBuilder sb = new ReportBuilder();

		final List<Element> children = new ArrayList<Element>();
		children.addAll(findElementsNS(timestampInfoElement, strings[114], strings[433]));
		children.addAll(findElementsNS(timestampInfoElement, strings[67], strings[433]));
		final ReportEntry error0 = new ReportEntry(strings[437], strings[444]);
		error0.addParameter(strings[124], strings[429]);
		error0.messages.append(strings[424]);
		error0.messages.append(strings[441]);
		error0.level = strings[105];
		final String[] optionalTags0 = {strings[440], strings[421]};
		final ReportEntry error1 = new ReportEntry(strings[437], strings[432]);
		error1.addParameter(strings[124], strings[429]);
		error1.messages.append(strings[427]);
		error1.level = strings[125];
		final ReportEntry error2 = new ReportEntry(strings[437], strings[430]);
		error2.addParameter(strings[124], strings[429]);
		error2.messages.append(strings[445]);
		error2.level = strings[125];
		final ReportEntry error3 = new ReportEntry(strings[437], strings[425]);
		error3.addParameter(strings[124], strings[429]);
		error3.messages.append(strings[431]);
		error3.level = strings[105];
		final String[] optionalTags3 = new String[0];
		final ReportEntry error4 = new ReportEntry(strings[437], strings[423]);
		error4.addParameter(strings[124], strings[429]);
		error4.messages.append(strings[439]);
		error4.messages.append(strings[436]);
		error4.level = strings[105];

		final Iterator childrenIter = children.iterator();
		while (childrenIter.hasNext()) {
			final Element currentElement = (Element) childrenIter.next();
			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkChildren(error0, optionalTags0);
			ec.checkOptionalChild(error1, optionalTags0, strings[440]);
			ec.checkOptionalChild(error2, optionalTags0, strings[421]);
			ec.checkAttributes(error3, optionalTags3);
			// The same optional list also serves as the expected child order.
			ec.checkChildOrder(error4, optionalTags0);
			
			if (singleIteration)
				break;	
		}

		final List<Element> firstTagElements = new ArrayList<Element>();
		firstTagElements.addAll(findElementsNS(timestampInfoElement, strings[114], strings[440]));
		firstTagElements.addAll(findElementsNS(timestampInfoElement, strings[67], strings[440]));
		final ReportEntry error5 = new ReportEntry(strings[437], strings[422]);
		error5.addParameter(strings[124], strings[429]);
		error5.messages.append(strings[443]);
		error5.level = strings[105];

		final Iterator firstTagElementsIter = firstTagElements.iterator();
		while (firstTagElementsIter.hasNext()) {
			final Element currentElement = (Element) firstTagElementsIter.next();
			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkChild(error5, strings[426]);
			
			if (singleIteration)
				break;
		}

		final List<Element> secondTagElements = new ArrayList<Element>();
		secondTagElements.addAll(findElementsNS(timestampInfoElement, strings[114], strings[421]));
		secondTagElements.addAll(findElementsNS(timestampInfoElement, strings[67], strings[421]));
		final ReportEntry error6 = new ReportEntry(strings[437], strings[438]);
		error6.addParameter(strings[124], strings[429]);
		error6.messages.append(strings[428]);
		error6.level = strings[105];
		final ReportEntry error7 = new ReportEntry(strings[437], strings[442]);
		error7.addParameter(strings[124], strings[429]);
		error7.messages.append(strings[434]);
		error7.level = strings[105];
		final String[] optionalTags7 = {};

		final Iterator secondTagElementsIter = secondTagElements.iterator();
		while (secondTagElementsIter.hasNext()) {
			final Element currentElement = (Element) secondTagElementsIter.next();
			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkChild(error6, strings[435]);
			ec.checkAttributes(error7, optionalTags7);
			
			if (singleIteration)
				break;
		}

		return sb.toString();
	}

	/**
	 * Checks both strings[237] and strings[227] elements with the same two entries: children from
	 * strings[229] and strings[235], attributes limited to strings[233]. Returns null for a null
	 * element.
	 */
	public static String renderSignedInfo(final Element signedInfo) {
		if (signedInfo == null) {
			return null;
		}
		final ReportBuilder sb = new ReportBuilder();

		final List children = new ArrayList();
		children.addAll(findElementsNS(signedInfo, strings[114], strings[237]));
		children.addAll(findElementsNS(signedInfo, strings[67], strings[237]));

	children.addAll(findElementsNS(signedInfo, strings[114], strings[227]));
	children.addAll(findElementsNS(signedInfo, strings[67], strings[227]));

	final ReportEntry error0 = new ReportEntry(strings[238], strings[232]);
	error0.addParameter(strings[124], strings[236]);
	error0.messages.append(strings[228]);
	error0.messages.append(strings[231]);
	error0.level = strings[105];
		final String[] optionalTags0 = {strings[229], strings[235]};

	final ReportEntry error1 = new ReportEntry(strings[238], strings[230]);
	error1.addParameter(strings[124], strings[236]);
	error1.messages.append(strings[234]);
	error1.level = strings[105];
		final String[] optionalTags1 = {strings[233]};

		final Iterator childrenIter = children.iterator();
		while (childrenIter.hasNext()) {
			final Element currentElement = (Element) childrenIter.next();
			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkChildren(error0, optionalTags0);
			ec.checkAttributes(error1, optionalTags1);
			
			if (singleIteration)
				break;
		}

		return sb.toString();
	}

	/**
	 * Checks strings[355] and strings[354] elements for children, attributes and order, then
	 * requires strings[349] under each strings[358] and strings[363] under each strings[345].
	 * Returns null for a null element.
	 */
	public static String renderReferenceInfo(final Element referenceInfo) {
		if (referenceInfo == null) {
			return null;
		}
		final ReportBuilder sb = new ReportBuilder();

		final List children = new ArrayList();
		children.addAll(findElementsNS(referenceInfo, strings[114], strings[355]));
		children.addAll(findElementsNS(referenceInfo, strings[67], strings[355]));
		children.addAll(findElementsNS(referenceInfo, strings[114], strings[354]));
		children.addAll(findElementsNS(referenceInfo, strings[67], strings[354]));
		final ReportEntry error0 = new ReportEntry(strings[344], strings[351]);
		error0.addParameter(strings[124], strings[366]);
		error0.messages.append(strings[338]);
		error0.messages.append(strings[360]);
		error0.level = strings[105];
		final String[] optionalTags0 = {strings[358], strings[345], strings[356]};

		final ReportEntry error1 = new ReportEntry(strings[344], strings[335]);
		error1.addParameter(strings[124], strings[366]);
		error1.messages.append(strings[369]);
		error1.level = strings[105];
		// Allows the same single attribute strings[233] as renderSignedInfo.
		final String[] optionalTags1 = {strings[233]};

		final ReportEntry error2 = new ReportEntry(strings[344], strings[342]);
		error2.addParameter(strings[124], strings[366]);
		error2.messages.append(strings[368]);
		error2.level = strings[125];
		final ReportEntry error3 = new ReportEntry(strings[344], strings[346]);
		error3.addParameter(strings[124], strings[366]);
		error3.messages.append(strings[353]);
		error3.level = strings[125];
		final ReportEntry error4 = new ReportEntry(strings[344], strings[350]);
		error4.addParameter(strings[124], strings[366]);
		error4.messages.append(strings[362]);
		error4.level = strings[125];
		final ReportEntry error5 = new ReportEntry(strings[344], strings[341]);
		error5.addParameter(strings[124], strings[366]);
		error5.messages.append(strings[336]);
		error5.messages.append(strings[339]);
		error5.level = strings[125];

		final Iterator childrenIter = children.iterator();
		while (childrenIter.hasNext()) {
			final Element currentElement = (Element) childrenIter.next();
			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkChildren(error0, optionalTags0);
			ec.checkAttributes(error1, optionalTags1);
			ec.checkOptionalChild(error2, optionalTags0, strings[358]);
			ec.checkOptionalChild(error3, optionalTags0, strings[345]);
			ec.checkOptionalChild(error4, optionalTags0, strings[356]);
			ec.checkChildOrder(error5, optionalTags0);
			
			if (singleIteration)
				break;
		}

		final List firstTagElements = new ArrayList();
		firstTagElements.addAll(findElementsNS(referenceInfo, strings[114], strings[358]));
		firstTagElements.addAll(findElementsNS(referenceInfo, strings[67], strings[358]));
		final ReportEntry error6 = new ReportEntry(strings[344], strings[370]);
		error6.addParameter(strings[124], strings[366]);
		error6.messages.append(strings[357]);
		error6.messages.append(strings[343]);
		error6.level = strings[105];
		final String[] optionalTags6 = {strings[349]};

		final ReportEntry error7 = new ReportEntry(strings[344], strings[364]);
		error7.addParameter(strings[124], strings[366]);
		error7.messages.append(strings[359]);
		error7.level = strings[105];
		final String[] optionalTags7 = {};

		final ReportEntry error8 = new ReportEntry(strings[344], strings[352]);
		error8.addParameter(strings[124], strings[366]);
		error8.messages.append(strings[361]);
		error8.messages.append(strings[191]);
		error8.level = strings[105];
		final Iterator firstTagElementsIter = firstTagElements.iterator();
		while (firstTagElementsIter.hasNext()) {
			final Element currentElement = (Element) firstTagElementsIter.next();
			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkChildren(error6, optionalTags6);
			ec.checkAttributes(error7, optionalTags7);
			ec.checkChild(error8, strings[349]);
			
			if (singleIteration)
				break;
		}

		final List secondTagElements = new ArrayList();
		secondTagElements.addAll(findElementsNS(referenceInfo, strings[114], strings[345]));
		secondTagElements.addAll(findElementsNS(referenceInfo, strings[67], strings[345]));

		final ReportEntry error9 = new ReportEntry(strings[344], strings[340]);
		error9.addParameter(strings[124], strings[366]);
		error9.messages.append(strings[367]);
		error9.messages.append(strings[371]);
		error9.level = strings[105];
		final String[] optionalTags9 = {strings[363]};

		final ReportEntry error10 = new ReportEntry(strings[344], strings[365]);
		error10.addParameter(strings[124], strings[366]);
		error10.messages.append(strings[348]);
		error10.level = strings[105];
		final String[] optionalTags10 = {};

		final ReportEntry error11 = new ReportEntry(strings[344], strings[347]);
		error11.addParameter(strings[124], strings[366]);
		error11.messages.append(strings[337]);
		error11.messages.append(strings[191]);
		error11.level = strings[105];

		final Iterator secondTagElementsIter = secondTagElements.iterator();
		while (secondTagElementsIter.hasNext()) {
			final Element currentElement = (Element) secondTagElementsIter.next();
			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkChildren(error9, optionalTags9);
			ec.checkAttributes(error10, optionalTags10);
			ec.checkChild(error11, strings[363]);
			
			if (singleIteration)
				break;
		}

		return sb.toString();
	}

	/**
	 * Package-visible access to childElementNames with the same result.
	 */
	static List childrenOf(final Node node) {
		return childElementNames(node);
	}
	
	// First step of decoding a constant: a single-char string also gets its char XORed with 0x54.
	private static char[] splitChars(String strings) {
		// toCharArray returns a fresh array, so the XOR below never changes the source string.
		char[] chars = strings.toCharArray();
		if (chars.length == 0) return chars;
		int length;
		
		do {
			length = chars.length;
			// Strings of two or more characters come back unchanged; only a one-character string
			// reaches the XOR.
			if (length >= 2) {
				return chars;
			}
		} while (length == 0);
		
		chars[0] ^= 0x54;
		return chars;
	}
	
	// Second step of decoding a constant: XORs every char with a five-char cycling key.
	private static String decodeChars(char[] chars) {
		// An empty input gives "" without touching the key.
		if (chars.length == 0) return "";
		int p = 0;
		// Longer arrays go through the while loop and a single character through the do-while;
		// both XOR position p with the key character for p, and both intern the result.
		boolean state1 = (chars.length > 1);
		
		while (state1) {
			if (chars.length <= p) {
				return (new String(chars)).intern();
			}
			
			// The array is changed in place, so the chars passed in hold the result afterwards.
			chars[p] ^= _getKarnaChar(p);
			
			p++;
		}
		
		do {
			chars[p] ^= _getKarnaChar(p);
			
			p++;
		} while (chars.length > p);
		
		return (new String(chars)).intern();
	}
	
	private static char _getKarnaChar(int p) {
		// The key repeats every five positions: position 7 uses the same character as position 2,
		// the value 24.
		switch (p % 5) {
			case 0: return '!';
			case 1: return '/';
			case 2: return 24;
			case 3: return '|';
			default: return  'T';
		}
	}

	/** The digest method URIs by digest type: 0 SHA-256, 1 SHA-1, 2 SHA-384, 3 SHA-512. */
	public static final String[] DIGEST_TYPE_URIS = { MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA256,
			MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA1, MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA384,
			MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA512 };

	/** The canonicalisation URIs by canonicalisation type: 0 inclusive, 1 with comments, 2 exclusive, 3 with comments. */
	public static final String[] CANONICALIZATION_TYPE_URIS = { Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS,
			Canonicalizer.ALGO_ID_C14N_WITH_COMMENTS, Canonicalizer.ALGO_ID_C14N_EXCL_OMIT_COMMENTS,
			Canonicalizer.ALGO_ID_C14N_EXCL_WITH_COMMENTS };

	/** The digest type itself when it is a known one, else the default type 0. */
	public static int convertDigestType(int digestType) {
		// Out-of-range types fall back to 0: for example, 4 and -1 give 0, while 2 is kept.
		return digestType >= 0 && digestType < DIGEST_TYPE_URIS.length ? digestType : 0;
	}

	/** The canonicalisation type itself when it is a known one, else the default type 0. */
	public static int convertCanonicalizationType(int canonicalizationType) {
		// Out-of-range types fall back to 0: 5 gives 0, while 3 is kept.
		return canonicalizationType >= 0 && canonicalizationType < CANONICALIZATION_TYPE_URIS.length ? canonicalizationType : 0;
	}
}
