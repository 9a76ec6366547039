package hu.telvilia.cryptosigno.api.core;

import hu.telvilia.cryptosigno.api.ApiException;
import hu.telvilia.cryptosigno.api.a2.signature.data.SignedData;

import java.security.SignatureException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Signature verification service.
 */
class SignatureVerifier extends hu.telvilia.cryptosigno.api.a2.signature.SignatureVerifierBase
{

	/**
	 * Reference to the (mutable) context.
	 */
	private A2ApiControlImpl control;

	/**
	 * Instantiates the signature verifier object.
	 * @param control context
	 */
	SignatureVerifier(A2ApiControl control) {
		this.control = ((A2ApiControlImpl)control);
	}

	/**
	 * Verifies the signature of the given signed data object.
	 * 
	 * @param data
	 *            signed data object
	 * @throws ClassCastException
	 *             cast exception
	 * @throws CertificateException
	 *             certificate exception
	 * @throws SignatureException
	 *             signature exception
	 * @throws ApiException
	 *             core exception
	 * @throws CertPathBuilderException
	 *             builder exception
	 * @throws CertPathValidatorException
	 *             validator exception
	 */
	public void verify(SignedData data) throws ClassCastException, CertificateException,
			SignatureException, ApiException, CertPathBuilderException,
			CertPathValidatorException {

		verifyAt(data, null);
	}

	/**
	 * Verifies the signature of the given signed data object at the given time.
	 * 
	 * @param data
	 *            signed data object
	 * @param date
	 *            validation time
	 * @throws ClassCastException
	 *             cast exception
	 * @throws CertificateException
	 *             certificate exception
	 * @throws SignatureException
	 *             signature exception
	 * @throws ApiException
	 *             core exception
	 * @throws CertPathBuilderException
	 *             builder exception
	 * @throws CertPathValidatorException
	 *             validator exception
	 */
	public void verifyAt(SignedData data, Date date) throws ClassCastException,
			CertificateException, SignatureException, ApiException,
			CertPathBuilderException, CertPathValidatorException {

		boolean validateCertificates = !control.isCertificateValidationDisabled();
		verifyAtTime(data, date, validateCertificates);
	}

	/**
	 * Verifies the signature of the given signed data object at the given time.
	 * 
	 * @param data
	 *            signed data object
	 * @param date
	 *            validation time
	 * @param validateCertificates
	 *            flag passed on to the certificate validation
	 * @throws ClassCastException
	 *             cast exception
	 * @throws CertificateException
	 *             certificate exception
	 * @throws SignatureException
	 *             signature exception
	 * @throws ApiException
	 *             core exception
	 * @throws CertPathBuilderException
	 *             builder exception
	 * @throws CertPathValidatorException
	 *             validator exception
	 */
	void verifyAtTime(SignedData data, Date date, boolean validateCertificates)
			throws ClassCastException, CertificateException, SignatureException,
			ApiException, CertPathBuilderException,
			CertPathValidatorException {

		doVerify(data, date, validateCertificates, (List) null, (List) null);
	}

	/**
	 * Verifies the signature of the given signed data object at the given time.
	 * 
	 * @param data
	 *            signed data object
	 * @param date
	 *            validation time
	 * @param validateCertificates
	 *            flag passed on to the certificate validation
	 * @param certificateList
	 *            additional certificates
	 * @param crlList
	 *            additional CRLs
	 * @throws ClassCastException
	 *             cast exception
	 * @throws CertificateException
	 *             certificate exception
	 * @throws SignatureException
	 *             signature exception
	 * @throws ApiException
	 *             core exception
	 * @throws CertPathBuilderException
	 *             builder exception
	 * @throws CertPathValidatorException
	 *             validator exception
	 */
	void doVerify(SignedData data, Date date,
			boolean validateCertificates, List certificateList, List crlList)
			throws ClassCastException, CertificateException, SignatureException,
			ApiException, CertPathBuilderException, CertPathValidatorException {

		checkNotNull(data);

		if (date == null) {
			date = control.clock.now();
		}

		control.beginOperation(strings[0]);
		try {
			Collection certificates = control.certificateStore.getCertificates();
			if (control.getA2ApiModel().getSigModel().hasSubjectCertificate()) {
				certificates.add(control.getA2ApiModel().getSigModel().getSubjectCertificate());
			}
			if (certificateList != null && certificateList.size() > 0) {
				certificates.addAll(certificateList);
			}
			Collection crls = control.crlStore.getCrls();
			if (crlList != null && crlList.size() > 0) {
				crls.addAll(crlList);
			}

			verifySignature(data, date,
					certificates, crls);

			// additionally check the certificates included in the document
			X509Certificate subjectCertificate = this.getSignerCertificate();
			control.certificateValidator.validate(subjectCertificate,
					date, -1, validateCertificates,
					(Vector) null);

			X509Certificate issuerCertificate = this.getIssuerCertificate();
			control.certificateValidator.validate(issuerCertificate,
					date, -1, validateCertificates,
					(Vector) null);

		} finally {
			control.endOperation(strings[0]);
		}
	}

	/**
	 * Checks if a given signed data object ({@link SignedData}) is null.
	 * 
	 * @param data
	 *            signed data object
	 * @throws NullPointerException
	 *             null pointer exception
	 * @throws CertificateException
	 *             certificate exception
	 */
	void checkNotNull(SignedData data) throws NullPointerException,
			CertificateException
	{
		if (data == null)
			throw new NullPointerException(strings[1]);
	}

	private static final String[] strings = new String[2];
	static Log log;

	static
	{
		strings[0] = decode("");
		strings[1] = decode("");
		log = LogFactory.getLog(decode(""));
	}

	/**
	 * Reverses the XOR encoding of an embedded string.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 65;
				break;
			case 1:
				key = 39;
				break;
			case 2:
				key = 12;
				break;
			case 3:
				key = 3;
				break;
			default:
				key = 70;
				break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
