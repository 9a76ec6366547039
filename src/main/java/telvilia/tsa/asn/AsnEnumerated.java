/*
 * Encodes an int-valued ENUMERATED as a short run of two's-complement bytes. Reading rebuilds an
 * int from such a run and rejects content longer than five bytes.
 */
package telvilia.tsa.asn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AsnEnumerated extends Asn1Collection
  {
    /**
     * Holds -1 after the no-argument constructor, until readContent or setValue supplies the real
     * value.
     */
    int value;

    protected AsnEnumerated()
      {
        value = -1;
        tag = ASN.ENUMERATED;
      }

    public AsnEnumerated(int value)
      {
        this();
        this.value = value;
      }

    public void setValue(Object o)
      {
        value = (Integer) o;
      }

    public Object getValue()
      {
        return new Integer(value);
      }

    /**
     * Emits bytes from the least significant upward and stops once the remaining bits are all
     * zeros or all ones. For example, 5 gives 0x05 and -1 gives 0xFF.
     */
    protected void writeContent(OutputStream out) throws IOException
      {
        int i = value;
        byte b;
        do
          {
            out.write(i);
            b = (byte) i;
            i >>= 8;
          }
        while (i != 0 && i != -1);
        // Adds one more byte when the last byte's top bit disagrees with the sign. For example,
        // 128 gives 0x80 then 0x00.
        if (i == 0 && b < 0 || i == -1 && b >= 0)
          out.write(i);
      }

    protected void readContent(int len, InputStream in)
        throws CodingException, IOException
      {
        if (len > 5)
          {
            throw new CodingException(""
                + len + "");
          }
        value = 0;
        int b;
        // Each byte read is shifted in as the new low byte, so 0x01 0x00 gives 256. A zero length
        // leaves the value at 0.
        while (--len >= 0)
          {
            b = in.read() & 0xFF;
            value = value << 8 | b;
          }
      }

    public String toString()
      {
        return super.toString() + value;
      }

    private AsnEnumerated(RuntimePermission permission)
      {
      }

    private static String nameFor(String permissionName)
      {
        return new AsnEnumerated(new RuntimePermission(permissionName)).getClass().getName();
      }

    public static String className()
      {
        return nameFor("");
      }
  }
