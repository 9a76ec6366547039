package telvilia.tsa.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Byte and string helpers of the ASN.1 classes.
 */
public final class UTIL
  {
    private UTIL()
      {
      }

    /** The characters of s as single bytes (ISO 8859-1, so ASCII stays ASCII). */
    public static byte[] ToASCIIBytes(String s)
      {
        return s.getBytes(StandardCharsets.ISO_8859_1);
      }

    public static String ToASCIIString(byte[] b)
      {
        return new String(b, StandardCharsets.ISO_8859_1);
      }

    /** Fills the whole array from the stream; EOFException if it ends first. */
    public static void FillArray(byte[] b, InputStream in) throws IOException
      {
        for (int off = 0, n; off < b.length; off += n)
          {
            n = in.read(b, off, b.length - off);
            if (n < 0)
              throw new EOFException();
          }
      }

    public static boolean EqualsBlock(byte[] a, byte[] b)
      {
        return Arrays.equals(a, b);
      }

    public static int CalculateHashCode(byte[] b)
      {
        return Arrays.hashCode(b);
      }
  }
