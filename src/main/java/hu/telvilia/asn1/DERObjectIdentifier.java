/*
 * Wraps a Bouncy Castle ASN1ObjectIdentifier, which the constructor parses from a dotted string,
 * and returns that object unchanged as its primitive.
 */
package hu.telvilia.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;

/**
 * An OBJECT IDENTIFIER given in dotted form.
 */
public class DERObjectIdentifier extends ASN1Encodable
{
	private final ASN1ObjectIdentifier oid;

	public DERObjectIdentifier(String identifier)
	{
		oid = new ASN1ObjectIdentifier(identifier);
	}

	public ASN1Primitive toASN1Primitive()
	{
		return oid;
	}
}
