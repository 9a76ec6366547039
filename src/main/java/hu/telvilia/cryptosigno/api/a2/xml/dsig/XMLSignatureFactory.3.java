package hu.telvilia.cryptosigno.api.a2.xml.dsig;

import hu.telvilia.cryptosigno.api.ApiXMLException;
import hu.telvilia.cryptosigno.api.CertificateManager;
import hu.telvilia.cryptosigno.api.CertificateRepository;
import hu.telvilia.cryptosigno.api.CertificateSource;
import hu.telvilia.cryptosigno.api.OCSPDecodeException;
import hu.telvilia.cryptosigno.api.TrustAnchorStore;
import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.core.A2ApiControl;
import hu.telvilia.cryptosigno.api.a2.ocsp.HashableOcspRequester;
import hu.telvilia.cryptosigno.api.a2.ocsp.OCSPUtils;
import hu.telvilia.cryptosigno.api.a2.ocsp.OcspRequester;
import hu.telvilia.cryptosigno.api.a2.ocsp.OcspRequesterFactory;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.CertID_;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.CertificateStatus;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.GoodCertificateStatus;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.OcspResponse;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.RevokedCertificateStatus;
import hu.telvilia.cryptosigno.api.a2.timestamp.HttpInitializer;
import hu.telvilia.cryptosigno.api.a2.xas.A1XMLResolverDirectHTTP;
import hu.telvilia.cryptosigno.api.a2.xas.A1XMLResolverLocalFilesystem;
import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.security.auth.login.LoginException;

import org.apache.commons.logging.Log;
import org.apache.xml.security.algorithms.JCEMapper;
import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.utils.Base64;
import org.apache.xml.security.utils.resolver.ResourceResolver;
import org.apache.xml.security.utils.resolver.ResourceResolverSpi;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public abstract class XMLSignatureFactory extends XMLSignatureBase {

    protected static Log log;
    private static Vector cache;
    public static boolean singleIteration;
    private static final String[] strings;

    public static OcspResponse fetchOcspResponse(X509Certificate subjectCertificate,
                                                 X509Certificate issuerCertificate, List cachedResponses, OcspRequesterFactory ocspRequesterFactory, Date validationInstant) {
        OcspResponse ocspResponse = null;
        try {

            // teljesítmény, ha ellenõrzöttek közt megtalálja, maradnak a cache-elésnél!! (nem kéri le tõle)

            Vector v = new Vector();
            if (OCSPUtils.findCachedResponse(cachedResponses, subjectCertificate, issuerCertificate, validationInstant, v) != null && v.size() > 0) {
                ocspResponse = (OcspResponse) v.elementAt(0);
                return ocspResponse;
            }

            OcspRequester requester = null;
            if (ocspRequesterFactory != null) {
                try {
                    requester = ocspRequesterFactory.createRequester(issuerCertificate);
                } catch (Throwable _t) {
                }
            }
            if (requester == null) {
                try {
                    String ocspLocation = Util.GetOCSPAccessLocation(subjectCertificate, null);
                    if (ocspLocation != null) {
                        requester = new OcspUrlRequester(ocspLocation, (X509Certificate) null);
                    }
                } catch (Throwable _t) {
                }
            }

            if (requester != null) {

                byte b[] = null;

                // first with the requester's default CertID hash, then SHA-256, then SHA-1
                if (b == null) {
                    try {
                        b = requester.requestResponse(subjectCertificate, issuerCertificate);
                    } catch (Throwable _t) {
                    }
                }

                if (b == null) {
                    try {
                        if (requester instanceof HashableOcspRequester) {
                            ((HashableOcspRequester) requester).setHashAlgorithm(CertID_.HASH_SHA256);
                        }
                        b = requester.requestResponse(subjectCertificate, issuerCertificate);
                    } catch (Throwable _t) {
                    }
                }

                if (b == null) {
                    try {
                        if (requester instanceof HashableOcspRequester) {
                            ((HashableOcspRequester) requester).setHashAlgorithm(CertID_.HASH_SHA1);
                        }
                        b = requester.requestResponse(subjectCertificate, issuerCertificate);
                    } catch (Throwable _t) {
                    }
                }

                if (b != null) {
                    CertificateStatus cstat = requester.getCertificateStatus(subjectCertificate, issuerCertificate, b);
                    if (cstat instanceof GoodCertificateStatus || cstat instanceof RevokedCertificateStatus) {
                        ocspResponse = new OcspResponse(b);
                        // a response produced before the validation instant is not used
                        if (ocspResponse != null && ocspResponse.getResponseData().getProducedAt().before(validationInstant)) {
                            ocspResponse = null;
                        }

                        if (cachedResponses != null) {
                            cachedResponses.add(ocspResponse);
                        }

                    }
                }

            }

        } catch (Throwable t) {
        }

        return ocspResponse;
    }

    public static X509Certificate downloadCertificate(String downloadUrl) throws MalformedURLException, IOException, CertificateException {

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
            if (debug) {
                break;
            }
        }
        inputStream.close();
        X509Certificate x509Certificate = (X509Certificate) Util.CertificateFromBytes(output.toByteArray());
        return x509Certificate;
    }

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
        if (connection.getContentLength() < 4096) {
            b = new byte[4096];
        } else {
            b = Util.CreateMaxSizeBuffer16();
        }

        int r = 0;
        int tot = 0;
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
        X509CRL x509Crl = (X509CRL) Util.CRLFromBytes(output.toByteArray());
        return x509Crl;
    }

    public static X509CRL loadCrlFromLdap(String ldapUrl) throws MalformedURLException, IOException, CertificateException, CRLException {

        boolean debug = singleIteration;

        if (ldapUrl.startsWith(strings[415])) {
        } else {
            throw new MalformedURLException(strings[416] + ldapUrl);
        }

        X509CRL crl = null;

        try {

            String name = Util.Replace(ldapUrl, "=", strings[414]);
            DirContext ctx = new InitialDirContext();
            SearchControls searchControls = new SearchControls();
            searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            NamingEnumeration answer = ctx.search(name, "", searchControls);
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
            if (crl == null) {
                throw (IOException) new IOException(strings[412]).initCause(_t);
            }
        }

        if (crl != null) {

        } else {
            throw new IOException(strings[411] + ldapUrl);
        }

        return crl;
    }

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
            res = ResourceResolver.getInstance(uri, baseURI);
        } catch (Exception _t) {
            exLast = _t;
        }

        ResourceResolverSpi spi = null;

        if (res == null && spi == null) {
            try {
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
                A1XMLResolverDirectHTTP spix = new A1XMLResolverDirectHTTP();
                if (spix.engineCanResolve(uri, baseURI)) {
                    spi = spix;
                }
            } catch (Exception _t) {
            }
        }

        if (res == null && spi != null) {
            ArrayList spis = new ArrayList();
            spis.add(new ResourceResolver(spi));
            try {
                res = ResourceResolver.getInstance(uri, baseURI, spis);
            } catch (Exception _t) {
            }
        }

        if (res == null) {
            throw exLast;
        }

        return res;

    }

    private static byte[] resolveContent(String objectType, Attr uri, String baseURI) throws ApiXMLException {

        boolean debug = singleIteration;

        try {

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

                    boolean isIndentedFormat = XMLSignatureBase.isIndentedFormat(child);
                    Text theTextNode = (Text) child;
                    if (isIndentedFormat == false) {
                        data = theTextNode.getData();
                    } else {
                        data = XMLSignatureBase.readIndentedText(child.getParentNode());
                    }
                    break;
                }
                if (data == null) {
                    throw new NullPointerException();
                }
                return Base64.decode(data);
            }

            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            InputStream in = xmlSignatureInput.getOctetStream();
            int r = 0;
            int tot = 0;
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
            buf.append(strings[420]);
            buf.append(objectType);
            buf.append(strings[9]);
            buf.append(uri);
            throw new ApiXMLException(buf.toString(), _t);
        }
    }

    public static X509Certificate readCertificate(Attr uri, String baseURI) throws ApiXMLException, IOException, CertificateException {
        return loadCertificate(uri, baseURI, (StringBuffer) null);
    }

    public static X509Certificate loadCertificate(Attr uri, String baseURI, StringBuffer report) throws ApiXMLException, IOException, CertificateException {

        StringBuffer tmp = new StringBuffer();

        if (report != null) {
            tmp.setLength(0);
            tmp.append(strings[39]);
            tmp.append(uri.getNodeValue());
            tmp.append("\n");
            report.append(tmp);
        }

        byte b[] = resolveContent(strings[258], uri, baseURI);
        X509Certificate x509Certificate = null;
        try {

            x509Certificate = (X509Certificate) Util.CertificateFromBytes(b);

        } catch (Exception _t) {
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
        q.append(strings[37]);
        q.append(issuerName);
        q.append(strings[1]);
        q.append(serialNumber);
        q.append(strings[408]);
        qDigest.setLength(0);
        qDigest.append(issuerName);
        qDigest.append(strings[1]);
        qDigest.append(serialNumber);

        TrustAnchorStore tas = control.serviceGetTrustAnchorRegistry();
        TrustAnchor trustAnchor = null;
        try {
            trustAnchor = tas.findTrustAnchor(issuerName, serialNumber);
            if (trustAnchor != null) {
                certificate = trustAnchor.getTrustedCert();
            }
        } catch (Exception _t) {
        }

        if (certificate == null) {
            cm = control.serviceGetIntermediateCertRegistry();
            try {
                certificate = cm.findCertificate(issuerName, serialNumber);
            } catch (Exception _t) {
            }
        }

        if (certificate == null) {
            cs = control.serviceGetOtherEECertRegistry();
            try {
                certificate = cs.findCertificate(issuerName, serialNumber);
            } catch (Exception _t) {
            }
        }

        if (certificate == null) {
            rep = control.serviceGetPersonalEECertRegistry();
            try {
                certificate = rep.findCertificate(issuerName, serialNumber);
            } catch (Exception _t) {
            }
        }

        if (certificate == null) {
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

                    String jceDigest = JCEMapper.translateURItoJCEID(digestMethod);
                    MessageDigest messageDigest = MessageDigest.getInstance(jceDigest);

                    q.append(strings[44]);
                    q.append(jceDigest);
                    q.append(strings[43]);
                    q.append(messageDigest.getProvider().getName());

                    qDigest.append(strings[44]);
                    qDigest.append(jceDigest);

                    Collection trustAnchors = tas.getTrustAnchors();
                    for (TrustAnchor trustAnchor0 : (Collection<TrustAnchor>) trustAnchors) {

                        x509Certificate = trustAnchor0.getTrustedCert();
                        messageDigest.reset();
                        String digest = Base64.encode(messageDigest.digest(x509Certificate.getEncoded()));
                        digest = Util.Replace(digest, "\n", "");
                        digest = Util.Replace(digest, "\r", "");
                        alreadyParsedList.put(digest, x509Certificate);
                        if (debug) {
                            break;
                        }

                    }

                    Collection certificates = cm.getCertificates();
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

                    certificates = cs.getCertificates();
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

                    certificates = rep.getCertificates();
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

    public static X509Certificate findCertificateInArray(X509Certificate certificates[], String issuerName, String serialNumber, String digestValue, String digestMethod) throws ApiXMLException, LoginException {
        return lookupCertificateInArray(certificates, issuerName, serialNumber, digestValue, digestMethod, null);
    }

}
