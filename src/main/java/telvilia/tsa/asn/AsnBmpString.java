/*
 * Encodes Java text at two bytes per char under the BMP string tag. setValue tries the two named
 * charsets in turn; if both are unsupported, it packs each char high byte first. getValue decodes
 * with the first charset, or falls back to the same two-byte unpacking.
 */
package telvilia.tsa.asn;

import java.io.UnsupportedEncodingException;

public class AsnBmpString extends AbstractString
  {
    private static final String[] encodings = {"", ""};

    protected AsnBmpString()
      {
        tag = ASN.BMP_STRING;
      }

    public AsnBmpString(String value)
      {
        this();
        setValue(value);
      }

    public void setValue(Object o)
      {
        try
          {
            // The second charset's output is stored whole, and the method returns at once.
            bytes = ((String) o).getBytes(encodings[1]);
            return;
          }
        catch (UnsupportedEncodingException e)
          {
          }

        try
          {
            // The first charset's output is stored with its first two bytes dropped.
            byte[] encoded = ((String) o).getBytes(encodings[0]);
            bytes = new byte[encoded.length - 2];
            System.arraycopy(encoded, 2, bytes, 0, bytes.length);
            return;
          }
        catch (UnsupportedEncodingException e)
          {
          }

        // Manual fallback: 'A' (0x0041) becomes 0x00 0x41, so n chars give 2n bytes.
        String s = (String) o;
        int len = s.length();
        bytes = new byte[len << 1];
        for (int i = 0, j = 0; i < len; i++, j += 2)
          {
            char c = s.charAt(i);
            bytes[j] = (byte) (c >>> 8);
            bytes[j + 1] = (byte) (c);
          }
      }

    public Object getValue()
      {
        try
          {
            return new String(bytes, encodings[0]);
          }
        catch (UnsupportedEncodingException e)
          {
          }
        return decodeBmp(bytes);
      }

    private static String decodeBmp(byte[] data)
      {
        // Halving rounds down, so an odd trailing byte is ignored.
        int len = data.length >> 1;
        char[] c = new char[len];

        for (int i = 0, j = 0; i < len; i++, j += 2)
          {
            int b1 = data[j] & 0xFF;
            // Rebuilds each char high byte first; for example, 0x30 0x42 gives U+3042.
            b1 = b1 << 8 | data[j + 1] & 0xFF;
            c[i] = (char) b1;
          }
        return new String(c);
      }

    private AsnBmpString(RuntimePermission permission)
      {
      }

    private static String nameFor(String permissionName)
      {
        return new AsnBmpString(new RuntimePermission(permissionName)).getClass().getName();
      }

    public static String className()
      {
        return nameFor("");
      }
  }
