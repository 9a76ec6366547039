package hu.telvilia.cryptosigno.api.a2.xml.dsig;

/**
 * A document holding parallel or counter signatures. Only a type in the API.
 */
public class MultiSignature {
}
