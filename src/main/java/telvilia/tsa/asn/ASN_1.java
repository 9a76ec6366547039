package telvilia.tsa.asn;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import telvilia.tsa.io.CapturingInputStream;

/**
 * Decodes one ASN.1 value from its encoding, and keeps the octets it was read from.
 */
public class ASN_1
  {
    private Asn1Collection collection;
    private byte[] encoded;

    public ASN_1(byte[] encoding) throws CodingException
      {
        try
          {
            read(new ByteArrayInputStream(encoding));
          }
        catch (IOException e)
          {
            throw new CodingException("truncated or malformed encoding: " + e);
          }
      }

    /** Reads one value from the stream, and no more. */
    public ASN_1(InputStream in) throws IOException, CodingException
      {
        try
          {
            read(in);
          }
        catch (EOFException e)
          {
            throw new CodingException("truncated encoding");
          }
      }

    private void read(InputStream in) throws IOException, CodingException
      {
        CapturingInputStream capture = new CapturingInputStream(in);
        collection = new DerInputStream(capture).readObject();
        if (collection == null)
          throw new CodingException("no value");
        encoded = capture.getCapturedBytes();
      }

    public Asn1Collection readCollection()
      {
        return collection;
      }

    /** The octets of the value read. */
    public byte[] getEncoded()
      {
        return encoded;
      }
  }
