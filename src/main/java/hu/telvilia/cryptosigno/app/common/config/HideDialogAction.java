/*
 * Action listener that hides the host's dialog on any action event; it only makes the dialog
 * invisible and reads the dialog field when the event fires.
 */
package hu.telvilia.cryptosigno.app.common.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideDialogAction
    implements ActionListener
{

    HideDialogAction(PopupHost owner)
    {
        this.host = owner;
    }

    public void actionPerformed(ActionEvent evt)
    {
        host.dialog.setVisible(false);
    }

    final PopupHost host;
}
