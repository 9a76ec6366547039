/*
 * Models an ASN.1 tag as a class bit pattern plus a tag number. Tags compare by value, so a tag
 * built by the decoder equals the constant here. The class constants are the top two bits of an
 * identifier octet, which AsnStreamWriter ORs into the first octet it writes. createSet and
 * createSequence convert each Asn1Encodable to its Asn1Collection and add them in array order. A
 * set's DER sorting happens later, when Asn1Set writes its content.
 */
package telvilia.tsa.asn;

/**
 * An ASN.1 tag (class and number, X.690 8.1.2), with the universal tags as constants,
 * and the builders of SET and SEQUENCE values.
 */
public final class ASN
  {
    public static final int UNIVERSAL = 0x00;
    public static final int APPLICATION = 0x40;
    public static final int CONTEXT = 0x80;
    public static final int PRIVATE = 0xC0;

    public static final ASN BOOLEAN = new ASN(UNIVERSAL, 1);
    public static final ASN INTEGER = new ASN(UNIVERSAL, 2);
    public static final ASN NULL = new ASN(UNIVERSAL, 5);
    public static final ASN OBJECT_IDENTIFIER = new ASN(UNIVERSAL, 6);
    public static final ASN ENUMERATED = new ASN(UNIVERSAL, 10);
    public static final ASN SEQUENCE = new ASN(UNIVERSAL, 16);
    public static final ASN SET = new ASN(UNIVERSAL, 17);
    public static final ASN NUMERIC_STRING = new ASN(UNIVERSAL, 18);
    public static final ASN PRINTABLE_STRING = new ASN(UNIVERSAL, 19);
    public static final ASN T61_STRING = new ASN(UNIVERSAL, 20);
    public static final ASN IA5_STRING = new ASN(UNIVERSAL, 22);
    public static final ASN UTC_TIME = new ASN(UNIVERSAL, 23);
    public static final ASN GENERALIZED_TIME = new ASN(UNIVERSAL, 24);
    public static final ASN VISIBLE_STRING = new ASN(UNIVERSAL, 26);
    public static final ASN GENERAL_STRING = new ASN(UNIVERSAL, 27);
    public static final ASN UNIVERSAL_STRING = new ASN(UNIVERSAL, 28);
    public static final ASN BMP_STRING = new ASN(UNIVERSAL, 30);

    private final int tagClass;
    private final int number;

    /**
     * @param tagClass UNIVERSAL, APPLICATION, CONTEXT or PRIVATE
     * @param number the tag number
     */
    public ASN(int tagClass, int number)
      {
        this.tagClass = tagClass;
        this.number = number;
      }

    public int getTagClass()
      {
        return tagClass;
      }

    public int getNumber()
      {
        return number;
      }

    public boolean equals(Object o)
      {
        return o instanceof ASN && ((ASN) o).tagClass == tagClass && ((ASN) o).number == number;
      }

    public int hashCode()
      {
        // Equal tags give equal hashes, as equals requires; for example, CONTEXT with number 3
        // hashes to 0x83.
        return tagClass ^ number;
      }

    public String toString()
      {
        // Shifting right by 6 turns the class bits into 1, 2 or 3, so CONTEXT 0 prints as [2:0]
        // and APPLICATION 5 as [1:5].
        return tagClass == UNIVERSAL ? "UNIVERSAL " + number : "[" + (tagClass >> 6) + ":" + number + "]";
      }

    /**
     * A SET of the given items; with implicit, tagged [0] IMPLICIT instead of SET
     * (as the signed attributes of CMS).
     */
    public static Asn1Collection createSet(Asn1Encodable[] items, boolean implicit) throws CodingException
      {
        Asn1Set set = new Asn1Set();
        // Only the tag is replaced: the value is still an Asn1Set, so its components are still
        // sorted as a SET when written.
        if (implicit)
          set.tag = new ASN(CONTEXT, 0);
        // Items are converted in order, so a CodingException from any item ends the call without
        // returning a set.
        for (int i = 0; i < items.length; i++)
          set.addComponent(items[i].toAsn1Object());
        return set;
      }

    public static Asn1Collection createSequence(Asn1Encodable[] items) throws CodingException
      {
        Asn1Sequence sequence = new Asn1Sequence();
        for (int i = 0; i < items.length; i++)
          sequence.addComponent(items[i].toAsn1Object());
        return sequence;
      }
  }
