/*
 * Action listener that makes its ActionPanel owner refresh on every action event, ignoring the
 * event's source and command.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/***********************
       ACTIONPANEL
 ***********************/
class RefreshActionListener implements ActionListener {

    final ActionPanel owner;

    RefreshActionListener(ActionPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.refresh();
    }

}
