package hu.telvilia.cryptosigno.app.common.gui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Refreshes the selected tree node when the selection changes.
 *
 */
class TreeRefreshListener
	implements TreeSelectionListener {

	final VerifierTree tree;

	TreeRefreshListener(VerifierTree verifierTree) {
		tree = verifierTree;
	}

	public void valueChanged(TreeSelectionEvent event) {
		try {
			((DefaultTreeModel)tree.getModel())
					.nodeChanged((TreeNode)tree.getSelectionPath()
									.getLastPathComponent());
		} catch (Throwable e) {
			// a missing selection is ignored
		}
	}
}
