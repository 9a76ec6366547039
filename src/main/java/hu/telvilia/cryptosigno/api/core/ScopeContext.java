package hu.telvilia.cryptosigno.api.core;

/**
 * The context of a verification scope; it owns the scope's OCSP requests (ScopedOcspRequest).
 */
class ScopeContext {
}
