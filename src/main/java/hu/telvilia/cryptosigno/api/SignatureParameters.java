package hu.telvilia.cryptosigno.api;

import java.util.Vector;

/**
 * Parameters of an XML signature to create: whether it is checked, and its values.
 */
public class SignatureParameters {

    private boolean checked = true;

    private Vector values = new Vector();

    public boolean isChecked() {
        return checked;
    }

    public Vector getValues() {
        return values;
    }
}
