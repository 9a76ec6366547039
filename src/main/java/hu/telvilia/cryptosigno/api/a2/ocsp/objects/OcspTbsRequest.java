package hu.telvilia.cryptosigno.api.a2.ocsp.objects;

/**
 * The to-be-signed part of an OCSP request (RFC 6960 TBSRequest). Only a type in the API.
 */
public class OcspTbsRequest {
}
