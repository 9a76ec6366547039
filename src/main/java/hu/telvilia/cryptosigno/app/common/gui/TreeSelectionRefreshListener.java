/*
 * Selection listener that tells the tree's DefaultTreeModel that the newly selected node has
 * changed, so the tree measures and repaints that node's row again.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

class TreeSelectionRefreshListener implements TreeSelectionListener {

    final TreeComponent tree;
    final XMLTreeViewerPanel panel;

    TreeSelectionRefreshListener(
            TreeComponent tree,
            XMLTreeViewerPanel panel) {
        this.tree = tree;
        this.panel = panel;
    }

    /**
     * Any failure, such as a null selection path after the selection is cleared or a model that is
     * not a DefaultTreeModel, is swallowed and the event has no effect.
     */
    public void valueChanged(TreeSelectionEvent e) {

        // Refresh tree
        try {
            ((DefaultTreeModel) tree.getModel())
                    .nodeChanged((TreeNode) tree.getSelectionPath().getLastPathComponent());
        } catch (Throwable t) {
            // Do nothing
        }
    }
}
