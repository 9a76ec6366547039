/*
 * Resolves the references of a CompleteRevocationRefs element instead of reading embedded values:
 * for every CRLIdentifier, and then every OCSPIdentifier, that carries a URI attribute,
 * XMLSignatureFactory loads the CRL or OCSP response from that attribute and baseDir. Each kind
 * keeps the order in which the identifiers are found.
 */
package hu.telvilia.cryptosigno.api.a2.xml.xades;

import java.security.cert.X509CRL;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

import hu.telvilia.cryptosigno.api.a2.ocsp.objects.OcspResponse;
import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.XMLSignatureFactory;

/**
 * The CRLs and OCSP responses that a XAdES CompleteRevocationRefs element points at: the URI
 * attributes of its CRLIdentifier and OCSPIdentifier elements, loaded relative to baseDir.
 */
public class RevocationRefsEvidence {

	private final X509CRL[] crls;

	private final OcspResponse[] ocspResponses;

	public RevocationRefsEvidence(Element completeRevocationRefs, String baseDir) throws Exception {
		List<X509CRL> crlList = new ArrayList<X509CRL>();
		for (Element e : XMLSignatureBase.findElementsNS(completeRevocationRefs, "*", "CRLIdentifier")) {
			// Identifiers without a URI attribute are skipped, so the arrays can be shorter than
			// the identifier count; growable lists are used because that count isn't known up
			// front.
			Attr uri = e.getAttributeNode("URI");
			if (uri != null)
				crlList.add(XMLSignatureFactory.getCRL(uri, baseDir));
		}
		List<OcspResponse> ocspList = new ArrayList<OcspResponse>();
		for (Element e : XMLSignatureBase.findElementsNS(completeRevocationRefs, "*", "OCSPIdentifier")) {
			Attr uri = e.getAttributeNode("URI");
			if (uri != null)
				ocspList.add(XMLSignatureFactory.getOCSPResponse(uri, baseDir));
		}
		crls = crlList.toArray(new X509CRL[0]);
		ocspResponses = ocspList.toArray(new OcspResponse[0]);
	}

	public X509CRL[] getCRLs() {
		return crls;
	}

	public OcspResponse[] getOcspResponses() {
		return ocspResponses;
	}
}
