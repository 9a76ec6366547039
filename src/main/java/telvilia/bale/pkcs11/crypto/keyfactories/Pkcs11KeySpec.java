package telvilia.bale.pkcs11.crypto.keyfactories;

import java.security.spec.KeySpec;

import telvilia.bale.pkcs11.crypto.TokenManager;

/**
 * Key material for this provider's key factories: a JCA key spec, the token to create the key on, a
 * template with extra attributes of the key object, and the kind of session to use.
 */
public class Pkcs11KeySpec implements KeySpec
{
	protected KeySpec keySpec;
	protected TokenManager tokenManager;
	protected telvilia.bale.pkcs11.bridge.objects.Object keyTemplate;
	protected boolean useROSession;
	protected boolean useUserSession;

	public Pkcs11KeySpec(KeySpec keySpec, TokenManager tokenManager, telvilia.bale.pkcs11.bridge.objects.Object keyTemplate,
			boolean useROSession, boolean useUserSession)
	{
		this.keySpec = keySpec;
		this.tokenManager = tokenManager;
		this.keyTemplate = keyTemplate;
		this.useROSession = useROSession;
		this.useUserSession = useUserSession;
	}

	public KeySpec getKeySpec()
	{
		return keySpec;
	}

	public TokenManager getTokenManager()
	{
		return tokenManager;
	}

	public telvilia.bale.pkcs11.bridge.objects.Object getKeyTemplate()
	{
		return keyTemplate;
	}

	public boolean isUseROSession()
	{
		return useROSession;
	}

	public boolean isUseUserSession()
	{
		return useUserSession;
	}
}
