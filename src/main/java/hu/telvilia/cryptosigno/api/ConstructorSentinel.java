package hu.telvilia.cryptosigno.api;

/**
 * Marker type used as an extra last parameter of package-level constructors,
 * so that they cannot be called from outside the package.
 */
class ConstructorSentinel
{
}
