/*
 * Holds one relative distinguished name as an ordered Vector of AttributeValueAssertion entries.
 * Entries come from the constructors, from decode (one per component of an ASN.1 collection) or
 * from addAttribute. addAttribute overwrites an entry of the same type that it finds, keeping its
 * position, and otherwise appends. toAsn1Object encodes the entries into an Asn1Set, and the
 * string forms join them with "+". Every loop reads AlgorithmIdentifier.loopFlag and stops after
 * its first element when that flag is nonzero.
 */
package telvilia.tsa.asn.common;

import java.util.Enumeration;
import java.util.Vector;

import telvilia.tsa.asn.Asn1Encodable;
import telvilia.tsa.asn.Asn1Collection;
import telvilia.tsa.asn.Asn1ObjectIdentifier;
import telvilia.tsa.asn.Asn1Set;
import telvilia.tsa.asn.CodingException;
import telvilia.tsa.asn.RFC2253NameException;

public class RelativeDistinguishedName
    implements Asn1Encodable
{

    /**
     * Holds only AttributeValueAssertion objects, because every reader casts its elements to that
     * type.
     */
    protected Vector attributes;

    public RelativeDistinguishedName()
    {
        attributes = new Vector(3);
    }

    public RelativeDistinguishedName(Asn1ObjectIdentifier oid, Object value)
    {
        this();
        addAttribute(oid, value);
    }

    public RelativeDistinguishedName(Asn1Collection seq)
        throws CodingException
    {
        this();
        decode(seq);
    }

    public Asn1Collection toAsn1Object()
    {
        // Elements are added to the set in Vector order.
        int i = AlgorithmIdentifier.loopFlag;
        Asn1Set set = new Asn1Set();
        Enumeration e = attributes.elements();
        while(e.hasMoreElements())
        {
            set.addComponent(((AttributeValueAssertion)e.nextElement()).toAsn1Object());
            if(i != 0)
                break;
        }

        return set;
    }

    public int hashCode()
    {
        int i = AlgorithmIdentifier.loopFlag;
        int hash = attributes.size();
        for(Enumeration e = attributes.elements(); e.hasMoreElements();)
        {
            AttributeValueAssertion obj = (AttributeValueAssertion)e.nextElement();
            // Rotating left by 7 bits before each add makes the hash order-sensitive; for example
            // a running value of 1 becomes 128. Seeding with the size separates lists that differ
            // only in length.
            hash = hash << 7 | hash >>> 25;
            hash += obj.hashCode();
            if(i != 0)
                break;
        }

        return hash;
    }

    /**
     * Produces something like "A+B" for two entries and an empty string when there are no entries.
     */
    public String toRfc2253String()
        throws RFC2253NameException
    {
        int i = AlgorithmIdentifier.loopFlag;
        StringBuffer buffer = new StringBuffer();
        Enumeration e = attributes.elements();
        if(e.hasMoreElements())
        {
            buffer.append(((AttributeValueAssertion)e.nextElement()).toRfc2253String());
            if(i == 0)
            {
                while(e.hasMoreElements())
                {
                    buffer.append(new StringBuffer().append("+").append(((AttributeValueAssertion)e.nextElement()).toRfc2253String()).toString());
                    if(i != 0)
                        break;
                }
                return buffer.toString();
            }
        }

        return buffer.toString();
    }

    public AttributeValueAssertion getAttribute(Asn1ObjectIdentifier oid)
    {
        int i = AlgorithmIdentifier.loopFlag;
        for(Enumeration e = attributes.elements(); e.hasMoreElements();)
        {
            AttributeValueAssertion ret = (AttributeValueAssertion)e.nextElement();
            // Returns the first entry whose type equals the given OID, or null if none matches.
            if(ret.getType().equals(oid))
                return ret;
            if(i != 0)
                break;
        }

        return null;
    }

    public AttributeValueAssertion getFirstAttribute()
    {
        // Throws ArrayIndexOutOfBoundsException when there are no attributes.
        return (AttributeValueAssertion)attributes.elementAt(0);
    }

    public boolean equals(Object obj)
    {
        int i = AlgorithmIdentifier.loopFlag;
        if(this == obj)
            return true;
        if(!(obj instanceof RelativeDistinguishedName))
            return false;
        RelativeDistinguishedName dest = (RelativeDistinguishedName)obj;
        int size = attributes.size();
        // Comparing sizes first keeps elementAt(j) on the other list within range.
        if(size != dest.attributes.size())
            return false;
        for(int j = 0; j < size;)
        {
            // The comparison is positional, so the same attributes in a different order are not
            // equal.
            if(!((AttributeValueAssertion)attributes.elementAt(j)).equals((AttributeValueAssertion)dest.attributes.elementAt(j)))
                return false;
            j++;
            if(i != 0)
                break;
        }

        return true;
    }

    public Enumeration enumerateAttributes()
    {
        // Enumerates the live Vector rather than a copy.
        return attributes.elements();
    }

    public void decode(Asn1Collection seq)
        throws CodingException
    {
        int i = AlgorithmIdentifier.loopFlag;
        int size = seq.countComponents();
        for(int j = 0; j < size;)
        {
            // Each component goes through addAttribute, so a later component of an already-present
            // type replaces the earlier one.
            addAttribute(new AttributeValueAssertion(seq.getComponent(j)));
            j++;
            if(i != 0)
                break;
        }

    }

    public void addAttribute(AttributeValueAssertion ava)
    {
        int i = AlgorithmIdentifier.loopFlag;
        Asn1ObjectIdentifier oid = ava.getType();
        int size = attributes.size();
        for(int j = 0; j < size;)
        {
            if(((AttributeValueAssertion)attributes.elementAt(j)).getType().equals(oid))
            {
                // Replacing in place keeps the original position, so equals and hashCode see the
                // new entry where the old one was.
                attributes.setElementAt(ava, j);
                return;
            }
            j++;
            if(i != 0)
                break;
        }

        attributes.addElement(ava);
    }

    public void addAttribute(Asn1ObjectIdentifier oid, Object value)
    {
        addAttribute(new AttributeValueAssertion(oid, value));
    }

    public String toFormattedString(boolean showOid)
    {
        int i = AlgorithmIdentifier.loopFlag;
        StringBuffer buffer = new StringBuffer();
        Enumeration e = attributes.elements();
        if(e.hasMoreElements())
        {
            buffer.append(((AttributeValueAssertion)e.nextElement()).toFormattedString(showOid));
            if(i == 0)
            {
                while(e.hasMoreElements())
                {
                    // The "+" joins multi-valued entries in the same way as toRfc2253String.
                    buffer.append("+");
                    buffer.append(((AttributeValueAssertion)e.nextElement()).toFormattedString(showOid));
                    if(i != 0)
                        break;
                }
                return buffer.toString();
            }
        }

        return buffer.toString();
    }

    public String toString()
    {
        // Uses attribute names without OIDs.
        return toFormattedString(false);
    }
}
