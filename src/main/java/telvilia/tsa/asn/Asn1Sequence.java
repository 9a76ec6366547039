package telvilia.tsa.asn;

/**
 * SEQUENCE and SEQUENCE OF.
 */
public class Asn1Sequence extends Asn1Collection
  {
    public Asn1Sequence()
      {
        super(ASN.SEQUENCE);
      }
  }
