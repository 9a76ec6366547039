package hu.telvilia.cryptosigno.api;

import java.util.Vector;

/**
 * This class represents a simple list of strings.
 */
public class StringList extends Vector
{
    /**
     * Creates an empty list.
     */
    public StringList()
    {
        super();
    }

    /**
     * Constructs a string list that yields the contents of the specified list.
     * @param list the list to copy, or null
     */
    public StringList(StringList list)
    {
        super();
        int flag = ApiException.flag;
        if (list != null)
        {
            int n = list.size();
            for (int i = 0; i < n; ++i)
            {
                addString((String) list.elementAt(i));
                if(flag != 0) break;
            }
        }
    }

    /**
     * Appends the specified string to the end of this list.
     * @param s the string to add, may be null
     */
    public void addString(String s)
    {
        super.addElement(s);
    }
}
