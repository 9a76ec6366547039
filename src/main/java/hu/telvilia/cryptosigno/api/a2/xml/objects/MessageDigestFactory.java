package hu.telvilia.cryptosigno.api.a2.xml.objects;

import java.security.GeneralSecurityException;

/**
 * Creates message digest engines, by default or for an algorithm name.
 */
public interface MessageDigestFactory {

	A2XmlMessageDigest create() throws GeneralSecurityException;

	A2XmlMessageDigest createDigest(String algorithm) throws GeneralSecurityException;
}
