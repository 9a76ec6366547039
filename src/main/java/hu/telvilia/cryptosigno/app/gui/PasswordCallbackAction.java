/*
 * Hands the decoded password from the dialog's password field to the PasswordCallback and then
 * empties the field, so the typed text does not stay on screen. The password has to be read before
 * the field is cleared; swapping the two steps would hand over the cleared content.
 */
package hu.telvilia.cryptosigno.app.gui;

import javax.security.auth.callback.PasswordCallback;

import telvilia.gui.InputPasswordFieldOnPanel;

class PasswordCallbackAction implements CallbackAction {
    private final PasswordCallback callback;
    private final InputPasswordFieldOnPanel passwordField;
    private final DialogLoginGUIComponent dialog;

    PasswordCallbackAction(DialogLoginGUIComponent dialog, PasswordCallback callback, InputPasswordFieldOnPanel passwordField) {
        this.dialog = dialog;
        this.callback = callback;
        this.passwordField = passwordField;
    }

    public void execute() {
        this.callback.setPassword(this.passwordField.getDecodedPassword());
        this.passwordField.setText("");
    }
}
