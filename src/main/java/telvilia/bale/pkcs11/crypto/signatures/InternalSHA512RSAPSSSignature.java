/*
 * Runs SHA-512 RSA-PSS signing and verification on the token, streaming data through the inherited
 * multi-part update path instead of buffering it. The mechanism is built lazily from a clone of
 * the shared SHA-512 PSS constant, so parameters set on it stay with this object. Its parameters
 * come from a stored spec when there is one, and otherwise from built-in defaults.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.parameters.RSAPkcsPssParameters;

public class InternalSHA512RSAPSSSignature extends Pkcs11Signature{
	  protected static String sha512PssAlgorithmName = "SHA512withRSAPSS";
	  protected Pkcs11SignatureParameterSpec  signatureSpec;
	  protected Mechanism mechanism;
	  @Override
	  protected String getAlgorithmName()
	  {
	    return sha512PssAlgorithmName;
	  }
	  @Override
	  protected Mechanism getMechanism()
	  {
	    if (this.mechanism == null) {
	      this.mechanism = (Mechanism)Mechanism.SHA512_RSA_PKCS_PSS.clone();
	    }
	    // Parameters are applied again on every call, so a spec stored by setAlgorithmSpec reaches
	    // the token only at the next initOperation, not an operation already started.
	    if (this.signatureSpec != null) {
	      this.mechanism.setParameters(this.signatureSpec.getParameters());
	    }
	    if (this.mechanism.getParameters() == null)
	    {
	      RSAPkcsPssParameters parameters = new RSAPkcsPssParameters(
	        Mechanism.SHA512, 4L, 64L);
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
	        "parametersSpec must be type of Pkcs11SignatureParameterSpec!");
	    }
	    this.signatureSpec = ((Pkcs11SignatureParameterSpec)parametersSpec);
	  }
	}
