package hu.telvilia.cryptosigno.api.ades;

/**
 * The parameters of a CAdES signature to create.
 */
public class AdESSignContext {
}
