/*
 * Resets the PasswordCallback's password to null when run, so the callback answers with no
 * password instead of one typed into the dialog.
 */
package hu.telvilia.cryptosigno.app.gui;

import javax.security.auth.callback.PasswordCallback;

class ClearPasswordAction implements CallbackAction {
    private final PasswordCallback callback;
    private final DialogLoginGUIComponent dialog;

    ClearPasswordAction(DialogLoginGUIComponent dialogLoginGUIComponent, PasswordCallback passwordCallback) {
        this.dialog = dialogLoginGUIComponent;
        this.callback = passwordCallback;
    }

    public void execute() {
        this.callback.setPassword(null);
    }
}
