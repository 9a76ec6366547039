/*
 * Holds an INTEGER as a BigInteger, so values of any size round-trip. The content is the number's
 * minimal big-endian two's-complement form, and reading rebuilds the number from exactly that many
 * bytes.
 */
package telvilia.tsa.asn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

import telvilia.tsa.util.UTIL;

public class AsnInteger extends Asn1Collection
  {
    /**
     * Null after the protected constructor until setValue or readContent sets it.
     */
    BigInteger value;

    protected AsnInteger()
      {
        tag = ASN.INTEGER;
      }

    public AsnInteger(int i)
      {
        this();
        value = BigInteger.valueOf(i);
      }

    public AsnInteger(BigInteger value)
      {
        this();
        this.value = value;
      }

    public void setValue(Object o)
      {
        value = (BigInteger) o;
      }

    public Object getValue()
      {
        return value;
      }

    protected void writeContent(OutputStream out) throws IOException
      {
        // toByteArray adds a sign byte only when needed: 127 gives 0x7F, 128 gives 0x00 0x80, and
        // -1 gives 0xFF.
        out.write(value.toByteArray());
      }

    protected void readContent(int len, InputStream in) throws IOException
      {
        byte[] bytes = readBytes(len, in);
        // The BigInteger(byte[]) constructor throws NumberFormatException for a zero-length array,
        // so empty content fails here.
        value = new BigInteger(bytes);
      }

    /**
     * Reads the content in blocks of at most 4096 bytes until len bytes are gathered.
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
        return super.toString() + value;
      }

    private AsnInteger(RuntimePermission permission)
      {
      }

    private static String nameFor(String permissionName)
      {
        return new AsnInteger(new RuntimePermission(permissionName)).getClass().getName();
      }

    public static String className()
      {
        return nameFor("-");
      }
  }
