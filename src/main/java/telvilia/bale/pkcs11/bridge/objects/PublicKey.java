/*
 * Adds no attributes and only sets the class to 2, public key.
 */
package telvilia.bale.pkcs11.bridge.objects;

/**
 * A public key (CKO_PUBLIC_KEY).
 */
public class PublicKey extends Key {

    public PublicKey() {
        getObjectClass().setLongValue(ObjectClassTypes.PUBLIC_KEY);
    }
}
