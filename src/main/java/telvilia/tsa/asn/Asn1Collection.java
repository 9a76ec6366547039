package telvilia.tsa.asn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Base of the ASN.1 values: the tag and whether the encoding is primitive, and
 * the hooks that write and read the content octets. As it stands it is a
 * constructed value holding its components (SET, SEQUENCE, or a tagged
 * value of another class); the primitive types override the hooks.
 * <p>
 * AsnStreamWriter writes an encoding back to front: writeContent writes the
 * content last byte (or block) first.
 */
public class Asn1Collection
  {
    protected ASN tag;
    protected boolean primitive = true;
    protected Vector components = new Vector();

    protected Asn1Collection()
      {
      }

    /** A constructed value with this tag. */
    public Asn1Collection(ASN tag)
      {
        this.tag = tag;
        primitive = false;
      }

    /** The components of a constructed value (a Vector of Asn1Collection). */
    public Object getValue()
      {
        return components;
      }

    public void setValue(Object o)
      {
        components = (Vector) o;
      }

    public ASN getEncodingType()
      {
        return tag;
      }

    /** True for a constructed value, which holds components. */
    public boolean isValid()
      {
        return !primitive;
      }

    public void addComponent(Asn1Collection component)
      {
        components.addElement(component);
      }

    public Asn1Collection getComponent(int i)
      {
        return (Asn1Collection) components.elementAt(i);
      }

    public int countComponents()
      {
        return components.size();
      }

    /** Writes the content octets, back to front (see AsnStreamWriter). */
    protected void writeContent(OutputStream out) throws IOException
      {
        for (int i = components.size() - 1; i >= 0; i--)
          AsnStreamWriter.encode(getComponent(i), out);
      }

    /**
     * Reads len content octets from in (len is -1 for a constructed value of
     * indefinite length, which ends at the end-of-contents octets).
     */
    protected void readContent(int len, InputStream in) throws CodingException, IOException
      {
        DerInputStream der = new DerInputStream(in);
        for (Asn1Collection c; (c = der.readObject()) != null;)
          addComponent(c);
      }

    public String toString()
      {
        return primitive ? tag + " " : tag + " " + components;
      }
  }
