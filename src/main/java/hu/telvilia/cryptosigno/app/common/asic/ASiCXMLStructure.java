package hu.telvilia.cryptosigno.app.common.asic;

/**
 * Names of the XML structure of an ASiC manifest (ASiCManifest).
 */
public interface ASiCXMLStructure {
}
