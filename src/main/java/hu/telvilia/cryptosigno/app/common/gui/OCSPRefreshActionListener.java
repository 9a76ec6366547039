/*
 * Action listener that makes its ActionPanel owner refresh on every action event, whatever the
 * event's source or command.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/***********************
       ACTIONPANEL
 ***********************/
class OCSPRefreshActionListener implements ActionListener {

    final OCSPViewerPanel panel;
    final ActionPanel owner;

    OCSPRefreshActionListener(ActionPanel owner, OCSPViewerPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        owner.refresh();
    }

}
