package telvilia.tsa.asn.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import telvilia.tsa.asn.ASN;
import telvilia.tsa.asn.ASN_1;
import telvilia.tsa.asn.Asn1Collection;
import telvilia.tsa.asn.Asn1ObjectIdentifier;
import telvilia.tsa.asn.Asn1Sequence;
import telvilia.tsa.asn.Asn1Set;
import telvilia.tsa.asn.AsnStreamWriter;
import telvilia.tsa.asn.CodingException;

public class AttributeSet
{
	protected Vector attributes = new Vector();
	ASN					 encodingType;
	byte[] encoded;

	public AttributeSet() 
	{		
	}

	public AttributeSet(Attribute[] attributes) 
	{
		this();
		addAttributes(attributes);
	}

	public AttributeSet(byte[] encoded) throws CodingException
	{
		this();

		ASN_1 asn1 = new ASN_1(encoded);

		loadAttributes(asn1.readCollection());

		this.encoded = asn1.getEncoded();
	}

	public AttributeSet(InputStream in) throws IOException, CodingException
	{
		this();

		ASN_1 asn1 = new ASN_1(in);

		loadAttributes(asn1.readCollection());

		this.encoded = asn1.getEncoded();
	}

	public AttributeSet(Asn1Collection o) throws CodingException
	{
		this();

		loadAttributes(o);
	}

	public void writeTo(OutputStream out, boolean isImplicit) throws IOException
	{
		try
		{
			AsnStreamWriter.write(toAsn1Set(isImplicit), out);
		}
		catch (CodingException e)
		{
			throw new IOException(e.toString());
		}
	}
     
	public void writeAsSet(OutputStream out) throws IOException
	{ 
        try {
            if (encoded != null && encodingType.equals(ASN.SET)) {
                out.write(encoded);
                return;
            }

            AsnStreamWriter.write(toAsn1Set(false), out);
        } catch (CodingException ce) {
            throw new IOException(ce.toString());
        }		
	}

	public void writeAsSequence(OutputStream out) throws IOException
	{           
        try {
            if (encoded != null && encodingType.equals(ASN.SEQUENCE)) {
                out.write(encoded);
                return;
            }

            AsnStreamWriter.write(toAsn1Sequence(), out);
        } catch (CodingException ce) {
            throw new IOException(ce.toString());
        }
	}

 /**
   * Return the attributes ASN.1 Set corresponding to this object.
   *
   * @return an ASN.1 Type representing this object.
   */
 public Asn1Set toAsn1Set(boolean isImplicit) throws CodingException
 {
          return (Asn1Set) ASN.createSet(getAttributes(), isImplicit);
 }

  /**
   * Return the attributes ASN.1 Set corresponding to this object.
   *
   * @return an ASN.1 Type representing this object.
   */
 public Asn1Set toAsn1Set() throws CodingException
 {
      return toAsn1Set(false);
 }

  /**
   * Return the attributes ASN.1 Sequence corresponding to this object.
   *
   * @return an ASN.1 Type representing this object.
   */
 public Asn1Sequence toAsn1Sequence() throws CodingException
 {
          return (Asn1Sequence) ASN.createSequence(getAttributes());
 }

	/**
	 * Return the contained attributes. 
	 * 
	 * @return any attributes within the set.
	 */
	public Attribute[] getAttributes() 
	{
		Attribute[]  attrs = new Attribute[attributes.size()];
		attributes.copyInto(attrs);

		return attrs;
	}

	public boolean removeAttribute(Attribute attr)
	{
		boolean removed = attributes.removeElement(attr);

		if (removed)
		{
			clearEncoding();
		}

		return removed;
	}

  /**
   * Remove all instances of the given attribute held in this set.
   * @param attr the attribute to be removed. 
   * @return true if attribute removed, false otherwise.
   */
	public boolean removeAllAttribute(Attribute attr)
	{
		boolean flag = false;
		boolean   breakRef = false;

		do
		{
			if (removeAttribute(attr))
			{
				flag = true;
			}
			else
			{
				break;
			}
		}
		while (!breakRef);

		return flag;
	}

  /**
   * Remove the first instance of the given type of attribute in the set.
   * @param type the type of the attribute to be removed. 
   * @return the removed attribute, null if no attribute has been found.
   */
	public Attribute removeFirstOfType(Asn1ObjectIdentifier type)
	{
          Attribute              attr;
          Enumeration e = attributes.elements();

          while ( e.hasMoreElements() )
          {
            attr = (Attribute)e.nextElement();

            if (attr.getType().equals(type))
            {
              attributes.removeElement(attr);

              clearEncoding();

              return attr;
            }
          }

          return null;
	}

    /**
     * Remove the instances of the given type of attribute in the set.
     * @param type the type of the attribute to be removed. 
     * @return the matching attributes found, an empty array if no attributes have been found.
     */
	public Attribute[] removeAllOfType(Asn1ObjectIdentifier type)
	{
          Vector           v = new Vector();
          Attribute        attr;
          // iterate over a copy, since matching elements are removed from the set
          Enumeration e = ((Vector) attributes.clone()).elements();

          while ( e.hasMoreElements() )
          {
            attr = (Attribute)e.nextElement();

            if (attr.getType().equals(type))
            {
              v.addElement(attr);
              attributes.removeElement(attr);
              clearEncoding();
            }
          }
        Attribute[] asn = new Attribute[v.size()];
        v.copyInto(asn);

        return asn;
	}

     /**
      * Insert the given attribute into the attribute set after the first
      * <code>index</code> number of attributes.
      *
      * @param a an indexed attribute structure
      * @param index the position in the sequence streame from zero to indexed
      * in which the attribute will be inserted.
      */
	public void insertAttribute(Attribute a, int index)
	{
          attributes.insertElementAt(a, index);
          clearEncoding();
	}

	/**
	 * Return the instances of the given type of attributes held in this set.
	 * @param type the attribute type to be returned. 
	 * @return the matching attributes found, an empty array if no attributes have been found.
	 */
	public Attribute[] getAttributesOfType(Asn1ObjectIdentifier type) 
	{
		Vector           v = new Vector();
		Attribute        attr;
		Enumeration e = attributes.elements();

		while ( e.hasMoreElements() ) 
		{
			attr = (Attribute)e.nextElement();

			if (attr.getType().equals(type)) 
			{
				v.addElement(attr);
			}
		}

        Attribute[] asn = new Attribute[v.size()];
        v.copyInto(asn);

        return asn;
	}

	/**
	 * Return an enumeration of the attribute objects.
	 * 
	 * @return an enumeration of Attribute objects.
	 */
	public Enumeration getAttributeElements() 
	{
		return attributes.elements();
	}

	/**
	 * Return the first instance of the given attribute type held in this set.
	 * @param type the attribute type to be returned. 
	 * @return the first matching attribute found, null if no attribute has been found.
	 */
	public Attribute getAttribute(Asn1ObjectIdentifier type) 
	{
          Attribute					attr;
          Enumeration e = attributes.elements();

          while ( e.hasMoreElements() ) 
          {
            attr = (Attribute)e.nextElement();

            if (attr.getType().equals(type)) 
            {
              return attr;
            }
          }

          return null;
	}

    private void clearEncoding() 
    {
        this.encoded = null;
        this.encodingType = null;
    }

    private void loadAttributes(Asn1Collection o) throws CodingException 
    {
		if (!o.isValid())
		{
			throw new CodingException(stringTable[0]);
		}

		this.encodingType = o.getEncodingType();

		for (int i = 0; i < o.countComponents(); i++) 
		{
			attributes.addElement(new Attribute(o.getComponent(i)));
		}
    }
    
    public void clearAttributes()
    {
        attributes.removeAllElements();

        clearEncoding();
    }
    
	/**
	 * Add a given collection of attributes to the set,
	 *
	 * @param   attrs   a set of Attributes
	 */
	public void addAttributes(Attribute[] attrs) 
	{
		for (int i = 0; i < attrs.length; i++) 
		{
			attributes.addElement(attrs[i]);
		}

		clearEncoding();
	}

	/**
	 * Add an attribute to the sequence.
	 *
	 * @param   attr    the attribute to be added.
	 * @param   replace true if an existing attribute of the same type 
	 * should be replaced.
	 */
	public void addAttribute(Attribute attr, boolean replace) 
	{
		if (replace == true) {
                  int index = 0;
			Enumeration oids = attributes.elements();

			while ( oids.hasMoreElements() ) 
			{
				Attribute a = (Attribute)oids.nextElement();
				
				if (a.getType().equals(attr.getType())) 
				{
					attributes.setElementAt(attr, index);
					clearEncoding();
					return;
				}
				
				index++;
			}
		}

		attributes.addElement(attr);
		clearEncoding();
	}

	/**
	 * Add an attribute without replacing an existing one of the same type.
	 *
	 * @param   attr    the attribute to be added.
	 */
	public void addAttribute(Attribute attr) 
	{
          addAttribute(attr, false);
	}

	public String toString() 
	{
		StringBuffer buff = new StringBuffer();
		int          n = 1;
		Enumeration  e = attributes.elements();

		while ( e.hasMoreElements() ) 
		{
			if (n > 1) 
			{
				buff.append("\n");
			}

			buff.append(stringTable[1]); //$NON-NLS-1$
			buff.append(n++);
			buff.append(stringTable[2]); //$NON-NLS-1$
			buff.append(e.nextElement());
		}

		return buff.toString();
	}
	private static final String[] stringTable =
	{
      "".intern(),
      "".intern(),
      "".intern()
    };
}
