/*
 * Encodes text as four bytes per Unicode code point, most significant byte first. Decoding
 * regroups every four bytes into one code point.
 */
package telvilia.tsa.asn;

public class AsnUniversalString extends AbstractString
  {
    protected AsnUniversalString()
      {
        tag = ASN.UNIVERSAL_STRING;
      }

    public AsnUniversalString(String value)
      {
        this();
        setValue(value);
      }

    public void setValue(Object o)
      {
        // Splitting by code points keeps a surrogate pair together as one four-byte unit. For
        // example, U+1F600 becomes 00 01 F6 00, and 'A' becomes 00 00 00 41.
        int[] tmp = ((String) o).codePoints().toArray();
        bytes = new byte[tmp.length << 2];
        for (int i = 0; i < tmp.length; i++)
          {
            // The first byte of each group is left at zero, because code points never exceed
            // 0x10FFFF.
            bytes[(i << 2) + 1] = (byte) (tmp[i] >>> 16);
            bytes[(i << 2) + 2] = (byte) (tmp[i] >>> 8);
            bytes[(i << 2) + 3] = (byte) tmp[i];
          }
      }

    public Object getValue()
      {
        return toText(bytes);
      }

    static String toText(byte[] data)
      {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i += 4)
          {
            int v = 0;
            for (int j = 0; j < 4; j++)
              v = v << 8 | data[i + j] & 0xFF;
            // appendCodePoint throws IllegalArgumentException for a group that is not a valid code
            // point.
            buf.appendCodePoint(v);
          }
        return buf.toString();
      }

    private AsnUniversalString(RuntimePermission permission)
      {
      }

    private static String nameFor(String permissionName)
      {
        return new AsnUniversalString(new RuntimePermission(permissionName)).getClass().getName();
      }

    public static String className()
      {
        return nameFor("-");
      }
  }
