package hu.telvilia.cryptosigno.api.a2.xml.objects;

import java.security.MessageDigest;

/**
 * A message digest engine handed to the XML signature code.
 */
public class A2XmlMessageDigest {

	private final MessageDigest digest;

	public A2XmlMessageDigest(MessageDigest digest) {
		this.digest = digest;
	}
}
