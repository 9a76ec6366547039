package telvilia.bale.pkcs11.bridge.objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

/**
 * A template of chosen attributes: for a search, or for the values to set on or copy to an
 * object. Only the attributes added and present go to the token.
 */
public class SearchTemplate extends Object {

    public void addAttribute(Attribute attribute) {
        putAttribute(attribute);
    }

    /**
     * Adds copies of all present attributes of the object.
     */
    public void addAllPresentAttributes(Object object) {
        for (Enumeration e = object.getAttributeTable().elements(); e.hasMoreElements();) {
            Attribute attribute = (Attribute) e.nextElement();
            if (attribute.isPresent()) {
                putAttribute((Attribute) attribute.clone());
            }
        }
    }

    /**
     * The present attributes.
     */
    public Collection getSetAttributes() {
        Collection set = new ArrayList();
        for (Enumeration e = attributeTable.elements(); e.hasMoreElements();) {
            Attribute attribute = (Attribute) e.nextElement();
            if (attribute.isPresent()) {
                set.add(attribute);
            }
        }
        return set;
    }
}
