package hu.telvilia.cryptosigno.app.common.certificates;

import hu.telvilia.cryptosigno.api.ApiException;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.SignatureInfo;
import hu.telvilia.cryptosigno.api.core.A2ApiControl;
import hu.telvilia.cryptosigno.app.common.AbstractOperation;
import hu.telvilia.cryptosigno.app.common.OperationCallback;

import java.awt.Component;
import java.util.Vector;

/**
 * A signature that first logs in to the API's token: a {@link LoginVisibilityTask} runs the login
 * (the login component shown while the model asks for it) and hands the outcome to the login
 * callback as an operation whose result is the control, or whose error is the failure. The
 * signature's parameters come in through addSignatureObject.
 */
public abstract class LoginHandler {

    protected final OperationCallback loginCallback;
    ApiSession session;
    protected Component component;
    protected SignatureInfo signature;
    protected boolean signedPropertiesAsElement;

    public LoginHandler(OperationCallback loginCallback, A2ApiControl control) {
        this.loginCallback = loginCallback;
        this.session = control == null ? null : new ApiSession(control);
    }

    /** The kind of signature. */
    public abstract String getType();

    /** Checks arguments given as a vector; a kind that takes none throws IllegalArgumentException. */
    public abstract void rejectVectorInput(Vector args) throws IllegalArgumentException;

    public void addSignatureObject(SignatureInfo signatureInfo) throws IllegalArgumentException {
        this.signature = signatureInfo;
    }

    public void addSignatureObject(SignatureInfo signatureInfo, boolean addSignedPropsAsElement)
            throws IllegalArgumentException {
        this.signature = signatureInfo;
        this.signedPropertiesAsElement = addSignedPropsAsElement;
    }

    public ApiSession getSession() {
        return session;
    }

    public ApiSession getSessionOrNull() throws ApiException {
        return session;
    }

    /** The component that the model shows during the login, or null. */
    public Component getComponent() {
        return component;
    }

    /** Logs the control in; gives the control. */
    Object performLogin() throws Exception {
        A2ApiControl control = session.getControl();
        control.login();
        return control;
    }

    /** Hands the login's outcome (the control, or the exception) to the login callback. */
    void completeTask(Object result) {
        AbstractOperation done = new AbstractOperation(loginCallback) {
            public Object perform() {
                return null;
            }
        };
        done.setResult(result);
    }
}
