/*
 * Provides SHA1withRSAPSS on Pkcs11Signature. setAlgorithmSpec rejects null and anything that is
 * not a Pkcs11SignatureParameterSpec. Each getMechanism call copies the stored spec's parameters
 * into the mechanism, so a spec set before signing takes effect.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.parameters.RSAPkcsPssParameters;

public class InternalSHA1RSAPSSSignature extends Pkcs11Signature {

	protected static String algorithmName = "SHA1withRSAPSS";

	protected Pkcs11SignatureParameterSpec signatureParameterSpec;
	protected Mechanism mechanism;

	@Override
	protected String getAlgorithmName() {
		return algorithmName;
	}

	@Override
	protected Mechanism getMechanism() {
		if (mechanism == null) {
			// The constant is cloned once, so setParameters changes only this instance's copy and
			// never the shared SHA1_RSA_PKCS_PSS constant.
			mechanism = (Mechanism) Mechanism.SHA1_RSA_PKCS_PSS.clone();
		}
		if (signatureParameterSpec != null) {
			mechanism.setParameters(signatureParameterSpec.getParameters());
		}
		// This branch is reached when there is no spec, or when the spec's getParameters returned
		// null. The fixed defaults then stay in place until a spec supplies parameters.
		if (mechanism.getParameters() == null) {
			RSAPkcsPssParameters mechanismParameters = new RSAPkcsPssParameters(Mechanism.SHA_1, 1L, 20L);
			mechanism.setParameters(mechanismParameters);
		}

		return mechanism;
	}

	@Override
	protected void setAlgorithmSpec(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {

		if (!(params instanceof Pkcs11SignatureParameterSpec)) {
			throw new InvalidAlgorithmParameterException("parametersSpec must be type of Pkcs11SignatureParameterSpec!");
		} else {
			signatureParameterSpec = (Pkcs11SignatureParameterSpec) params;
		}
	}
}
