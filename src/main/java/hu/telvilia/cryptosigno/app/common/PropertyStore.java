package hu.telvilia.cryptosigno.app.common;

import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Properties that enumerate their keys in the order they were first set.
 */
public class PropertyStore extends Properties {

    private final Set<Object> ordered = new LinkedHashSet<Object>();

    public synchronized Object put(Object key, Object value) {
        ordered.add(key);
        return super.put(key, value);
    }

    public synchronized Object remove(Object key) {
        ordered.remove(key);
        return super.remove(key);
    }

    /** The keys in the order they were set, then any others. */
    public synchronized Enumeration keys() {
        return new FilteredEnumeration(this, new LinkedHashSet<Object>(ordered), super.keys());
    }
}
