/*
 * Couples an A2ApiControl with a sorted map of named properties and serves as a SignatureContext.
 * The signature model has no field of its own. It is kept in the property map under a fixed key
 * that is computed once when the class loads, and getSigModel, setSigModel and the three-argument
 * constructor all go through that entry. setProperty writes to the same map, so a caller who uses
 * that key directly replaces the stored model.
 */
package hu.telvilia.cryptosigno.app.common.certificates;

import hu.telvilia.cryptosigno.api.core.A2ApiControl;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.SignatureInfo2;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Holds an API control together with a set of named properties.
 *
 * @see hu.telvilia.cryptosigno.api.core.A2ApiControl
 * @see hu.telvilia.cryptosigno.api.a2.xml.dsig.SignatureInfo2
 */
public class ControlContext implements SignatureContext {

    protected A2ApiControl control;
    /**
     * TreeMap keeps the keys in natural String order and rejects null keys, so setProperty(null,
     * ...) throws NullPointerException.
     */
    protected SortedMap<String, Object> properties;

    public ControlContext() {
        super();
        this.properties = new TreeMap<>();
    }

    public ControlContext(A2ApiControl control) {
        this();
        setControl(control);
    }

    public ControlContext(A2ApiControl control, SignatureInfo2 sigModel) {
        // Chaining to the no-argument constructor makes sure the property map exists before the
        // model is put into it.
        this();
        setControl(control);
        properties.put(key, sigModel);
    }

    public A2ApiControl getControl() {
        return control;
    }

    public void setControl(A2ApiControl control) {
        this.control = control;
    }

    public SignatureInfo2 getSigModel() {
        // Returns null when no model has been stored, and throws ClassCastException if some other
        // type was put under the same key through setProperty.
        return (SignatureInfo2) properties.get(key);
    }

    public void setSigModel(SignatureInfo2 sigModel) {
        this.properties.put(key, sigModel);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    /**
     * Set in the static block at class initialisation, before any constructor or accessor can read
     * it.
     */
    private static final String key;

    static {
        key = decode("");
    }

    // XOR-decodes an encoded string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 127;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Uses the same five-step mask cycle as the other decoders but with different mask values;
        // the result is interned.
        return new String(chars).intern();
    }

}
