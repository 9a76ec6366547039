package hu.telvilia.cryptosigno.api.ades;

/**
 * The parameters of a CAdES signature verification.
 */
public class AdESVerifyContext {
}
