package hu.telvilia.cryptosigno.api.ades;

import hu.telvilia.cryptosigno.api.BadApiUsageException;
import hu.telvilia.cryptosigno.api.a2.policy.SignaturePolicy;

/**
 * The signing policy of an AdES signature: a copy of an XML signing policy.
 */
public class AdESSignaturePolicy extends SignaturePolicy
{

	public AdESSignaturePolicy(SignaturePolicy policy) throws BadApiUsageException
	{
		super(policy);
	}
}
