/*
 * Stores the content of a primitive ASN.1 string as a raw byte array, which subclasses fill from
 * Java text and turn back into text. Writing sends the bytes out verbatim, and reading copies
 * exactly the given number of bytes from the stream, so the content round-trips unchanged.
 * Equality and hashing both combine the tag with those bytes.
 */
package telvilia.tsa.asn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import telvilia.tsa.util.UTIL;

public class AbstractString extends Asn1Collection
  {
    /**
     * Encoded content octets. Each subclass's setValue fills them, and its getValue decodes them
     * back into text.
     */
    protected byte[] bytes;

    protected AbstractString()
      {
        primitive = true;
      }

    public int hashCode()
      {
        return tag.hashCode() ^ UTIL.CalculateHashCode(bytes);
      }

    public boolean equals(Object o)
      {
        if (this == o)
          return true;

        if (! (o instanceof AbstractString))
          return false;

        AbstractString other = (AbstractString) o;

        if (! tag.equals(other.tag))
          return false;
        return UTIL.EqualsBlock(bytes, other.bytes);
      }

    protected void writeContent(OutputStream out) throws IOException
      {
        out.write(bytes);
      }

    protected void readContent(int len, InputStream in) throws IOException
      {
        bytes = readBytes(len, in);
      }

    /**
     * Reads len bytes in blocks of at most 4096 and relies on UTIL.FillArray to fill each block.
     * For example, 10000 becomes 4096, 4096 and 1808, and a zero length gives an empty array.
     */
    private static byte[] readBytes(int len, InputStream in) throws IOException
      {
        byte[] chunk = new byte[Math.min(len, 4096)];
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        while (len > 0)
          {
            if (len < chunk.length)
              chunk = new byte[len];
            UTIL.FillArray(chunk, in);
            buf.write(chunk, 0, chunk.length);
            len -= chunk.length;
          }
        return buf.toByteArray();
      }

    public String toString()
      {
        // Puts the subclass's decoded value in double quotes after the superclass description.
        StringBuffer sb = new StringBuffer(super.toString());
        sb.append("\"");
        sb.append(getValue());
        sb.append("\"");
        return sb.toString();
      }
  }
