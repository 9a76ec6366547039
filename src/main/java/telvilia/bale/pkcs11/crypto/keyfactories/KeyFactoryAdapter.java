package telvilia.bale.pkcs11.crypto.keyfactories;

import java.security.KeyFactory;
import java.security.KeyFactorySpi;
import java.security.Provider;

/**
 * A KeyFactory over a given KeyFactorySpi, for keys that encode themselves through this provider's factories.
 */
public class KeyFactoryAdapter extends KeyFactory
{
	public KeyFactoryAdapter(KeyFactorySpi keyFactorySpi, Provider provider, String algorithm)
	{
		super(keyFactorySpi, provider, algorithm);
	}
}
