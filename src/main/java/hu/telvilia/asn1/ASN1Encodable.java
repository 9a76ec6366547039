package hu.telvilia.asn1;

import org.bouncycastle.asn1.ASN1Primitive;

/**
 * Base of this package's ASN.1 objects; their DER encoding is handed on to Bouncy Castle.
 */
public abstract class ASN1Encodable
{
	public static boolean flag;
	public static boolean controlToggle;

	public abstract ASN1Primitive toASN1Primitive();
}
