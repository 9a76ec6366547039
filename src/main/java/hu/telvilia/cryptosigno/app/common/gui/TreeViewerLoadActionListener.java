/*
 * Action listener that calls load(null, false) on its XMLTreeViewerPanel for every action event,
 * with the null typed as a String.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TreeViewerLoadActionListener implements ActionListener {

    final XMLTreeViewerPanel panel;

    TreeViewerLoadActionListener(XMLTreeViewerPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.load((String) null, false);
    }

}
