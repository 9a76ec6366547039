package hu.telvilia.cryptosigno.api.core;

import hu.telvilia.cryptosigno.api.CertPathResult;

import java.security.PublicKey;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

/**
 * Holder of certification path builder and validator results.
 */
class CertPathResultHolder implements CertPathResult {

  /**
   * Certification path builder result.
   */
  private PKIXCertPathBuilderResult builderResult;
  
  /**
   * Certification path builder exception.
   */
  private CertPathBuilderException builderException;

  /**
   * Certification path validator result.
   */
  private PKIXCertPathValidatorResult validatorResult;
  
  /**
   * Certification path validator exception.
   */
  private CertPathValidatorException validatorException;

  /**
   * Sets the builder result.
   * @param builderResult certification path builder result
   */
  void setBuilderResult(PKIXCertPathBuilderResult builderResult) {
    this.builderResult = builderResult;
  }

  /**
   * Sets the builder exception.
   * @param builderException certification path builder exception
   */
  void setBuilderException(CertPathBuilderException builderException) {
    this.builderException = builderException;
  }

  /**
   * Sets the validator result.
   * @param validatorResult certification path validator result
   */
  void setValidatorResult(PKIXCertPathValidatorResult validatorResult) {
    this.validatorResult = validatorResult;
  }

  /**
   * Sets the validator exception.
   * @param validatorException certification path validator exception
   */
  void setValidatorException(CertPathValidatorException validatorException) {
    this.validatorException = validatorException;
  }

  public PKIXCertPathBuilderResult getBuilderResult()
    throws CertPathBuilderException
  {
    if (builderException != null) {
      throw builderException;
    }
    return builderResult;
  }

  public PKIXCertPathValidatorResult getValidatorResult()
    throws CertPathValidatorException
  {
    if (validatorException != null) {
      throw validatorException;
    }
    return validatorResult;
  }

  public X509Certificate getTargetCertificate()
    throws CertPathValidatorException
  {
    try
    {
      return (X509Certificate)getBuilderResult().getCertPath().getCertificates().get(0);
    }
    catch (Exception localException) {
      throw new CertPathValidatorException(localException);
    }
  }

  public PublicKey getPublicKey()
    throws CertPathValidatorException
  {
    return getValidatorResult().getPublicKey();
  }

  public TrustAnchor getTrustAnchor()
    throws CertPathValidatorException
  {
    return getValidatorResult().getTrustAnchor();
  }
}
