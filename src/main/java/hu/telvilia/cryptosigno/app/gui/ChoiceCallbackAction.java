/*
 * Writes the login dialog's current combo box selection into a standard ChoiceCallback as an
 * index. With nothing selected, the value written is -1.
 */
package hu.telvilia.cryptosigno.app.gui;

import javax.security.auth.callback.ChoiceCallback;

class ChoiceCallbackAction implements CallbackAction {
    private final ChoiceCallback callback;
    private final DialogLoginGUIComponent dialog;

    ChoiceCallbackAction(DialogLoginGUIComponent dialogLoginGUIComponent, ChoiceCallback choiceCallback) {
        this.dialog = dialogLoginGUIComponent;
        this.callback = choiceCallback;
    }

    public void execute() {
        this.callback.setSelectedIndex(DialogLoginGUIComponent.GetCombo(this.dialog).getSelectedIndex());
    }
}
