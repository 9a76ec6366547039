package hu.telvilia.cryptosigno.api.ades;

/**
 * The result of a CAdES signature verification.
 */
public class AdESVerificationResult {
}
