/*
 * Enumerates string keys: every element of the given set first, then each element of the second
 * enumeration that is not in the set, so a set key that also appears in the second source comes
 * out once.
 */
package hu.telvilia.cryptosigno.app.common;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

class FilteredEnumeration implements Enumeration<String> {

	Set excluded;

	Iterator primary;
	Enumeration secondary;
	String    next;

	final PropertyStore owner;

	FilteredEnumeration(PropertyStore owner,Set exclnodes,Enumeration prop) {
		this.owner = owner;
		next = null;
		excluded = exclnodes;
		primary = excluded.iterator();
		secondary = prop;
	}
	public boolean hasMoreElements() {
		if (next==null) {
			if (primary.hasNext()) {
				next = (String) primary.next(); return (next!=null);
			}
			if (secondary != null)
			while ((next==null) && secondary.hasMoreElements()) {
				next = (String) secondary.nextElement();
				// A skipped key keeps the loop going until a new key is found or the source runs
				// out.
				if (excluded.contains(next)) { next = null; }
			}
		}
		return (next!=null);
	}

	public String nextElement() {
		String k = null;
		if (hasMoreElements()) {
			k=next;
			next=null;
		} else throw new NoSuchElementException();
		return k;
	}

}
