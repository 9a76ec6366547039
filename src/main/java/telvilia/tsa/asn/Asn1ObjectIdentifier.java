/*
 * Holds an OBJECT IDENTIFIER as dotted text and converts it to and from base-128 content octets;
 * getName maps a few directory attribute OIDs to their keywords. Equality and hashing go by the
 * dotted string alone, so an OID decoded from octets equals one built from the same text.
 */
package telvilia.tsa.asn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

import telvilia.tsa.util.UTIL;

/**
 * OBJECT IDENTIFIER, held in its dotted form.
 */
public class Asn1ObjectIdentifier extends Asn1Collection
  {
    /** The attribute types that RFC 2253 names by a keyword. */
    private static final String[][] names = {
      {"2.5.4.3", "CN"}, {"2.5.4.7", "L"}, {"2.5.4.8", "ST"}, {"2.5.4.10", "O"},
      {"2.5.4.11", "OU"}, {"2.5.4.6", "C"}, {"2.5.4.9", "STREET"},
      {"0.9.2342.19200300.100.1.25", "DC"}, {"0.9.2342.19200300.100.1.1", "UID"}};

    String oid;

    protected Asn1ObjectIdentifier()
      {
        tag = ASN.OBJECT_IDENTIFIER;
      }

    /** @param oid the dotted form, such as "2.5.4.3" */
    public Asn1ObjectIdentifier(String oid)
      {
        this();
        this.oid = oid;
      }

    public String getOID()
      {
        return oid;
      }

    /** The RFC 2253 keyword of the OID where it has one, else the dotted form. */
    public String getName()
      {
        for (int i = 0; i < names.length; i++)
          if (names[i][0].equals(oid))
            return names[i][1];
        return oid;
      }

    public Object getValue()
      {
        return oid;
      }

    public void setValue(Object o)
      {
        oid = (String) o;
      }

    protected void writeContent(OutputStream out) throws IOException
      {
        String[] arcs = oid.split("\\.");
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The first two arcs share one subidentifier, 40 times the first plus the second: 2.5
        // becomes 85 and 1.2 becomes 42.
        BigInteger first = new BigInteger(arcs[0]).multiply(BigInteger.valueOf(40));
        for (int i = 1; i < arcs.length; i++)
          {
            BigInteger arc = new BigInteger(arcs[i]);
            if (i == 1)
              arc = arc.add(first);
            // base 128, high bit set on all bytes but the last
            for (int bit = (arc.bitLength() - 1) / 7 * 7; bit >= 0; bit -= 7)
              buf.write(arc.shiftRight(bit).intValue() & 0x7F | (bit > 0 ? 0x80 : 0));
          }
        out.write(buf.toByteArray());
      }

    protected void readContent(int len, InputStream in) throws CodingException, IOException
      {
        byte[] bytes = new byte[len];
        UTIL.FillArray(bytes, in);
        StringBuffer sb = new StringBuffer();
        BigInteger arc = BigInteger.ZERO;
        for (int i = 0; i < len; i++)
          {
            // Each octet adds 7 bits, and an octet with the high bit set means the subidentifier
            // continues in the next octet.
            arc = arc.shiftLeft(7).or(BigInteger.valueOf(bytes[i] & 0x7F));
            if ((bytes[i] & 0x80) != 0)
              continue;
            if (sb.length() == 0)
              {
                // The first subidentifier splits into two arcs. Below 80 the first arc is value/40
                // (0 or 1); from 80 up it is 2 and the rest is the second arc. So 85 gives 2.5,
                // and 42 gives 1.2.
                int top = arc.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : arc.intValue() / 40;
                sb.append(top).append('.').append(arc.subtract(BigInteger.valueOf(40 * top)));
              }
            else
              sb.append('.').append(arc);
            arc = BigInteger.ZERO;
          }
        // Empty content, or a last octet with the high bit still set, leaves a subidentifier
        // unfinished, so it is refused.
        if (len == 0 || (bytes[len - 1] & 0x80) != 0)
          throw new CodingException("bad OBJECT IDENTIFIER");
        oid = sb.toString();
      }

    public boolean equals(Object o)
      {
        return o instanceof Asn1ObjectIdentifier && oid.equals(((Asn1ObjectIdentifier) o).oid);
      }

    public int hashCode()
      {
        return oid.hashCode();
      }

    public String toString()
      {
        return super.toString() + oid;
      }
  }
