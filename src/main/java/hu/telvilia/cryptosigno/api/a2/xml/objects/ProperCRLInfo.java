package hu.telvilia.cryptosigno.api.a2.xml.objects;

/**
 * Where a CRL is found. Only a type in the API.
 */
public class ProperCRLInfo {
}
