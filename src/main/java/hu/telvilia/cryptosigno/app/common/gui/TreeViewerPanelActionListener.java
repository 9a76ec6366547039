/*
 * Action listener that forwards every action event to its XMLTreeViewerPanel's performAction,
 * ignoring the event's source and command.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TreeViewerPanelActionListener implements ActionListener {

    final XMLTreeViewerPanel panel;

    TreeViewerPanelActionListener(XMLTreeViewerPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.performAction();
    }

}
