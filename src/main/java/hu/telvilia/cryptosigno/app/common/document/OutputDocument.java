package hu.telvilia.cryptosigno.app.common.document;

/**
 * Where a signed or verified document is written.
 */
public class OutputDocument {
}
