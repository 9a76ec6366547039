/*
 * Carries the PKIX builder and validator results of one certification path check, set by package
 * code, and reads the target certificate from the builder result and the public key and trust
 * anchor from the validator result.
 */
package hu.telvilia.cryptosigno.app.common;

import java.security.PublicKey;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

class CertPathResult implements hu.telvilia.cryptosigno.api.CertPathResult {

	private PKIXCertPathBuilderResult   builderResult;
	void setBuilderResult(PKIXCertPathBuilderResult result)		{ builderResult=result; }
	public PKIXCertPathBuilderResult   getBuilderResult()   	throws CertPathBuilderException   { return builderResult; }

	private PKIXCertPathValidatorResult validatorResult;
	void setValidatorResult(PKIXCertPathValidatorResult result) { validatorResult=result; }
	public PKIXCertPathValidatorResult getValidatorResult() 	throws CertPathValidatorException { return validatorResult; }

	public X509Certificate getTargetCertificate() throws CertPathValidatorException {
		// Index 0 is the target, as X.509 paths run from the target toward the anchor; an unset
		// builder result, an empty path or a failed cast is rethrown as
		// CertPathValidatorException.
		try { return (X509Certificate) getBuilderResult().getCertPath().getCertificates().get(0); }
		catch (Exception e)        { throw new CertPathValidatorException(e);           }
	}
	public PublicKey getPublicKey() throws CertPathValidatorException { return getValidatorResult().getPublicKey(); }
	public TrustAnchor getTrustAnchor() throws CertPathValidatorException { return getValidatorResult().getTrustAnchor(); }
}
