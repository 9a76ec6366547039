/*
 * When run, sets the NameCallback's name to the current text of the dialog's name field, so
 * whatever text the field holds at that moment becomes the name.
 */
package hu.telvilia.cryptosigno.app.gui;

import javax.security.auth.callback.NameCallback;

class NameCallbackAction implements CallbackAction {
    private final NameCallback callback;
    private final DialogLoginGUIComponent dialog;

    NameCallbackAction(DialogLoginGUIComponent dialogLoginGUIComponent, NameCallback nameCallback) {
        this.dialog = dialogLoginGUIComponent;
        this.callback = nameCallback;
    }

    public void execute() {
        this.callback.setName(DialogLoginGUIComponent.GetNameField(dialog).getText());
    }
}
