/*
 * Pairs a numeric limit with a label and tests values against that limit inclusively.
 */
package hu.telvilia.cryptosigno.app.common;

import java.beans.PropertyChangeEvent;

public class ChangeValue {

	private int    limit;
	private String label;

	public ChangeValue(PropertyChangeEvent ev) {
		limit = 100000;
		String additional = "";
		try {
			// A non-Integer or null old value keeps the default 100000, and its text is put before
			// the label: old "abc" and new "Name" give the label "abc Name".
			limit = (Integer) ev.getOldValue();
		} catch (Throwable t) {
			additional = "" + ev.getOldValue();
		}
		try {
			label = (String) ev.getNewValue();
		} catch (Throwable t) {
			label = "" + ev.getNewValue();
		}
		if (additional.length()>0) {
			StringBuffer sb = new StringBuffer();
			sb.append(additional).append(" ").append(label);
			label = sb.toString();
		}
	}

	public ChangeValue(int limit,String label) {
		this.limit = limit;
		this.label = label;
	}

	public int getLimit() {
		return limit;
	}
	public String getLabel() {
		return label;
	}
	public boolean isWithinLimit(String value) {
		try {
			// The parsed number itself, not the string's length, is compared: with limit 5, "5"
			// passes and "6" fails.
			return isWithinLimit(Integer.parseInt(value));
		} catch (NumberFormatException nfe) {
			return true; // non-numeric values are accepted
		}
	}
	public boolean isWithinLimit(int length) {
		boolean ret = false;
		if (limit>=length) ret = true;
		return ret;
	}

}
