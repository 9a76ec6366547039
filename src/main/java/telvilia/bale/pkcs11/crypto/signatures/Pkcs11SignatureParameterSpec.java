package telvilia.bale.pkcs11.crypto.signatures;

import java.security.spec.AlgorithmParameterSpec;

import telvilia.bale.pkcs11.bridge.parameters.RSAPkcsPssParameters;

/**
 * Carries the PSS parameters (hash, MGF, salt length) that a PSS signature sets on its mechanism.
 */
public class Pkcs11SignatureParameterSpec implements AlgorithmParameterSpec
{
	protected RSAPkcsPssParameters parameters;

	public Pkcs11SignatureParameterSpec(RSAPkcsPssParameters parameters)
	{
		this.parameters = parameters;
	}

	public RSAPkcsPssParameters getParameters()
	{
		return parameters;
	}
}
