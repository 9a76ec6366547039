/*
 * Provides SHA1withRSAPSS: the SHA-1 digest is computed in software and the token signs it with
 * RSA_PKCS_PSS. getMechanism clones the shared PSS mechanism once, reapplies any parameters from a
 * Pkcs11SignatureParameterSpec stored by setAlgorithmSpec, and fills in SHA-1-based defaults when
 * no parameters are set.
 */
package telvilia.bale.pkcs11.crypto.signatures;

import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.parameters.RSAPkcsPssParameters;

/**
 * An external digest signature class.
 * The SHA-1 digest is calculated outside the token
 * and signed by the token with RSA PSS.
 */
public class ExternalSHA1RSAPSSSignature
	extends
		ExternalDigestSignature
{
	protected static String digestName = "SHA";
	protected static String sha1RsaPssName = "SHA1withRSAPSS";
	protected Pkcs11SignatureParameterSpec paramSpec;
	protected Mechanism pssMechanism;
	
	@Override
	protected String getAlgorithmName() {
		return sha1RsaPssName;
	}
	
	@Override
	protected Mechanism getMechanism() {
		if (null == pssMechanism) {
			// Works on a clone so that setting parameters does not touch the shared
			// Mechanism.RSA_PKCS_PSS constant.
			pssMechanism = (Mechanism) Mechanism.RSA_PKCS_PSS.clone();
		}
		// Reapplied on every call, so a later setAlgorithmSpec takes effect on the next mechanism
		// lookup.
		if (paramSpec != null) {
			pssMechanism.setParameters(paramSpec.getParameters());
		}
		// Defaults are used only when neither a spec nor an earlier call supplied parameters.
		if (pssMechanism.getParameters() == null) {
			pssMechanism.setParameters(
				new RSAPkcsPssParameters(
					Mechanism.SHA_1, 1L, 20L
				)
			);
		}
		return pssMechanism;
	}

	@Override
	protected String getDigestName() {
		return digestName;
	}
	
	@Override
	protected void setAlgorithmSpec(
		AlgorithmParameterSpec parametersSpec
	) throws InvalidAlgorithmParameterException {
		// Any other spec type is rejected, and the accepted spec is only stored here; it is read
		// in getMechanism.
		if (!(parametersSpec instanceof Pkcs11SignatureParameterSpec)) {
			throw new InvalidAlgorithmParameterException(
				"parametersSpec must be type of Pkcs11SignatureParameterSpec!"
			);	
		}
		this.paramSpec = (Pkcs11SignatureParameterSpec)parametersSpec;
	}
}
