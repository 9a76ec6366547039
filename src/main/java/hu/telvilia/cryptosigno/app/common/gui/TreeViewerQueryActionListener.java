/*
 * Action listener that runs its XMLTreeViewerPanel's query on every action event, whichever
 * component fired it.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TreeViewerQueryActionListener implements ActionListener {

    final XMLTreeViewerPanel panel;

    TreeViewerQueryActionListener(XMLTreeViewerPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.query();
    }

}
