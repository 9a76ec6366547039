/*
 * Decodes an attribute SEQUENCE from a generic Asn1Collection into its type OID and a list of
 * per-value objects, and rebuilds the SEQUENCE from them. decode checks the shape and keeps the
 * type. It then wraps each member of the SET in a TypedAttribute made for that type. toAsn1Object
 * turns each stored value back into a component of a new SET and places that SET after the type.
 */
package telvilia.tsa.asn.common;

import java.util.Vector;

import telvilia.tsa.asn.Asn1Collection;
import telvilia.tsa.asn.Asn1Encodable;
import telvilia.tsa.asn.Asn1ObjectIdentifier;
import telvilia.tsa.asn.Asn1Sequence;
import telvilia.tsa.asn.Asn1Set;
import telvilia.tsa.asn.CodingException;

/**
 * An attribute (X.501, as in CMS): SEQUENCE { type OBJECT IDENTIFIER, values SET OF ANY }.
 */
public class Attribute
    implements Asn1Encodable
{
    protected Asn1ObjectIdentifier type;
    protected Vector values = new Vector();

    public Attribute(Asn1Collection seq)
        throws CodingException
    {
        decode(seq);
    }

    public Asn1ObjectIdentifier getType()
    {
        return type;
    }

    public void decode(Asn1Collection seq)
        throws CodingException
    {
        // The input must hold exactly two components, and the first must be an OID; anything else,
        // including an invalid collection, is rejected before any field changes.
        if (!seq.isValid() || seq.countComponents() != 2 || !(seq.getComponent(0) instanceof Asn1ObjectIdentifier))
            throw new CodingException("not an Attribute: " + seq);
        type = (Asn1ObjectIdentifier) seq.getComponent(0);
        Asn1Collection set = seq.getComponent(1);
        // Cleared first so that a second decode on the same object replaces the values instead of
        // adding to them.
        values.removeAllElements();
        for (int i = 0; i < set.countComponents(); i++)
        {
            TypedAttribute value = new TypedAttribute(type);
            value.decode(set.getComponent(i));
            values.addElement(value);
        }
    }

    public Asn1Collection toAsn1Object()
        throws CodingException
    {
        Asn1Set set = new Asn1Set();
        for (int i = 0; i < values.size(); i++)
            set.addComponent(((AttributeValue) values.elementAt(i)).toAsn1Object());
        Asn1Sequence seq = new Asn1Sequence();
        seq.addComponent(type);
        seq.addComponent(set);
        return seq;
    }

    public String toString()
    {
        return type.getName() + " " + values;
    }
}
