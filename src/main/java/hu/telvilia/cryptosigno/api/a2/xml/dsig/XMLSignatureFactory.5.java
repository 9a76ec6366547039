package hu.telvilia.cryptosigno.api.a2.xml.dsig;

import hu.telvilia.cryptosigno.api.ApiXMLException;
import hu.telvilia.cryptosigno.api.InvalidXMLSignatureException;
import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.a2.ocsp.OCSPUtils;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.OcspResponse;
import hu.telvilia.cryptosigno.api.a2.xas.A1XMLResolverLocalFilesystem;
import hu.telvilia.cryptosigno.api.a2.xas.A2XMLResolverReference;
import hu.telvilia.cryptosigno.api.a2.xas.A2XMLSignature;
import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;
import hu.telvilia.cryptosigno.api.xml.dsig.helpers.ReferenceResolver;
import hu.telvilia.cryptosigno.api.a2.xml.xades.CertificateEvidence;
import hu.telvilia.cryptosigno.api.a2.xml.xades.RevocationEvidence;

import java.io.BufferedOutputStream;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.xml.security.algorithms.JCEMapper;
import org.apache.xml.security.algorithms.SignatureAlgorithm;
import org.apache.xml.security.signature.Reference;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.security.utils.Base64;
import org.apache.xml.security.utils.SignerOutputStream;
import org.apache.xml.security.utils.resolver.implementations.XPointerResourceResolver;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Static helpers for verifying XML signatures and checking that certificate, CRL and OCSP evidence
 * matches the digests recorded in the signature.
 */
public abstract class XMLSignatureFactory extends XMLSignatureBase {

    protected static Log log;
    private static Vector cache;
    /**
     * Global switch shared by all methods here; each method copies it into a local at entry, so a
     * change during a call does not affect that call.
     */
    public static boolean singleIteration;
    /**
     * Table of names and messages, read by position; every index used in this class has to stay
     * aligned with its entry.
     */
    private static final String[] strings;

    public static boolean verifyWithResolvers(Element signatureElement, String BaseURI, PublicKey sigKey, List lookups, List resolvers) throws Exception {
        // singleIteration is read once at entry; when set, every loop below stops after its first
        // element.
        boolean oneOnly = singleIteration;
        A2XMLSignature sigElem = new A2XMLSignature(signatureElement, BaseURI);
        // Nested Manifest references are not followed; only the references listed directly in
        // SignedInfo are verified.
        sigElem.setFollowNestedManifests(false);
        if(lookups != null) {
            int size = lookups.size();
            if(size > 0) {
                // Search directories are collected into one filesystem resolver, which is added
                // only when at least one directory is given.
                A1XMLResolverLocalFilesystem rs = new A1XMLResolverLocalFilesystem();
                for(int i = 0; i < size; i++) {
                    rs.addSearchDirectory((String)lookups.get(i));
                    if(oneOnly) { break; }
                }
                // Resolvers have to be registered before checkSignatureValue, because references
                // are dereferenced during that call.
                sigElem.addResourceResolver(rs);
            }
        }
        boolean has_xpointer = false;
        SignedInfo signedInfo = sigElem.getSignedInfo();
        int length = signedInfo.getLength();
        for(int j = 0; j < length; j++) {
            String uri = signedInfo.item(j).getURI();
            // A reference URI containing either marker string needs the XPointerResourceResolver
            // bound to this signature element; one match is enough, so the scan stops there.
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
        // Each caller-supplied ReferenceResolver is wrapped so the signature library can use it; a
        // null or empty list adds none.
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
     * Verifies SignedInfo and every reference, writing a per-reference report and sorting
     * reference Ids into valid and bad maps by their result.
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
        // The false argument keeps Manifest references from being validated recursively, matching
        // setFollowNestedManifests(false); getVerificationResult(i) is only meaningful after this
        // call.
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
            boolean refVerified = signedInfo.getVerificationResult(i);
            if(refVerified) {
                // Results are keyed by reference Id in a TreeMap, so two references with the same
                // Id keep only the later URI, and the maps come out sorted by Id rather than in
                // SignedInfo order.
                goodertypeMap.put(new String(Id), new String(uri));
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
        // The report lines follow SignedInfo order; messages, valid and bad are each filled only
        // when the caller passes them, and the overall result is returned either way.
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
     * Verifies the signature with the given key, without going through resource resolvers for the
     * referenced content.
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
        SignatureAlgorithm alg = new SignatureAlgorithm(SignatureMethodElement, BaseURI);
        alg.initVerify(key);
        SignerOutputStream so = new SignerOutputStream(alg);
        BufferedOutputStream bos = new BufferedOutputStream(so);
        // Only the SignatureValue over the canonicalized SignedInfo is checked here; reference
        // digests are never dereferenced or compared, so a true result says nothing about the
        // referenced content.
        signedInfo.signInOctectStream(bos);
        // Closing flushes the buffered bytes into the SignerOutputStream; verify before this would
        // see an incomplete SignedInfo.
        bos.close();
        return alg.verify(sigElem.getSignatureValue());
    }

    public static String computeCertificateThumbprint(X509Certificate certificate, String method) throws ApiXMLException {
        method = normalizeTransform(method);
        MessageDigest thumbprinter = null;
        String thumbprint = null;
        try {
            // Library initialization comes first so that JCEMapper can translate the algorithm
            // URI; any failure, including an unknown algorithm, is wrapped in an ApiXMLException.
            initLibrary();
            thumbprinter = MessageDigest.getInstance(JCEMapper.translateURItoJCEID(method));
            thumbprinter.reset();
            // The digest covers the certificate's DER encoding; line breaks are stripped because
            // Base64.encode can wrap long output, and a thumbprint must be one line.
            thumbprint = Base64.encode(thumbprinter.digest(certificate.getEncoded()));
            thumbprint = Util.Replace(thumbprint, "\n", "");
            thumbprint = Util.Replace(thumbprint, "\r", "");
        } catch(Exception e) {
            throw new ApiXMLException(strings[0], e);
        }
        return thumbprint;
    }

    /**
     * Throws InvalidXMLSignatureException when any certificate in CertificateValues has no
     * matching digest in CompleteCertificateRefs.
     */
    public static void checkCertificateDigests(Element e, X509Certificate certificate, StringBuffer messages) throws ApiXMLException, InvalidXMLSignatureException {
        boolean oneOnly = singleIteration;
        StringBuffer errorBuffer = new StringBuffer();
        Exception ex = null;
        try {
            // The check is skipped, not failed, when CertificateValues or CompleteCertificateRefs
            // is absent or not in the expected namespace.
            Element cv = XMLSignatureBase.findCertificateValues(e);
            if(cv == null) {
                return;
            }
            if(!strings[67].equals(XMLSignatureBase.getNamespace((Node)cv))) {
                return;
            }
            Element cr = XMLSignatureBase.findCompleteCertificateRefs(e);
            if(cr == null) {
                return;
            }
            if(!strings[67].equals(XMLSignatureBase.getNamespace((Node)cr))) {
                return;
            }
            // By this point cv is known to be in the strings[67] namespace, so reference children
            // are looked up there, while DigestMethod and DigestValue use the separate strings[7]
            // namespace.
            String dsigNS = XMLSignatureBase.getNamespace((Node)cv);
            CertificateEvidence ce = new CertificateEvidence(cv, strings[64]);
            ArrayList digestMethodAlgorithms = new ArrayList();
            ArrayList digestValues = new ArrayList();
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
                String digestMethodAlgorithm = dm.getAttributeNS(null, strings[50]);
                String digestValue = XMLSignatureBase.getText((Node)dv);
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
                        if(x509.equals(certificate) && !oneOnly) {
                            continue;
                        }
                    }
                    int l = digestMethodAlgorithms.size();
                    String digestMethodAlgorithm, digestValue;
                    for(int k = 0; k < l; k++) {
                        digestMethodAlgorithm = (String)digestMethodAlgorithms.get(k);
                        digestValue = (String)digestValues.get(k);
                        // Each evidence certificate passes if its DER encoding matches any
                        // referenced digest under that reference's own algorithm; there is no
                        // one-to-one pairing, so reference order does not matter and a reference
                        // with no matching certificate is never reported.
                        boolean sameDigests = MessageDigest.isEqual(Base64.decode(digestValue), MessageDigest.getInstance(JCEMapper.translateURItoJCEID(digestMethodAlgorithm)).digest(x509.getEncoded()));
                        if(sameDigests) {
                            found = true;
                        }
                        if(oneOnly) { break; }
                    }
                    if(found == false) {
                        errorBuffer.append(strings[133]);
                        // The position is one-based against the evidence count, for example "2/5"
                        // for the second of five certificates.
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
        // All evidence is checked before failing, so one exception lists every unmatched item;
        // messages receives the same text, without the leading newline added below.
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
     * Throws InvalidXMLSignatureException when any CRL or OCSP response in RevocationValues has no
     * matching digest in CompleteRevocationRefs.
     */
    public static void checkCrlAndOcspDigests(Element e, StringBuffer messages) throws ApiXMLException, InvalidXMLSignatureException {
        boolean oneOnly = singleIteration;
        StringBuffer errorBuffer = new StringBuffer();
        Exception ex = null;
        try {
            Element rv = XMLSignatureBase.findRevocationValues(e);
            // The check is skipped, not failed, when RevocationValues or CompleteRevocationRefs is
            // absent or not in the expected namespace.
            if(rv == null) {
                return;
            }
            if(!strings[67].equals(XMLSignatureBase.getNamespace((Node)rv))) {
                return;
            }
            Element cr = XMLSignatureBase.findCompleteRevocationRefs(e);
            if(cr == null) {
                return;
            }
            if(!strings[67].equals(XMLSignatureBase.getNamespace((Node)cr))) {
                return;
            }
            String dsigNS = XMLSignatureBase.getNamespace((Node)rv);
            RevocationEvidence re = new RevocationEvidence(rv, strings[64]);
            ArrayList digestMethodAlgorithms = new ArrayList();
            ArrayList digestValues = new ArrayList();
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
                String digestValue = XMLSignatureBase.getText((Node)dv);
                digestMethodAlgorithms.add(digestMethodAlgorithm);
                digestValues.add(digestValue);
                if(oneOnly) { break; }
            }
            ArrayList ocspDigestAlgorithms = new ArrayList();
            ArrayList ocspDigestValues = new ArrayList();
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
                String digestValue = XMLSignatureBase.getText((Node)dv);
                ocspDigestAlgorithms.add(digestMethodAlgorithm);
                ocspDigestValues.add(digestValue);
                if(oneOnly) { break; }
            }
            // CRLs are matched only against CRL references and OCSP responses only against OCSP
            // references, so a digest listed for one kind never satisfies the other.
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
        // CRL and OCSP mismatches share one error buffer and end in a single exception.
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

    /**
     * Delegates reporting to checkTimeStamps with its flag set to true.
     */
    public static void reportVerificationResult(XMLSignatureVerificationResult verificationResult, StringBuffer messages) throws ApiXMLException, InvalidXMLSignatureException {
        checkTimeStamps(verificationResult, true, messages);
    }

}
