/*
 * Signs and verifies with the token's RSA-PSS mechanism in one shot, buffering the whole input.
 * The mechanism is a lazily made clone of the shared PSS constant, so parameters set on it stay
 * with this object. They come from a stored spec when there is one, and otherwise from SHA-1 based
 * defaults.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.parameters.RSAPkcsPssParameters;

public class RSAPSSSignature extends Pkcs11BufferedSignature
{
  protected static String rawRsaPssAlgorithmName = "RawRSAPSS";
  protected Pkcs11SignatureParameterSpec  signatureSpec;
  protected Mechanism mechanism;
  
  @Override
  protected String getAlgorithmName()
  {
    return rawRsaPssAlgorithmName;
  }
  
  @Override
  protected Mechanism getMechanism()
  {
    if (this.mechanism == null) {
      this.mechanism = (Mechanism)Mechanism.RSA_PKCS_PSS.clone();
    }
    // Applied again on every call, so a spec given after init takes effect only when the next
    // initOperation fetches the mechanism.
    if (this.signatureSpec != null) {
      this.mechanism.setParameters(this.signatureSpec.getParameters());
    }
    if (this.mechanism.getParameters() == null)
    {
      RSAPkcsPssParameters parameters = new RSAPkcsPssParameters(
       Mechanism.SHA_1, 1L, 20L);
      this.mechanism.setParameters(parameters);
    }
    return this.mechanism;
  }
  
  @Override
  protected void setAlgorithmSpec(AlgorithmParameterSpec parametersSpec)
    throws InvalidAlgorithmParameterException
  {
    if (!(parametersSpec instanceof Pkcs11SignatureParameterSpec)) {
      throw new InvalidAlgorithmParameterException(
        "algorithmparameterspec must be instance of Pkcs11SignatureParameterSpec");
    }
    this.signatureSpec = ((Pkcs11SignatureParameterSpec)parametersSpec);
  }
}
