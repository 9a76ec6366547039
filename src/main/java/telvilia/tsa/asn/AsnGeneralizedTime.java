/*
 * Carries a GeneralizedTime value as the Java string it was given, converted to ASCII bytes when
 * written and back to a string when read. The text is stored and emitted exactly as supplied;
 * nothing here checks its format.
 */
package telvilia.tsa.asn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import telvilia.tsa.util.UTIL;

public class AsnGeneralizedTime extends Asn1Collection
  {
    /**
     * Null until the String constructor, setValue or readContent sets it, and writeContent needs
     * it to be set.
     */
    String time;

    protected AsnGeneralizedTime()
      {
        tag = ASN.GENERALIZED_TIME;
      }

    public AsnGeneralizedTime(String time)
      {
        this();
        this.time = time;
      }

    public void setValue(Object o)
      {
        time = (String) o;
      }

    public Object getValue()
      {
        return time;
      }

    protected void writeContent(OutputStream out) throws IOException
      {
        out.write(UTIL.ToASCIIBytes(time));
      }

    protected void readContent(int len, InputStream in) throws IOException
      {
        byte[] bytes = readBytes(len, in);
        time = UTIL.ToASCIIString(bytes);
      }

    /**
     * Collects len bytes in blocks of up to 4096, each filled by UTIL.FillArray. For example, 5000
     * is read as 4096 then 904.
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

    /**
     * Appends the raw time text, with no quotes, to the superclass description.
     */
    public String toString()
      {
        return super.toString() + time;
      }

    private AsnGeneralizedTime(RuntimePermission permission)
      {
      }

    private static String nameFor(String permissionName)
      {
        return new AsnGeneralizedTime(new RuntimePermission(permissionName)).getClass().getName();
      }

    public static String className()
      {
        return nameFor("-");
      }
  }
