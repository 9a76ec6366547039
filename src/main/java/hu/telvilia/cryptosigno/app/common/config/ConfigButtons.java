/*
 * Holds the settings dialog's button row. OK records acceptance and hides the dialog. Cancel uses
 * the same listener as Escape, and that listener ends here with false.
 */
package hu.telvilia.cryptosigno.app.common.config;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

import telvilia.ext.client.AppAssistant;

/** The settings dialog's OK and Cancel buttons. */
class ConfigButtons extends JPanel
{
    final ConfigDialog dialog;

    ConfigButtons(ConfigDialog dialog)
    {
        super(new FlowLayout(FlowLayout.RIGHT));
        this.dialog = dialog;
        AppAssistant aa = dialog.model.owner;
        JButton ok = new JButton(aa.translateIt("OK"));
        ok.addActionListener(new ConfigButtonsActionListener(this));
        JButton cancel = new JButton(aa.translateIt("Cancel"));
        cancel.addActionListener(new ConfigDialogActionListener(dialog));
        add(ok);
        add(cancel);
    }

    /** Closes the dialog, accepted or not. */
    void handleAction(boolean accepted)
    {
        // The flag is stored before hiding, so it is already set once the dialog is no longer
        // visible.
        dialog.accepted = accepted;
        dialog.setVisible(false);
    }
}
