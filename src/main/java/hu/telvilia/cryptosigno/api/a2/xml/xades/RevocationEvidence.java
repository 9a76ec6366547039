/*
 * Reads the embedded revocation data of a RevocationValues element: each EncapsulatedCRLValue is
 * decoded with CertificateEvidence.decode and parsed as an X.509 CRL, and each
 * EncapsulatedOCSPValue is decoded the same way and wrapped in an OcspResponse.
 */
package hu.telvilia.cryptosigno.api.a2.xml.xades;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.util.Collection;

import org.w3c.dom.Element;

import hu.telvilia.cryptosigno.api.a2.ocsp.objects.OcspResponse;
import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;

/**
 * The CRLs and OCSP responses of a XAdES RevocationValues element (EncapsulatedCRLValue and
 * EncapsulatedOCSPValue children).
 */
public class RevocationEvidence {

	private final X509CRL[] crls;

	private final OcspResponse[] ocspResponses;

	public RevocationEvidence(Element revocationValues, String baseDir) throws Exception {
		Collection<Element> values = XMLSignatureBase.findElementsNS(revocationValues, "*", "EncapsulatedCRLValue");
		crls = new X509CRL[values.size()];
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		int i = 0;
		for (Element e : values)
			crls[i++] = (X509CRL) cf.generateCRL(new ByteArrayInputStream(CertificateEvidence.decode(e)));
		values = XMLSignatureBase.findElementsNS(revocationValues, "*", "EncapsulatedOCSPValue");
		ocspResponses = new OcspResponse[values.size()];
		// The counter must restart here: with two CRLs and one OCSP value, i would still be 2 and
		// would overrun the one-slot OCSP array.
		i = 0;
		for (Element e : values)
			ocspResponses[i++] = new OcspResponse(CertificateEvidence.decode(e));
	}

	public X509CRL[] getCRLs() {
		return crls;
	}

	public OcspResponse[] getOcspResponses() {
		return ocspResponses;
	}
}
