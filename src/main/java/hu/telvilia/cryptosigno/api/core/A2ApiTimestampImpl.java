package hu.telvilia.cryptosigno.api.core;

/**
 * The time-stamp session of the control; it owns the OCSP requests for the TSA certificate (SessionOcspRequest) and the digest factories of its responses (TimestampDigestFactory).
 */
class A2ApiTimestampImpl {
}
