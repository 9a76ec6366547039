package telvilia.tsa.asn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * BOOLEAN
 */
    
public class Asn1Boolean extends Asn1Collection
{

    /**
     * Flyweight instances.
     */
    public static final Asn1Boolean FALSE   = new Asn1Boolean(false);
    public static final Asn1Boolean TRUE    = new Asn1Boolean(true);
    
    /**
     * The value of this object
     */
    
    boolean value;

    /**
     * Constructs an ASN.1 boolean object
     */

    protected Asn1Boolean() {
        super();
        value = false;
        tag = ASN.BOOLEAN;
    }

    public Asn1Boolean(boolean b) {
        this();
        value = b;
    }


    /**
     * Set the value of this ASN.1 boolean.
     * 
     * @param b a Boolean
     */
    
    public void setValue(Object b) {
        value = ((Boolean)b).booleanValue();
    }

    /**
     * Get the value of this ASN.1 boolean.
     * @return The value expressed as either <code>false</code> or
     * <code>true</code>
     */
    
    public Object getValue() {
        return new Boolean(value);
    }


    /**
     * Write the boolean in the form of an octet.
     * 0 = false, 0xFF = true
     */
    
    protected void writeContent(OutputStream out)
        throws IOException 
    {
        out.write(value ? -1 : 0);
    }
    

    protected void readContent(int len, InputStream in) 
        throws CodingException, IOException 
    {
        if (len != 1) {
            throw new CodingException(strings[0] + len + strings[1]);
        }
        value = (in.read() != 0);
    }

    public String toString() {
        return super.toString() + value;
    }

    private Asn1Boolean(RuntimePermission permission) {}

    private static String classNameFor(String permissionName) {
        return new Asn1Boolean(new RuntimePermission(permissionName)).getClass().getName();
    }

    public static String className() {
        return classNameFor("");
    }

    /**
     * XOR key for the encoded message fragments
     */

    final static private int[] KEY = { 76, 33, 88, 58, 60 };

    /**
     * Encoded message fragments
     */
    
    final static private String[] strings = {
      decode(""),
			decode("")
    };

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ KEY[i % 5]);
        }
        return new String(chars).intern();
    }

}
