/*
 * Pairs two object identifiers, a type and a value, and converts them to and from a two-element
 * ASN.1 sequence with the type first. decode reads the sequence back in the same order, so the
 * output of toAsn1Object decodes to the same pair. A static table of two messages is built when
 * the class loads and supplies the separator for toString and the decode error text.
 */
package telvilia.tsa.asn.common;

import telvilia.tsa.asn.Asn1Collection;
import telvilia.tsa.asn.Asn1Encodable;
import telvilia.tsa.asn.Asn1ObjectIdentifier;
import telvilia.tsa.asn.Asn1Sequence;
import telvilia.tsa.asn.CodingException;

public class AttributeTypeAndValue
    implements Asn1Encodable
{

    /**
     * Set by the two-argument constructor or by decode, and left null by the no-argument
     * constructor.
     */
    Asn1ObjectIdentifier value;
    Asn1ObjectIdentifier type;
    private static final String[] strings;

    public AttributeTypeAndValue()
    {
    }

    /**
     * The first argument becomes the type and the second the value, which is the reverse of the
     * field declaration order.
     */
    public AttributeTypeAndValue(Asn1ObjectIdentifier oid1, Asn1ObjectIdentifier oid2)
    {
        type = oid1;
        value = oid2;
    }

    public AttributeTypeAndValue(Asn1Collection seq)
        throws CodingException
    {
        decode(seq);
    }

    public Asn1ObjectIdentifier getValue()
    {
        return value;
    }

    public Asn1ObjectIdentifier getType()
    {
        return type;
    }

    public void decode(Asn1Collection seq)
        throws CodingException
    {
        try
        {
            // Position 0 is the type and position 1 the value, matching the order toAsn1Object
            // writes.
            type = (Asn1ObjectIdentifier)seq.getComponent(0);
            value = (Asn1ObjectIdentifier)seq.getComponent(1);
        }
        catch(ClassCastException e1)
        {
            // A component that is not an object identifier surfaces as a CodingException rather
            // than a ClassCastException.
            throw new CodingException(strings[1]);
        }
    }

    public Asn1Collection toAsn1Object()
    {
        Asn1Sequence seq = new Asn1Sequence();
        seq.addComponent(type);
        seq.addComponent(value);
        return seq;
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        // Both fields must be set, or getName throws on a null reference.
        buf.append(type.getName());
        buf.append(strings[0]);
        buf.append(value.getName());
        return buf.toString();
    }

    static
    {
        // The table must be filled before any toString or failed decode reads it.
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        strings = decoded;
    }

    // XORs each character with a repeating five-character key
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        // The early return is needed because the do-while body would otherwise index chars[0] of
        // an empty array.
        if (chars.length == 0) return "";
        int index = 0;
        do
        {
            char c;
            // The key character cycles with the position, so for example index 7 uses the same key
            // character as index 2.
            switch(index % 5)
            {
            case 0:
                c = '$';
                break;

            case 1:
                c = '\t';
                break;

            case 2:
                c = '\032';
                break;

            case 3:
                c = '3';
                break;

            default:
                c = '#';
                break;
            }
            chars[index] = (char)(chars[index] ^ c);
            index++;
        } while(index < chars.length);
        return new String(chars).intern();
    }
}
