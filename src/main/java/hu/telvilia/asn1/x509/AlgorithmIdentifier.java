/*
 * Adapts this package's encodable types to Bouncy Castle's AlgorithmIdentifier. The constructor
 * casts the OID's primitive to ASN1ObjectIdentifier and puts DERNull in place of null parameters,
 * so the encoding always carries a parameters field; DigestInfo reads it back through
 * toASN1Primitive.
 */
package hu.telvilia.asn1.x509;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERNull;

import hu.telvilia.asn1.ASN1Encodable;
import hu.telvilia.asn1.DERObjectIdentifier;

/**
 * AlgorithmIdentifier ::= SEQUENCE { algorithm OID, parameters ANY }; null parameters are
 * written as an ASN.1 NULL.
 */
public class AlgorithmIdentifier extends ASN1Encodable
{
	private final org.bouncycastle.asn1.x509.AlgorithmIdentifier algId;

	public AlgorithmIdentifier(DERObjectIdentifier objectId, ASN1Encodable parameters)
	{
		algId = new org.bouncycastle.asn1.x509.AlgorithmIdentifier(
			(org.bouncycastle.asn1.ASN1ObjectIdentifier) objectId.toASN1Primitive(),
			parameters == null ? DERNull.INSTANCE : parameters.toASN1Primitive());
	}

	public ASN1Primitive toASN1Primitive()
	{
		return algId.toASN1Primitive();
	}
}
