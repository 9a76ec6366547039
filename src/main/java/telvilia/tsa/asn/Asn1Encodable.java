/*
 * Objects that can convert themselves to and from ASN.1 collection objects.
 */
package telvilia.tsa.asn;

public interface Asn1Encodable
{
    public Asn1Collection toAsn1Object() throws CodingException;
    public void decode(Asn1Collection obj) throws CodingException;
}
