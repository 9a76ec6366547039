package hu.telvilia.cryptosigno.app.common.certificates;

import hu.telvilia.cryptosigno.api.core.A2ApiControl;
import hu.telvilia.cryptosigno.api.core.A2ApiModel;

/**
 * A session of the signature API: the control that logs in, and its model.
 */
public class ApiSession {

    private final A2ApiControl control;

    public ApiSession(A2ApiControl control) {
        this.control = control;
    }

    public A2ApiControl getControl() {
        return control;
    }

    public A2ApiModel getA2ApiModel() {
        return control.getA2ApiModel();
    }
}
