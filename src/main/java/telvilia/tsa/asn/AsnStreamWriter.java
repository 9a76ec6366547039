package telvilia.tsa.asn;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the DER encoding of an ASN.1 value (X.690): tag, length, content. It
 * builds it back to front in a ReversingOutputStream, so that each length is
 * known when it is written: content first, then length, then tag.
 */
public final class AsnStreamWriter
  {
    private AsnStreamWriter()
      {
      }

    public static void write(Asn1Collection obj, OutputStream out) throws IOException
      {
        ReversingOutputStream rev = new ReversingOutputStream(256);
        encode(obj, rev);
        out.write(rev.toByteArray());
      }

    /**
     * Writes the encoding of obj back to front into out, the ReversingOutputStream
     * that the content hooks are given.
     */
    static void encode(Asn1Collection obj, OutputStream out) throws IOException
      {
        ReversingOutputStream rev = (ReversingOutputStream) out;
        int start = rev.size();
        obj.writeContent(rev);
        int len = rev.size() - start;
        if (len < 0x80)
          rev.write(len);
        else
          {
            int n = 0;
            for (; len != 0; len >>>= 8, n++)
              rev.write(len & 0xFF);
            rev.write(0x80 | n);
          }
        int number = obj.tag.getNumber();
        int first = obj.tag.getTagClass() | (obj.primitive ? 0 : 0x20);
        if (number < 0x1F)
          rev.write(first | number);
        else
          {
            rev.write(number & 0x7F);
            for (number >>>= 7; number != 0; number >>>= 7)
              rev.write(number & 0x7F | 0x80);
            rev.write(first | 0x1F);
          }
      }
  }
