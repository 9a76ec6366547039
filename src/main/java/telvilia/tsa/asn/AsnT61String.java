/*
 * Stores a T61 string as ASCII bytes using the shared UTIL conversions. Encoding, equality and
 * hashing come from AbstractString.
 */
package telvilia.tsa.asn;

import telvilia.tsa.util.UTIL;

public class AsnT61String extends AbstractString
  {
    protected AsnT61String()
      {
        tag = ASN.T61_STRING;
      }

    public AsnT61String(String value)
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

    private AsnT61String(RuntimePermission permission)
      {
      }

    private static String nameFor(String permissionName)
      {
        return new AsnT61String(new RuntimePermission(permissionName)).getClass().getName();
      }

    public static String className()
      {
        return nameFor("-");
      }
  }
