package hu.telvilia.tsl.api.data;

import java.util.ArrayList;

/**
 * The entries of a name list, in document order.
 */
public class NameEntryList extends ArrayList<NameEntry> {

	private static final long serialVersionUID = 1L;
}
