/*
 * Exposes the outcome of PKIX certification path processing: the builder result, the validator
 * result, and the target certificate, public key and trust anchor.
 */
package hu.telvilia.cryptosigno.api;

import java.security.PublicKey;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

public interface CertPathResult {
	/**
	 * The builder getter declares CertPathBuilderException, so a failed path build may surface at
	 * this call rather than earlier.
	 */
	public abstract PKIXCertPathBuilderResult getBuilderResult() throws CertPathBuilderException;
	public abstract PKIXCertPathValidatorResult getValidatorResult() throws CertPathValidatorException;
	/**
	 * The remaining getters declare CertPathValidatorException, so they may fail when path
	 * validation failed.
	 */
	public abstract X509Certificate getTargetCertificate() throws CertPathValidatorException;
	public abstract PublicKey getPublicKey() throws CertPathValidatorException;
	public abstract TrustAnchor getTrustAnchor() throws CertPathValidatorException;
}
