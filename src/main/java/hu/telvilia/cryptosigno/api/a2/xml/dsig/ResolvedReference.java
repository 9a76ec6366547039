package hu.telvilia.cryptosigno.api.a2.xml.dsig;

/**
 * A signature reference resolved to its target.
 */
public abstract class ResolvedReference {

    public ResolvedReference() {
    }
}
