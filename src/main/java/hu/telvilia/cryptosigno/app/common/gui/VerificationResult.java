package hu.telvilia.cryptosigno.app.common.gui;

import hu.telvilia.cryptosigno.api.a2.xml.dsig.XMLSignatureVerificationResult;

import java.io.File;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertificateException;

/**
 * The outcome of one signature of a verified file: the API's result, or the failure that the
 * verification threw.
 */
public class VerificationResult {

	final File file;

	/** The signature's Id, else its position in the file (#1, #2...). */
	final String name;

	final XMLSignatureVerificationResult result;

	final Throwable error;

	VerificationResult(File file, String name, XMLSignatureVerificationResult result, Throwable error) {
		this.file = file;
		this.name = name;
		this.result = result;
		this.error = error;
	}

	/**
	 * Whether the signature holds; a signer certificate that does not validate, after the
	 * signature itself held, fails it only when strict.
	 */
	boolean isValid(boolean strict) {
		return error == null || (!strict && isCertificateError());
	}

	private boolean isCertificateError() {
		return error instanceof CertificateException || error instanceof CertPathBuilderException;
	}

	/** "Valid", or the failure and its reason. */
	String describe(boolean strict) {
		if (error == null)
			return "Valid";
		String reason = error.getMessage() != null ? error.getMessage() : error.toString();
		return isValid(strict) ? "Valid, certificate not validated: " + reason : "Invalid: " + reason;
	}
}
