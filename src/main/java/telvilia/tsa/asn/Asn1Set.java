/*
 * Writes a SET's components in DER order. Each component is encoded on its own, the encodings are
 * sorted as unsigned byte strings, and they are written last first, because the output stream is
 * filled back to front.
 */
package telvilia.tsa.asn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * SET and SET OF. DER puts the components in the order of their encodings
 * (X.690 11.6).
 */
public class Asn1Set extends Asn1Collection
  {
    public Asn1Set()
      {
        super(ASN.SET);
      }

    protected void writeContent(OutputStream out) throws IOException
      {
        byte[][] encodings = new byte[countComponents()][];
        for (int i = 0; i < encodings.length; i++)
          {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            AsnStreamWriter.write(getComponent(i), buf);
            encodings[i] = buf.toByteArray();
          }
        Arrays.sort(encodings, Arrays::compareUnsigned);
        for (int i = encodings.length - 1; i >= 0; i--)
          out.write(encodings[i]);
      }
  }
