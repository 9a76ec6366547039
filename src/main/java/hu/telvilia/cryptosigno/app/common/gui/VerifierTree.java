package hu.telvilia.cryptosigno.app.common.gui;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The results' tree of the XML signature verifier: the file, and under it its signatures.
 */
class VerifierTree extends JTree {

	VerifierTree(DefaultMutableTreeNode root) {
		super(new DefaultTreeModel(root));
		addTreeSelectionListener(new TreeRefreshListener(this));
	}
}
