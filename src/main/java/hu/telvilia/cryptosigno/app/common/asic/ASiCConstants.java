package hu.telvilia.cryptosigno.app.common.asic;

/**
 * Constants of the ASiC container classes (ASiCManifest, AsicXadesSignature).
 */
public interface ASiCConstants {
}
