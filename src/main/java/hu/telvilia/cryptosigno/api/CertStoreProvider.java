/*
 * Lets a holder of certificates be handed to JCA path building as a CertStore, or read back as a
 * raw collection.
 */
package hu.telvilia.cryptosigno.api;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertStore;
import java.util.Collection;

public interface CertStoreProvider {
	/**
	 * CertStore creation can fail with the JCA algorithm and parameter exceptions, which callers
	 * must handle.
	 */
	public abstract CertStore getCertStore() throws NoSuchAlgorithmException, InvalidAlgorithmParameterException;
	public abstract Collection getAll();
}
