/*
 * Mouse listener for a CertificateTablePanel's tree that shows the tree panel's popup menu for the
 * panel's target. It ignores every click while no tree row is selected.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

// Shows the popup menu for the selected tree node

class TreeMouseAdapter extends MouseAdapter {

    final CertificateTablePanel context;

    TreeMouseAdapter(CertificateTablePanel context) {
        this.context = context;
    }

    @Override()
    public void mouseClicked(MouseEvent e) {

        // Nothing is selected in the tree
        if (context.treePanel.tree.getMinSelectionRow() == -1) {
            return;
        }

        // By Java precedence the test reads as isPopupTrigger OR (right button AND one click), so
        // the platform trigger alone is enough.
        if (e.isPopupTrigger() || (
                SwingUtilities.isRightMouseButton(e)) && (e.getClickCount() == 1)) {
            context.treePanel.showPopupMenu(context.target, e);
        }
    }

    @Override()
    public void mouseReleased(MouseEvent e) {

        // Nothing is selected in the tree
        if (context.treePanel.tree.getMinSelectionRow() == -1) {
            return;
        }

        // The same test runs on release as on click, since platforms differ in which mouse event
        // reports the popup trigger.
        if (e.isPopupTrigger() || (
                SwingUtilities.isRightMouseButton(e)) && (e.getClickCount() == 1)) {
            context.treePanel.showPopupMenu(context.target, e);
        }
    }
}
