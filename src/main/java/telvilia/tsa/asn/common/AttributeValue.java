package telvilia.tsa.asn.common;

import telvilia.tsa.asn.Asn1Encodable;

/**
 * A value of an Attribute, encoded and decoded as an ASN.1 value.
 */
public abstract class AttributeValue
    implements Asn1Encodable
{
    /** The name of the value's attribute type. */
    public abstract String getName();
}
