/*
 * Pairs an attribute type identifier with an uninterpreted ASN.1 collection: decode stores the
 * collection unchanged and toAsn1Object hands back that same reference, so the value passes
 * through without being parsed.
 */
package telvilia.tsa.asn.common;

import telvilia.tsa.asn.Asn1Collection;
import telvilia.tsa.asn.Asn1ObjectIdentifier;

/**
 * Class representing a typed attribute value to be found within
 * an instance of an Attribute structure.
 */
public class TypedAttribute extends AttributeValue
{
	private Asn1ObjectIdentifier   type;
	private Asn1Collection value;

	public TypedAttribute(Asn1ObjectIdentifier type)
	{
		this.type = type;
	}

	public String getName() 
	{
		return type.getOID();
	}

	public Asn1ObjectIdentifier getAttributeType()
	{
		return type;
	}

	public void decode(Asn1Collection value)
	{
		this.value = value;
	}

	/**
	 * Returns null until decode has been called.
	 */
	public Asn1Collection toAsn1Object()
	{
		return value;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();

		buf.append(label);
		// Needs a prior decode call, since value is otherwise null here.
		buf.append(value.toString());
		buf.append("\n"); //$NON-NLS-1$
		
		return buf.toString();
	}
        private static final String label =
	 "".intern();
}
