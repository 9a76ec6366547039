/*
 * Represents the NULL type, which has no content. Nothing is written, readContent consumes nothing
 * from the stream whatever the length, and the value is always null.
 */
package telvilia.tsa.asn;

import java.io.InputStream;
import java.io.OutputStream;

public class AsnNull extends Asn1Collection
  {
    private static final String text = "";

    public AsnNull()
      {
        tag = ASN.NULL;
      }

    /**
     * Ignores its argument, since NULL carries no value.
     */
    public void setValue(Object o)
      {
      }

    public Object getValue()
      {
        return null;
      }

    protected void writeContent(OutputStream out)
      {
      }

    protected void readContent(int len, InputStream in)
      {
      }

    /**
     * Appends a fixed text constant to the superclass description.
     */
    public String toString()
      {
        return super.toString() + text;
      }

    private AsnNull(RuntimePermission permission)
      {
      }

    private static String nameFor(String permissionName)
      {
        return new AsnNull(new RuntimePermission(permissionName)).getClass().getName();
      }

    public static String className()
      {
        return nameFor("");
      }
  }
