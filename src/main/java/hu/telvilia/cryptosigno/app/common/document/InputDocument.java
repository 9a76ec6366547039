package hu.telvilia.cryptosigno.app.common.document;

/**
 * A document to sign or verify.
 */
public class InputDocument {
}
