package hu.telvilia.cryptosigno.api.ades.pdf;

/**
 * The result of an XFA signature verification.
 */
public class XFAVerificationResult {
}
