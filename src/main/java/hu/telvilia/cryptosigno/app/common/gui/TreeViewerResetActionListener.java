/*
 * Action listener that resets its XMLTreeViewerPanel on every action event, whichever component
 * fired it.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TreeViewerResetActionListener implements ActionListener {

    final XMLTreeViewerPanel panel;

    TreeViewerResetActionListener(XMLTreeViewerPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.reset();
    }

}
