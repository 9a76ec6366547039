/*
 * Stores a General string as ASCII bytes using the shared UTIL conversions. The encoding,
 * decoding, equality and hashing all come from AbstractString.
 */
package telvilia.tsa.asn;

import telvilia.tsa.util.UTIL;

public class AsnGeneralString extends AbstractString
  {
    protected AsnGeneralString()
      {
        tag = ASN.GENERAL_STRING;
      }

    public AsnGeneralString(String value)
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

    private AsnGeneralString(RuntimePermission permission)
      {
      }

    private static String nameFor(String permissionName)
      {
        return new AsnGeneralString(new RuntimePermission(permissionName)).getClass().getName();
      }

    public static String className()
      {
        return nameFor("-");
      }
  }
