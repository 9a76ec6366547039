package hu.telvilia.cryptosigno.api.a2.xml.objects;

/**
 * Creates message digest engines.
 */
public interface MessageDigestFactory {
}
