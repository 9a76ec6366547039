package hu.telvilia.cryptosigno.api.a2.policy;

/**
 * The signature policy that the control holds for its signatures.
 */
public class SignaturePolicy {
}
