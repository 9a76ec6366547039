/*
 * Stores an IA5 string as ASCII bytes using the shared UTIL conversions. Encoding, equality and
 * hashing come from AbstractString.
 */
package telvilia.tsa.asn;

import telvilia.tsa.util.UTIL;

public class AsnIa5String extends AbstractString
  {
    protected AsnIa5String()
      {
        tag = ASN.IA5_STRING;
      }

    public AsnIa5String(String value)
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

    private AsnIa5String(RuntimePermission permission)
      {
      }

    private static String nameFor(String permissionName)
      {
        return new AsnIa5String(new RuntimePermission(permissionName)).getClass().getName();
      }

    public static String className()
      {
        return nameFor("-");
      }
  }
