package hu.telvilia.cryptosigno.api.a2.xml.dsig;

/**
 * What a verification may use besides the document. Only a type in the API.
 */
public class VerificationEnvironment {
}
