/*
 * Copies the combo box selection into the certificate choice callback as an index into its
 * certificate array, the same index CertificateSelectionListener uses for the preview; -1 means
 * nothing is selected.
 */
package hu.telvilia.cryptosigno.app.gui;

import hu.telvilia.cryptosigno.api.core.CertificateChoiceCallback;

class SelectionSyncAction implements CallbackAction {
    private final CertificateChoiceCallback choiceCallback;
    private final DialogLoginGUIComponent dialog;

    SelectionSyncAction(DialogLoginGUIComponent dialog, CertificateChoiceCallback choiceCallback) {
        this.dialog = dialog;
        this.choiceCallback = choiceCallback;
    }

    public void execute() {
        this.choiceCallback.setSelectedIndex(DialogLoginGUIComponent.GetCombo(this.dialog).getSelectedIndex());
    }
}
