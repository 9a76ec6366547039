package hu.telvilia.cryptosigno.api.a2.xml.dsig;

/**
 * The transforms of a signature reference. Only named as a type here (ElementReference's
 * getTransforms); no caller reads its content.
 */
public class Transforms {
}
