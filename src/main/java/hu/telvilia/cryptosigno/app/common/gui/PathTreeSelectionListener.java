/*
 * Tree selection listener for the certification path view: when the selection changes, the path
 * panel's tree has a last selected node and the panel reports a selection, it calls the path
 * panel's static update with a fixed label, a null argument and that selection. The label is built
 * once at class loading by XORing characters with five cycling keys.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Certification path tree selection listener.
 *
 */
class PathTreeSelectionListener
	implements TreeSelectionListener {

	final PathViewPanel owner;

	PathTreeSelectionListener(PathViewPanel pathViewPanel) {
		owner = pathViewPanel;
	}

	/*
	 * Tree node selection changed.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		// if the selected node component is null, return
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) owner.pathPanel.tree.getLastSelectedPathComponent();

		// A cleared selection also fires this event and leaves no last node to show.
		if (node == null) {

			return;
		}

		if (owner.pathPanel.getSelection() != null) {

			CertificateViewerPanel$CertificationPathPanel.updatePanel(owner.pathPanel,
			    LABEL,
			    null,
			    owner.pathPanel.getSelection());
		}
	}

	private static final String LABEL;

	static {
		// decodes the XOR-masked constant
		char[] chars = "".toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			char key;
			switch (i % 5) {
			case 0:
				key = ' ';
				break;

			case 1:
				key = '\005';
				break;

			case 2:
				key = '4';
				break;

			case 3:
				key = 'C';
				break;

			default:
				key = 'I';
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		LABEL = (new String(chars)).intern();
	}

}
