/*
 * Stores a Visible string as ASCII bytes using the shared UTIL conversions. The characters are not
 * checked against any allowed set, and encoding, equality and hashing come from AbstractString.
 */
package telvilia.tsa.asn;

import telvilia.tsa.util.UTIL;

public class AsnVisibleString extends AbstractString
  {
    protected AsnVisibleString()
      {
        tag = ASN.VISIBLE_STRING;
      }

    public AsnVisibleString(String value)
      {
        this();
        setValue(value);
      }

    /**
     * The given object must be a String; any other type fails the cast.
     */
    public void setValue(Object o)
      {
        bytes = UTIL.ToASCIIBytes((String) o);
      }

    public Object getValue()
      {
        return UTIL.ToASCIIString(bytes);
      }

    private AsnVisibleString(RuntimePermission permission)
      {
      }

    private static String nameFor(String permissionName)
      {
        return new AsnVisibleString(new RuntimePermission(permissionName)).getClass().getName();
      }

    public static String className()
      {
        return nameFor("-");
      }
  }
