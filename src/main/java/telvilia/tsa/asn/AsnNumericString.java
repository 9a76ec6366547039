/*
 * Stores a Numeric string as ASCII bytes using the shared UTIL conversions. The characters are not
 * checked against any allowed set, and encoding, equality and hashing come from AbstractString.
 */
package telvilia.tsa.asn;

import telvilia.tsa.util.UTIL;

public class AsnNumericString extends AbstractString
  {
    protected AsnNumericString()
      {
        tag = ASN.NUMERIC_STRING;
      }

    public AsnNumericString(String value)
      {
        this();
        setValue(value);
      }

    public void setValue(Object o)
      {
        bytes = UTIL.ToASCIIBytes((String) o);
      }

    public Object getValue()
      {
        return UTIL.ToASCIIString(bytes);
      }

    private AsnNumericString(RuntimePermission permission)
      {
      }

    private static String nameFor(String permissionName)
      {
        return new AsnNumericString(new RuntimePermission(permissionName)).getClass().getName();
      }

    public static String className()
      {
        return nameFor("-");
      }
  }
