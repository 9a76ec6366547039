package hu.telvilia.cryptosigno.api.a2.ocsp;

/**
 * Checks OCSP responses for the API. Only a type in the API.
 */
public interface OcspChecker {
}
