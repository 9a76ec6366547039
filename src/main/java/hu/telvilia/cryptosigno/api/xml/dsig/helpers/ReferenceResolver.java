package hu.telvilia.cryptosigno.api.xml.dsig.helpers;

import hu.telvilia.cryptosigno.api.ApiXMLException;

import java.io.File;
import java.io.InputStream;
import java.util.Set;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 * Resolves the URI attribute of a <CODE>Reference</CODE> element to a byte
 * array, an input stream, a file, an element or a node set.
 * <P>
 * An implementation may hand references on to a delegate
 * <CODE>ReferenceResolver</CODE>.
 * </P>
 */
public interface ReferenceResolver
    {
    /**
     * Returns whether the <CODE>ReferenceResolver</CODE> can resolve
     * references of the <CODE>Reference</CODE> elements in the
     * signature.
     * @return whether it can resolve
     */
    boolean canResolve();

    /**
     * Returns the way the <CODE>ReferenceResolver</CODE> can resolve
     * the reference.
     * @param ref the URI attribute of the reference
     * @param base the base URI
     * @return an integer of the following 
     * <CODE>UNRESOLVED</CODE>,
     * <CODE>RESOLVED_TO_BYTEARRAY</CODE>,
     * <CODE>RESOLVED_TO_ELEMENT</CODE>,
     * <CODE>RESOLVED_TO_FILE</CODE>,
     * <CODE>RESOLVED_TO_INPUTSTREAM</CODE>,
     * <CODE>RESOLVED_TO_NODE_SET</CODE>,
     */
    int resolveType(Attr ref, String base);

    /**
     * Each resolveTo method pairs by name with one resolveType result. Compare results by value,
     * because the list in the resolveType doc is in a different order from these constants.
     */
    byte[] resolveToBytes(Attr ref, String base) throws ApiXMLException;

    InputStream resolveToStream(Attr ref, String base) throws ApiXMLException;

    File resolveToFile(Attr ref, String base) throws ApiXMLException ;

    Element resolveToElement(Attr ref, String base) throws ApiXMLException ;

    Set resolveToNodeSet(Attr ref, String base) throws ApiXMLException ;

    /**
     * Returns the delegate of the <CODE>ReferenceResolver</CODE>.
     * @return the <CODE>ReferenceResolver</CODE>
     */
    ReferenceResolver getDelegate();


    /**
     * These are the codes resolveType returns. They are distinct, so callers can compare them with
     * ==, and 0 means the reference cannot be resolved. Interface fields are implicitly public
     * static final.
     */
    public static final int UNRESOLVED = 0;
    public static final int RESOLVED_TO_BYTEARRAY  = 1;
    public static final int RESOLVED_TO_INPUTSTREAM= 2;
    public static final int RESOLVED_TO_FILE = 3;
    public static final int RESOLVED_TO_ELEMENT = 4;
    public static final int RESOLVED_TO_NODE_SET = 5;
    }
