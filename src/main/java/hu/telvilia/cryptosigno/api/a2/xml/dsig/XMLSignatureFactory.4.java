package hu.telvilia.cryptosigno.api.a2.xml.dsig;

import hu.telvilia.cryptosigno.api.ApiXMLException;
import hu.telvilia.cryptosigno.api.InvalidMimeTypeException;
import hu.telvilia.cryptosigno.api.OCSPDecodeException;
import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.a2.ocsp.OCSPUtils;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.OcspResponse;
import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;
import hu.telvilia.cryptosigno.api.a2.xml.objects.DataObject;
import hu.telvilia.cryptosigno.api.a2.xml.objects.FileObject;
import hu.telvilia.cryptosigno.api.a2.xml.objects.InsideToBeSignedInfo;
import hu.telvilia.cryptosigno.api.a2.xml.objects.SignedObject;
import hu.telvilia.cryptosigno.api.a2.xml.xades.RevocationEvidence;
import hu.telvilia.cryptosigno.api.a2.xml.xades.RevocationRefsEvidence;
import java.io.File;
import java.io.IOException;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;
import javax.security.auth.login.LoginException;

import org.apache.commons.logging.Log;
import org.apache.xml.security.algorithms.JCEMapper;
import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.utils.Base64;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers for XML signatures: finding certificates, CRLs and OCSP responses by issuer and
 * serial or by digest, a registry mapping file extensions to MIME types, and canonicalisation. All
 * state is static and shared across threads.
 */
public abstract class XMLSignatureFactory extends XMLSignatureBase {

	private static Vector cache;
	protected static Log log;

	/**
	 * Registry keyed by the Algorithm's key. Lookups lower-case the name, so they only find
	 * entries whose key is lower case.
	 */
	private static SortedMap algorithms;

	/**
	 * When set, loops stop after the first element: findCertificate digests only the first
	 * certificate, the CRL and OCSP searches copy only the first candidate from each source, and
	 * hasType checks only the first key.
	 */
	public static boolean singleIteration;
	private static final String[] strings;

	/**
	 * Matches on issuer name and serial first. Only if that fails and a digest value is given does
	 * it digest every certificate and look the digest up. Throws ApiXMLException when nothing
	 * matches, with a message listing what was tried.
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
		if (certsTree != null) tree_len = certsTree.length;

		className.setLength(0);  // for exceptions
		className.append(strings[37]); className.append(IssuerName);
		className.append(strings[1])    ;className.append(X509Serial);
		className.append(strings[42]); className.append("["); className.append(tree_len); className.append("]");

		logName.setLength(0); 
		logName.append(IssuerName); logName.append(strings[1]); logName.append(X509Serial);
		
		for (int i = 0; i < tree_len; i++) {
			// Exact string comparison: the issuer must be in the RFC 2253 form returned by
			// getName(), and the serial must be in decimal.
			if (IssuerName.equals(certsTree[i].getIssuerX500Principal().getName()) && X509Serial.equals(certsTree[i].getSerialNumber().toString())) {
				cert = certsTree[i];
				break;
			}
		}

		if (cert == null && !Util.Empty(CI_DigestValue)) {
			
			// From here on, the exception text describes the digest search instead of the name and
			// serial search.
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
				for (int i = 0; i < tree_len; i++) {
					digestCert = certsTree[i];

					md.reset();
					digest = md.digest(digestCert.getEncoded());
					Base64EncodedDigest = Base64.encode(digest);
					
					// line breaks are not part of the digest value
					Base64EncodedDigest = Util.Replace(Base64EncodedDigest,"\n","");
					Base64EncodedDigest = Util.Replace(Base64EncodedDigest,"\r","");
					
					// If two certificates have the same digest, the later one replaces the earlier
					// one in the map.
					digestMap.put(Base64EncodedDigest, digestCert);
					
					// This block only builds diagnostic text. A failure while describing a
					// certificate is ignored so that the search goes on.
					try {
						errDigests.append("\n"); errDigests.append(i+1); errDigests.append("/"); errDigests.append(tree_len); errDigests.append(strings[41]);
						errDigests.append(Base64EncodedDigest);
						errDigests.append(",");
						errDigests.append(Util.CertificateDescription(digestCert));
						errDigests.append("]");
					}catch (Exception x) {;}
					
					if (singleIteration) break;
				}
				className.append(errDigests);
				// The first lookup uses the value as given. The second strips line breaks,
				// matching how the map keys were built.
				cert = (X509Certificate) digestMap.get(CI_DigestValue);
				if (cert == null) {
					String DigestValue = new String(CI_DigestValue);
					DigestValue = Util.Replace(DigestValue,"\n","");
					DigestValue = Util.Replace(DigestValue,"\r","");
					
					cert = (X509Certificate) digestMap.get(DigestValue);
				}
				
			} catch (Exception ex) {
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

	public static X509CRL getCRL	(Attr SourceUri, String baseDir) throws  ApiXMLException,  IOException, CertificateException, CRLException {
		return loadCRL(SourceUri, baseDir, null);
	}

	/**
	 * Appends a Note before loading and again only on success. A parse failure becomes a
	 * CRLException whose text carries the cause's class name and message.
	 */
	public static X509CRL loadCRL(Attr sourceUri, String baseDir, StringBuffer Note) throws ApiXMLException,  IOException, CertificateException, CRLException {
		StringBuffer report = new StringBuffer();

		if (Note!=null) {
			report.setLength(0);
			report.append(strings[405]); report.append(sourceUri.getNodeValue()); report.append("\n");
			Note.append(report);
		}
		X509CRL crl     = null;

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
	 * Collects CRLs from the revocation values and the revocation references of the nearest
	 * enclosing ancestor. It returns the first CRL whose encoded bytes hash to the decoded digest.
	 * Embedded CRLs are checked before referenced ones, so an embedded CRL wins when both match.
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
				done:
				while (node != null) {
					if (strings[2].equals(node.getLocalName())
						&& strings[7].equals(node.getNamespaceURI())) {
					unsignedPropsElement = (Element) node;
					break done;
				}
				node = node.getParentNode();
			}
			
			referencedCRLElement = findRevocationElement(unsignedPropsElement);
			if (referencedCRLElement != null) {
				embeddedCRLs = (new RevocationEvidence(referencedCRLElement,baseDir)).getCRLs();
				vLen += embeddedCRLs.length;
			}

			referencedCRLRefsElement = findRevocationRefsElement(unsignedPropsElement);
			if (referencedCRLRefsElement != null) {
				fromRefsCRLs = (new RevocationRefsEvidence(referencedCRLRefsElement, baseDir)).getCRLs();
				vLen += fromRefsCRLs.length;
			}

			if (vLen > 0) {
				int pos = 0;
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
			
			// With no candidates, referencedCRLs is null. The resulting exception, like every
			// other failure in this block, is caught as a Throwable and rethrown as
			// ApiXMLException.
			int l = referencedCRLs.length;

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
			if (cRL == null) throw new NullPointerException	(strings[410]);
		} catch (Throwable err) {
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
	 * Searches the signature's own revocation data first and loads from the URI only if that
	 * fails. The Note gets the report of the attempt that succeeded, or of the URI attempt if both
	 * fail. The URI failure, when there is one, replaces the first failure as the cause.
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
			cRL = (X509CRL) findCRLInElement(SigValueELement, baseDir, CRL_DigestValue, CRL_DigestAlgorithm, report);
		} catch (Exception ex) {
			x = ex;
		}

		if (cRL != null) {
			if (Note!=null) Note.append(report); 
			return cRL;
		}

		// The report from the failed in-document search is discarded here.
		report = new StringBuffer();

		if (signedCRLUri != null && !Util.Empty(signedCRLUri.getValue())) {
			try {
				cRL = (X509CRL) loadCRL(signedCRLUri, baseDir, report);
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



	public static OcspResponse getOCSPResponse(Attr ocspRespAttr,String baseDir) throws ApiXMLException, IOException, OCSPDecodeException {
		return loadOCSPResponse(ocspRespAttr, baseDir, null);
	}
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
			report.append(OCSPUtils.responseDescription(ocspResp) + "\n");
			report.append(strings[4]); report.append(ocspRespAttr.getNodeValue()); report.append("\n");
			Note.append(report);
		}

		return ocspResp;
	}

	/**
	 * Same search as findCRLInElement, applied to OCSP responses.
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

			referencedOCSPElement = findRevocationElement(unsignedPropsElement);
			if (referencedOCSPElement != null) {
				embeddedOCSPs = (new RevocationEvidence(referencedOCSPElement,baseDir)).getOcspResponses();
				vLen += embeddedOCSPs.length;
			}
			

			referencedOCSPElement = findRevocationRefsElement(unsignedPropsElement);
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

			// With no candidates, referencedOCSPs is null. The failure is caught below and
			// rethrown as ApiXMLException.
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
			report.append(OCSPUtils.responseDescription(refOCSP)); report.append("\n");
			report.append(strings[4]); report.append(OCSP_DigestValue); report.append(strings[1]); report.append(OCSP_DigestAlgorithm); report.append("\n");
			Note.append(report);
		}
		return refOCSP;
	}

	/**
	 * Same fallback order and reporting as resolveCRL: the in-document search comes first, then
	 * the URI.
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
			refOCSP = (OcspResponse) findOCSPResponse(SigValueELement, baseDir, OCSP_DigestValue, OCSP_DigestAlgorithm, report);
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
				refOCSP = (OcspResponse) loadOCSPResponse(signedRespUri, baseDir, report);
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
	 * Returns the JCE MessageDigest behind the XML security algorithm for the given URI. Any
	 * failure is reported as a DigestException that carries only the message.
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
	 * Replaces any existing entry that has the same key.
	 */
	public static void register(String name, String mimeType) {
		Algorithm alg = new Algorithm(name, mimeType);
		Algorithm oldOne = (Algorithm)algorithms.get(alg.key);
		algorithms.put(alg.key, alg);
	}

	/**
	 * The name is lower-cased before lookup, so removal ignores case for lower-case keys. Unknown
	 * names are ignored.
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
	 * Returns copies of the keys and Algorithm objects, so changing the result does not touch the
	 * registry.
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

	public static boolean isRegistered(String name) {
		return algorithms.containsKey(name.toLowerCase());
	}

	/**
	 * The argument is lower-cased but the stored type is compared as stored. A null mimeType
	 * throws as soon as the registry is non-empty.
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

	public static Algorithm   getAlgorithm   (String name) {
		return (Algorithm) algorithms.get(name.toLowerCase());
	}

	/**
	 * Returns the first match in sorted key order, or null if none matches.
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
		// Operation 1 takes the type from the existing data object, from the file extension
		// through the registry, or from the MIME type of an InsideToBeSignedInfo. Any other
		// non-zero operation requires an existing data object. Every path ends by checking that
		// the type is registered.
		StringBuffer strbuf = new StringBuffer();
		
		String type				= null;
		int op      = _op;
		DataObject output	= null ;
		DataObject rs       = null;


		String file = null;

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
					// A file name without a dot is rejected with InvalidMimeTypeException.
					if (fileName.lastIndexOf(".") > -1)
					type = Util.Substr(fileName, fileName.lastIndexOf(".") + 2);
					else throw new InvalidMimeTypeException(strbuf.toString());

					// If the extension is not registered, output stays null and type keeps the raw
					// extension for the hasType check below.
					if (isRegistered(type)) {
						type = getAlgorithm(type).getType();
						output = new DataObject(type, null);
					}
				} else {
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

		if (type == null) throw new InvalidMimeTypeException(strings[31]);

		// A type that no registry entry carries is rejected, even if it came from an existing data
		// object.
		if (type != null && !hasType(type)) {
			strbuf.setLength(0);
			strbuf.append(strings[29]); strbuf.append(type);
			throw new InvalidMimeTypeException(strbuf.toString());
		}

		// The rebuild below only runs when output did not come from the MIME-type branch. In that
		// case output is the signed object's own data object, so tob is not null. In the result,
		// the content type takes the place the source URI held.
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
	 * Each canonicalize variant initialises the library, picks the canonicaliser by algorithm URI
	 * and wraps any failure in ApiXMLException.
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

}
