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
   * @param paramPKIXCertPathBuilderResult certification path builder result
   */
  void setBuilderResult(PKIXCertPathBuilderResult paramPKIXCertPathBuilderResult) {
    builderResult = paramPKIXCertPathBuilderResult;
  }

  /**
   * Sets the builder exception.
   * @param paramCertPathBuilderException certification path builder exception
   */
  void setBuilderException(CertPathBuilderException paramCertPathBuilderException) {
    builderException = paramCertPathBuilderException;
  }

  /**
   * Sets the validator result.
   * @param paramPKIXCertPathValidatorResult certification path validator result
   */
  void setValidatorResult(PKIXCertPathValidatorResult paramPKIXCertPathValidatorResult) {
    validatorResult = paramPKIXCertPathValidatorResult;
  }

  /**
   * Sets the validator exception.
   * @param paramCertPathValidatorException certification path validator exception
   */
  void setValidatorException(CertPathValidatorException paramCertPathValidatorException) {
    validatorException = paramCertPathValidatorException;
  }

  public PKIXCertPathBuilderResult getBuilderResult()
    throws CertPathBuilderException
  {
    return builderResult;
  }

  public PKIXCertPathValidatorResult getValidatorResult()
    throws CertPathValidatorException
  {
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
