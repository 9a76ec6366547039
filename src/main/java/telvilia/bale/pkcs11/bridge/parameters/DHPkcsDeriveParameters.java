/*
 * Passes the other party's public value on as a raw byte array. It is the same reference given to
 * the constructor, not a copy.
 */
package telvilia.bale.pkcs11.bridge.parameters;

/**
 * The other party's public value for CKM_DH_PKCS_DERIVE.
 */
public class DHPkcsDeriveParameters implements Parameters {

    protected byte[] publicValue;

    public DHPkcsDeriveParameters(byte[] publicValue) {
        this.publicValue = publicValue;
    }

    public Object getPKCS11ParamsObject() {
        return publicValue;
    }
}
