package hu.telvilia.cryptosigno.api.core;

/**
 * The context of a signing key; it owns the key's OCSP requests (KeyedOcspRequest).
 */
class KeyContext {
}
