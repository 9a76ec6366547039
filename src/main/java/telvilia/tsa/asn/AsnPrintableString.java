/*
 * Stores a PrintableString as ASCII bytes and offers a check for the PrintableString character
 * set. By default, equality is an exact byte comparison. After setRelaxed(true), every instance
 * instead compares letters case-insensitively, ignores leading and trailing spaces, and treats any
 * run of inner spaces as one space.
 */
package telvilia.tsa.asn;

import telvilia.tsa.util.InternalErrorException;
import telvilia.tsa.util.UTIL;

public class AsnPrintableString extends AbstractString
  {
    /**
     * Static, so it is shared by all instances: changing it changes how equals behaves for every
     * PrintableString at once.
     */
    private static boolean relaxed;

    /**
     * Holds the lowercase letter for each letter's index and zero for every other byte up to 'z'.
     */
    private static final byte[] foldTable;

    private static final String errorPrefix = "";

    static
      {
        foldTable = new byte['z' + 1];
        for (int i = 'A'; i <= 'Z'; i++)
          foldTable[i] = (byte) ('a' + i - 'A');
        for (int i = 'a'; i <= 'z'; i++)
          foldTable[i] = (byte) (i);
      }

    protected AsnPrintableString()
      {
        tag = ASN.PRINTABLE_STRING;
      }

    public AsnPrintableString(String value)
      {
        this();
        setValue(value);
      }

    /**
     * Returns the first index at or after start that is not a space, or end if there is none.
     */
    private static int skipSpaces(byte[] bytes, int start, int end)
      {
        while (start < end && bytes[start] == ' ')
          start++;
        return start;
      }

    public void setValue(Object o)
      {
        bytes = UTIL.ToASCIIBytes((String) o);
      }

    private static byte foldCase(byte b)
      {
        // Negative bytes (128 to 255 unsigned) and bytes above 'z' are outside the table and fold
        // to 0, which means no letter.
        if (b > 'z' || b < 0)
          return 0;
        return foldTable[b];
      }

    private static boolean isPrintableChar(int c)
      {
        if (c >= 'A' && c <= 'Z')
          return true;
        if (c >= 'a' && c <= 'z')
          return true;
        if (c == ' ')
          return true;
        // Covers the apostrophe, parentheses, plus, comma, hyphen, period, slash, digits and
        // colon, but excludes the asterisk that falls inside that range.
        if (c >= '\'' && c <= ':')
          return (c != '*') ? true : false;
        return (c == '=' || c == '?') ? true : false;
      }

    public Object getValue()
      {
        return UTIL.ToASCIIString(bytes);
      }

    public boolean equals(Object o)
      {
        if (this == o)
          return true;

        if (! (o instanceof AsnPrintableString))
          return false;

        AbstractString other = (AsnPrintableString) o;

        // Unlike AbstractString.equals, this comparison does not check the tag.
        if (relaxed == true)
          return equalsIgnoreSpace(this.bytes, other.bytes);
        return UTIL.EqualsBlock(this.bytes, other.bytes);
      }

    /**
     * Trace for "  Ab  c" against "ab c": leading spaces move i to 2, 'A' and 'a' both fold to
     * 'a', and the double space collapses to one. Both sides then reach 'c', and after trailing
     * spaces are skipped both indexes end exactly at their lengths.
     */
    private static boolean equalsIgnoreSpace(byte[] bytes1, byte[] bytes2)
      {
        int len1 = bytes1.length;
        int len2 = bytes2.length;

        int i = 0;
        int j = 0;

        i = skipSpaces(bytes1, i, len1);
        j = skipSpaces(bytes2, j, len2);
        try
          {
            for (; i < len1 && j < len2; i++, j++)
              {
                byte b1 = bytes1[i];
                byte b2 = bytes2[j];

                if (b1 == b2)
                  {
                    // runs of spaces compare as a single space
                    if (b1 == ' ')
                      {
                        // Minus one because the loop increment then moves both indexes onto the
                        // first non-space byte.
                        i = skipSpaces(bytes1, i, len1) - 1;
                        j = skipSpaces(bytes2, j, len2) - 1;
                      }
                  }
                else if ((b1 = foldCase(b1)) == 0 || (b2 = foldCase(b2)) == 0 || b1 != b2)
                  return false;
              }

            // Skipping trailing spaces on both sides makes "ab  " equal "ab".
            i = skipSpaces(bytes1, i, len1);
            j = skipSpaces(bytes2, j, len2);
            return (i == len1 && j == len2) ? true : false;
          }
        catch (Exception e)
          {
            // Wraps any unexpected failure in InternalErrorException, keeping the original
            // exception's text.
            throw new InternalErrorException(errorPrefix + e.toString());
          }
      }

    public static void setRelaxed(boolean b)
      {
        relaxed = b;
      }

    /**
     * Checks every char in turn; an empty string counts as printable.
     */
    public static boolean isPrintableString(String str)
      {
        char[] chars = str.toCharArray();

        for (int i = 0; i < chars.length; i++)
          {
            if (isPrintableChar(chars[i]) == false)
              return false;
          }
        return true;
      }

    private AsnPrintableString(RuntimePermission permission)
      {
      }

    private static String nameFor(String permissionName)
      {
        return new AsnPrintableString(new RuntimePermission(permissionName)).getClass().getName();
      }

    public static String className()
      {
        return nameFor("");
      }
  }
