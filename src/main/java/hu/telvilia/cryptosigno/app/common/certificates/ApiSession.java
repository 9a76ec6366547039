package hu.telvilia.cryptosigno.app.common.certificates;

import hu.telvilia.cryptosigno.api.core.A2ApiControl;
import hu.telvilia.cryptosigno.api.core.A2ApiModel;
import telvilia.ext.client.AppAssistant;
import telvilia.gui.InputLogicalField;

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

    /** A check box whose clicks save its setting under the key through the assistant (ConfigCheckBoxListener). */
    public InputLogicalField createConfigCheckBox(String text, AppAssistant assistant, String configKey) {
        InputLogicalField checkBox = new InputLogicalField(text);
        checkBox.addActionListener(new ConfigCheckBoxListener(this, checkBox, assistant, configKey));
        return checkBox;
    }
}
