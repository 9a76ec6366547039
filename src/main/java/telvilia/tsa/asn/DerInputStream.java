/*
 * Parses one identifier, length and content at a time from the wrapped stream, creating an
 * Asn1Collection subclass for the tag and letting it read its own content. Definite-length content
 * is first read into a byte array, so a value cannot read past its length. Indefinite-length
 * content reads straight from the shared stream and ends at the end-of-contents octets, which
 * readObject reports as null. A constructed encoding of a type that reads primitive content, such
 * as a segmented string, is joined into one array through readChunk before the value reads it.
 */
package telvilia.tsa.asn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads BER/DER encodings (X.690): tag, length, content. Definite and indefinite
 * lengths; the segments of a constructed string are joined by a ChunkedInputStream.
 */
class DerInputStream
  {
    private final InputStream in;

    DerInputStream(InputStream in)
      {
        this.in = in;
      }

    /**
     * The next value, or null at the end of the stream or at end-of-contents octets.
     */
    Asn1Collection readObject() throws CodingException, IOException
      {
        int t = in.read();
        if (t == -1)
          return null;
        int number = t & 0x1F;
        if (number == 0x1F)
          {
            number = 0;
            // High tag numbers follow in base 128, with the high bit marking that more octets
            // come: 0x1F 0x81 0x05 gives number 133.
            for (int b = 0x80; (b & 0x80) != 0;)
              number = number << 7 | (b = readByte()) & 0x7F;
          }
        int len = readLength();
        // An identifier of 0 with length 0 is the end-of-contents marker that closes an
        // indefinite-length value, so the caller's component loop stops here.
        if (t == 0 && len == 0)
          return null;
        boolean constructed = (t & 0x20) != 0;
        if (len < 0 && !constructed)
          throw new CodingException("indefinite length of a primitive value");
        Asn1Collection obj = create(t & 0xC0, number, constructed);
        // Indefinite-length content shares this stream, so the nested reader consumes it exactly
        // up to the end-of-contents octets.
        InputStream content = len < 0 ? in : new ByteArrayInputStream(readBytes(len));
        // A constructed encoding whose object still reads primitive content is a segmented value;
        // its segments are gathered into one array first.
        if (constructed && obj.primitive)
          {
            byte[] bytes = readAll(new ChunkedInputStream(this, new DerInputStream(content)));
            obj.readContent(bytes.length, new ByteArrayInputStream(bytes));
          }
        else
          obj.readContent(len, content);
        return obj;
      }

    private static Asn1Collection create(int tagClass, int number, boolean constructed)
      {
        if (tagClass == ASN.UNIVERSAL)
          switch (number)
            {
            case 1: return new Asn1Boolean();
            case 2: return new AsnInteger();
            case 5: return new AsnNull();
            case 6: return new Asn1ObjectIdentifier();
            case 10: return new AsnEnumerated();
            case 16: return new Asn1Sequence();
            case 17: return new Asn1Set();
            case 18: return new AsnNumericString();
            case 19: return new AsnPrintableString();
            case 20: return new AsnT61String();
            case 22: return new AsnIa5String();
            case 23: return new AsnUtcTime();
            case 24: return new AsnGeneralizedTime();
            case 26: return new AsnVisibleString();
            case 27: return new AsnGeneralString();
            case 28: return new AsnUniversalString();
            case 30: return new AsnBmpString();
            }
        ASN tag = new ASN(tagClass, number);
        // Constructed context, application and private tags hold components; every other unlisted
        // tag gets an AbstractString carrying the tag that was read.
        if (constructed && tagClass != ASN.UNIVERSAL)
          return new Asn1Collection(tag);
        // other types (OCTET STRING, BIT STRING, ...) keep their content octets
        Asn1Collection obj = new AbstractString();
        obj.tag = tag;
        return obj;
      }

    /**
     * The content of the next segment of a constructed string, or null at its end.
     */
    byte[] readChunk() throws IOException
      {
        int t = in.read();
        if (t == -1)
          return null;
        int len = readLength();
        if (t == 0 && len == 0)
          return null;
        // A constructed segment nests further segments, which are read recursively and joined into
        // one array.
        if ((t & 0x20) != 0)
          return readAll(new ChunkedInputStream(this,
              new DerInputStream(len < 0 ? in : new ByteArrayInputStream(readBytes(len)))));
        if (len < 0)
          throw new IOException("indefinite length of a primitive segment");
        return readBytes(len);
      }

    /** The length octets: the length, or -1 for the indefinite form. */
    private int readLength() throws IOException
      {
        int b = readByte();
        if (b < 0x80)
          return b;
        if (b == 0x80)
          return -1;
        // More than four length octets cannot fit an int. Four octets whose first is 0x80 or above
        // overflow to a negative value and are refused below.
        if (b - 0x80 > 4)
          throw new IOException("length of " + (b - 0x80) + " octets");
        int len = 0;
        for (int n = b - 0x80; n > 0; n--)
          len = len << 8 | readByte();
        if (len < 0)
          throw new IOException("length too large");
        return len;
      }

    private int readByte() throws IOException
      {
        int b = in.read();
        if (b < 0)
          throw new EOFException();
        return b;
      }

    private byte[] readBytes(int len) throws IOException
      {
        // Reads in chunks of at most 4096 bytes, so memory grows only with the bytes actually
        // present. A declared length longer than the input ends in EOFException, and length 0
        // returns an empty array.
        byte[] chunk = new byte[Math.min(len, 4096)];
        ByteArrayOutputStream buf = new ByteArrayOutputStream(chunk.length);
        for (int n; len > 0; len -= n)
          {
            n = in.read(chunk, 0, Math.min(len, chunk.length));
            if (n < 0)
              throw new EOFException();
            buf.write(chunk, 0, n);
          }
        return buf.toByteArray();
      }

    private static byte[] readAll(InputStream in) throws IOException
      {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        // Stops at end of stream; a read that returns 0 bytes is also taken as the end.
        for (int n; (n = in.read(chunk, 0, chunk.length)) > 0;)
          buf.write(chunk, 0, n);
        return buf.toByteArray();
      }

    void close() throws IOException
      {
        in.close();
      }
  }
