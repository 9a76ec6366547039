/*
 * Builds a Bouncy Castle DigestInfo from the digest bytes and this package's AlgorithmIdentifier.
 * That identifier is turned back into Bouncy Castle's type through getInstance on its primitive.
 */
package hu.telvilia.asn1.x509;

import org.bouncycastle.asn1.ASN1Primitive;

import hu.telvilia.asn1.ASN1Encodable;

/**
 * DigestInfo ::= SEQUENCE { digestAlgorithm AlgorithmIdentifier, digest OCTET STRING }.
 */
public class DigestInfo extends ASN1Encodable
{
	private final org.bouncycastle.asn1.x509.DigestInfo digestInfo;

	public DigestInfo(AlgorithmIdentifier algId, byte[] digest)
	{
		digestInfo = new org.bouncycastle.asn1.x509.DigestInfo(
			org.bouncycastle.asn1.x509.AlgorithmIdentifier.getInstance(algId.toASN1Primitive()), digest);
	}

	public ASN1Primitive toASN1Primitive()
	{
		return digestInfo.toASN1Primitive();
	}
}
