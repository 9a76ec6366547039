package hu.telvilia.cryptosigno.app.common.ades;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Shows the details of the selected node of the report tree; a selected link node opens the
 * browser (BrowserUrlOpener) on its own thread.
 */
class TreeSelectionHandler implements TreeSelectionListener {

    final AdESVerifierTree tree;
    final AdESVerifierPanel panel;

    TreeSelectionHandler(AdESVerifierTree tree, AdESVerifierPanel panel) {
        this.tree = tree;
        this.panel = panel;
    }

    public void valueChanged(TreeSelectionEvent e) {
        if (e.getNewLeadSelectionPath() == null) {
            return;
        }
        Object object = ((DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent()).getUserObject();
        panel.showDetails(object);
        if (object instanceof String) {
            new Thread(new BrowserUrlOpener(panel, (String) object)).start();
        }
    }
}
