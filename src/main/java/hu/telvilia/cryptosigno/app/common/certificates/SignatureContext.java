package hu.telvilia.cryptosigno.app.common.certificates;

/**
 * What a resolved reference belongs to: the control and signature model of a signature
 * (see {@link ControlContext}).
 */
public interface SignatureContext {
}
