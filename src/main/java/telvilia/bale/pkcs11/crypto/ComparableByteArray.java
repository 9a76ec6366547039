package telvilia.bale.pkcs11.crypto;

import telvilia.bale.pkcs11.bridge.api.UTILS;

/**
 * A comparable byte array.
 * <p>
 * NOTE: 1) Arrays have no ordering relation and only reference equality.
 *       2) The Comparable interface is merely used to get an ordering.
 *       3) Keep this implementation consistent with equals().
 */
public class ComparableByteArray implements Comparable {

  /**
   * The holded byte array.
   *
   */
  protected byte[] bytes;

  /**
   * Initializes a new instance of the ComparableByteArray class.
   *
   * @param bytes the byte array to compare to
   * @exception java.lang.NullPointerException if the given array is null
   */
  public ComparableByteArray(byte[] bytes)
  {
      // Rejecting null here means compareTo, equals and hashCode never see a null array.
      if (bytes == null) throw new NullPointerException("null array");
      // The array is kept by reference, so later writes by the caller change this object's
      // ordering and hash code.
      this.bytes = bytes;
  }

  /**
   * Compares this byte array with another array that could be equal
   * to byte array, less than byte array, or greater than
   * byte array.
   *
   * @param object the array to be compared with
   * @return 0 to indicate this array equal to the specified array,
   *         -1 to indicate this array less than the specified array,
   *         and 1 to indicate this array greater than the specified
   *         array
   */
  public int compareTo(Object object)
  {
    int c = 0;
    // Any other type fails this cast with ClassCastException, and null fails on the first field
    // access.
    ComparableByteArray that = (ComparableByteArray)object;
    // Bytes compare as signed Java values, so (byte)0xFF is -1 and sorts before 0x01.
    for (int i = 0; i < this.bytes.length && i < that.bytes.length; i++)
    {
      byte byte1 = this.bytes[i];
      byte byte2 = that.bytes[i];
      if (byte1 < byte2){ c = -1; break;}
      if (byte1 > byte2){ c = 1; break;}
    }
    // When the common prefix is equal, the shorter array sorts first, e.g. {1,2} before {1,2,3}.
    if (c == 0)
    {
      if (this.bytes.length < that.bytes.length) c = -1;
      else if  (that.bytes.length < this.bytes.length) c = 1;
    }
    return c;
  }

  /**
   * Compares this byte array with another array that answers
   * whether two arrays are equal, both arrays having the same
   * type, the same length, and equal content at each index.
   *
   * @param object the array to be compared with
   * @return true only if the byte arrays are contentually equal,
   *         and both have the same type
   */
  @Override
  public boolean equals(Object object)
  {
    boolean equals = false;
    // Null and other types fail instanceof, so equals(null) returns false.
    if (object instanceof ComparableByteArray)
    {
      ComparableByteArray that = (ComparableByteArray)object;
      equals = UTILS.Equals(this.bytes, that.bytes);
    }
    return equals;
  }

/**
 * Gets the byte array being holded by this class.
 *
 * @return the byte array being referenced
 */
  public byte[] getArray(){ return this.bytes; }

  /**
   * Calculates the hash code of this byte array.
   *
   * @return the hash code.
   */
  @Override
  public int hashCode() { return UTILS.HashCode(this.bytes); }

}
