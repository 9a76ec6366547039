package hu.telvilia.cryptosigno.api.a2.xml.dsig;

/**
 * A document being signed or verified by a factory. Only a type in the factory's API.
 */
public class SignedDocument {
}
