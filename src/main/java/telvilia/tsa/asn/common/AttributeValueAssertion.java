/*
 * Holds one type/value pair of a distinguished name and converts it between its ASN.1 SEQUENCE and
 * text. The pair comes either from decoding a two-component sequence or from a type and a Java
 * value. toRfc2253String and toFormattedString share text() to tell string values from other
 * types. equals, hashCode and the hex output all use the DER-style bytes that encodedValue writes.
 */
package telvilia.tsa.asn.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import telvilia.tsa.asn.AbstractString;
import telvilia.tsa.asn.Asn1Collection;
import telvilia.tsa.asn.Asn1Encodable;
import telvilia.tsa.asn.Asn1ObjectIdentifier;
import telvilia.tsa.asn.Asn1Sequence;
import telvilia.tsa.asn.AsnBmpString;
import telvilia.tsa.asn.AsnPrintableString;
import telvilia.tsa.asn.AsnStreamWriter;
import telvilia.tsa.asn.CodingException;
import telvilia.tsa.asn.RFC2253NameException;
import telvilia.tsa.util.InternalErrorException;

/**
 * One attribute of a distinguished name (X.501 AttributeTypeAndValue):
 * SEQUENCE { type OBJECT IDENTIFIER, value ANY }.
 */
public class AttributeValueAssertion
    implements Asn1Encodable
{
    private Asn1ObjectIdentifier type;
    private Asn1Collection value;

    public AttributeValueAssertion(Asn1Collection seq)
        throws CodingException
    {
        decode(seq);
    }

    /**
     * @param value an Asn1Collection, or a String: a PrintableString where it
     * fits, else a BMPString
     */
    public AttributeValueAssertion(Asn1ObjectIdentifier type, Object value)
    {
        this.type = type;
        // An Asn1Collection is kept as given; any other object is stored by its toString, as a
        // PrintableString when isPrintableString accepts it and as a BMPString otherwise.
        if (value instanceof Asn1Collection)
            this.value = (Asn1Collection) value;
        else if (AsnPrintableString.isPrintableString(value.toString()))
            this.value = new AsnPrintableString(value.toString());
        else
            this.value = new AsnBmpString(value.toString());
    }

    public Asn1ObjectIdentifier getType()
    {
        return type;
    }

    public void decode(Asn1Collection seq)
        throws CodingException
    {
        if (!seq.isValid() || seq.countComponents() != 2 || !(seq.getComponent(0) instanceof Asn1ObjectIdentifier))
            throw new CodingException("not an AttributeTypeAndValue: " + seq);
        type = (Asn1ObjectIdentifier) seq.getComponent(0);
        value = seq.getComponent(1);
    }

    public Asn1Collection toAsn1Object()
    {
        Asn1Sequence seq = new Asn1Sequence();
        seq.addComponent(type);
        seq.addComponent(value);
        return seq;
    }

    /** The value as text, or null when its type has no string form. */
    private String text()
    {
        // Only concrete subclasses of AbstractString count as text; a plain AbstractString
        // instance or any other type gives null and is written in hex.
        if (value instanceof AbstractString && value.getClass() != AbstractString.class)
            return (String) value.getValue();
        return null;
    }

    private byte[] encodedValue()
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            AsnStreamWriter.write(value, out);
            return out.toByteArray();
        }
        catch (IOException e)
        {
            // Wrapped as unchecked so that equals and hashCode, which rely on this method, need no
            // throws clause.
            throw new InternalErrorException(e.toString(), e);
        }
    }

    /**
     * type=value as RFC 2253 writes it: the keyword or dotted OID of the type,
     * the string value escaped, or # and the hex of the encoding for other types.
     */
    public String toRfc2253String()
        throws RFC2253NameException
    {
        StringBuffer buf = new StringBuffer(type.getName()).append('=');
        String s = text();
        if (s == null)
        {
            // A null value also reaches here, because the instanceof test in text() fails for
            // null.
            if (value == null)
                throw new RFC2253NameException("no value for " + type.getOID());
            buf.append('#');
            byte[] b = encodedValue();
            // Two lowercase hex digits per byte; for byte -1 (0xFF), b >> 4 sign-extends to -1 and
            // & 15 keeps 15, so the output is "ff".
            for (int i = 0; i < b.length; i++)
                buf.append(Character.forDigit(b[i] >> 4 & 15, 16)).append(Character.forDigit(b[i] & 15, 16));
            return buf.toString();
        }
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // Escapes the special characters anywhere, '#' or a space only as the first character,
            // and a space only as the last; the value "#a b " becomes \#a b\ followed by an
            // escaped space.
            if (",+\"\\<>;".indexOf(c) >= 0 || (i == 0 && (c == '#' || c == ' ')) || (i == s.length() - 1 && c == ' '))
                buf.append('\\');
            buf.append(c);
        }
        return buf.toString();
    }

    public String toFormattedString(boolean showOid)
    {
        String s = text();
        // Unescaped display form; values without a string form show the collection's own toString.
        return (showOid ? type.getOID() : type.getName()) + "=" + (s != null ? s : String.valueOf(value));
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof AttributeValueAssertion))
            return false;
        AttributeValueAssertion other = (AttributeValueAssertion) o;
        // Compares encodings, so the same text held as a PrintableString and as a BMPString is
        // unequal, since their tags differ.
        return type.equals(other.type) && Arrays.equals(encodedValue(), other.encodedValue());
    }

    public int hashCode()
    {
        // Built from the same type and encoding as equals, so equal objects get equal hashes.
        return type.hashCode() ^ Arrays.hashCode(encodedValue());
    }

    public String toString()
    {
        return toFormattedString(false);
    }
}
