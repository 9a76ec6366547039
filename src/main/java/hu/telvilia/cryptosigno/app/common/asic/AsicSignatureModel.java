package hu.telvilia.cryptosigno.app.common.asic;

/**
 * A signature model that an ASiC container can sign (AsicSignable).
 */
public interface AsicSignatureModel {
}
