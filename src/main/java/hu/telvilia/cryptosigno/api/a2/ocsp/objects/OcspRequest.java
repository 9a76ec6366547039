package hu.telvilia.cryptosigno.api.a2.ocsp.objects;

/**
 * A signed OCSP request (RFC 6960 OCSPRequest). Only a type in the API.
 */
public class OcspRequest {
}
