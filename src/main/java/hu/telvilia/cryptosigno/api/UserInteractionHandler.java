/*
 * Extends the JAAS CallbackHandler with notifications to a user interface. These cover
 * authentication attempts, the operation type, the RetainIAA check box and state, and a PKCS#11
 * protected authentication path.
 */
package hu.telvilia.cryptosigno.api;

import javax.security.auth.callback.CallbackHandler;

public interface UserInteractionHandler extends CallbackHandler {

    public boolean isChoiceCallbackSupported();

    public void notifyShowRetainIAACheckBox(boolean show);

    public void notifyRetainIAAState(boolean state);

    /**
     * Passes the current attempt number together with the maximum.
     */
    public void notifyAuthAttemptNO(int number, int maximum);

    public void notifyOperType(int operation);

    public boolean userMandateRetainIAA();

    public void notifyPkcs11ProtectedAuthenticationPath(boolean protectedAuthenticationPath);
}
