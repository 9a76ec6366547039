package hu.telvilia.cryptosigno.api.a2.xml.objects;

import java.util.Vector;

/**
 * The digest algorithm URIs of a SignedInfo, in the order met.
 */
public class ReferenceList extends Vector<String> {
}
