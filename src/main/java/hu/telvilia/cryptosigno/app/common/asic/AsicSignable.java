package hu.telvilia.cryptosigno.app.common.asic;

/**
 * Jelölő interfész.
 */
public interface AsicSignable extends AsicSignatureModel{

}
