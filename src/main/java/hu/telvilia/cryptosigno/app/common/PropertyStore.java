package hu.telvilia.cryptosigno.app.common;

import java.util.Properties;

/**
 * Properties; only named as a type here (FilteredEnumeration's owner).
 */
public class PropertyStore extends Properties {
}
