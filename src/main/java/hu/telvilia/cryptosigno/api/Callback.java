package hu.telvilia.cryptosigno.api;

/**
 * Type that the signing and verifying parameters carry; no member of it is called.
 */
public interface Callback {
}
