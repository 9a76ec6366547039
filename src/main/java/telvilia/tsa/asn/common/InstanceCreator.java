package telvilia.tsa.asn.common;

import telvilia.tsa.util.InternalErrorException;
import telvilia.tsa.util.ObjectCopier;

/**
 * Creates objects for ObjectCopier by calling a class's no-argument constructor through
 * reflection. Failures of that reflective call become the unchecked InternalErrorException. copy
 * and copyFields only forward to ObjectCopier, so their behaviour is the superclass's.
 */
final class InstanceCreator extends ObjectCopier
{

    private static final String errorMessage;

    protected InstanceCreator()
    {
    }

    protected Object createInstance(Class source)
    {
        try
        {
            // Needs an accessible no-argument constructor, and any exception thrown inside that
            // constructor passes through unwrapped.
            return source.newInstance();
        }
        catch(InstantiationException e)
        {
            // Both reflection failures carry the same message, with the cause kept for diagnosis.
            throw new InternalErrorException(errorMessage, e);
        }
        catch(IllegalAccessException e)
        {
            throw new InternalErrorException(errorMessage, e);
        }
    }

    protected Object copy(Class source, Object dest, boolean neednew)
        throws InstantiationException
    {
        return super.copy(source, dest, neednew);
    }

    protected void copyFields(Class source, Object dest, Class lowest)
    {
        super.copyFields(source, dest, lowest);
    }

    static
    {
        // Set once at class load, before createInstance can need it.
        errorMessage = decode("");
    }

    // XORs each character with a repeating five-character key
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length == 0) return "";
        int index = 0;
        do
        {
            char c;
            // Uses the same cycling XOR scheme as other classes in this package, but with its own
            // five key characters.
            switch(index % 5)
            {
            case 0:
                c = '\031';
                break;

            case 1:
                c = '\r';
                break;

            case 2:
                c = '_';
                break;

            case 3:
                c = 'G';
                break;

            default:
                c = ']';
                break;
            }
            chars[index] = (char)(chars[index] ^ c);
            index++;
        } while(index < chars.length);
        return new String(chars).intern();
    }
}
