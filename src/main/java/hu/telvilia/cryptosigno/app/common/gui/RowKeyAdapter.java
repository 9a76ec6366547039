package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class RowKeyAdapter
	extends KeyAdapter {

	final CertificateTablePanel owner;

	RowKeyAdapter(CertificateTablePanel tablePanel) {
		super();
		owner = tablePanel;
	}

	@Override
	public void keyPressed(KeyEvent ke) {
		if (owner.parent.tree.getMinSelectionRow() == -1) {
			return;
		}

		// on numpad 0, popup the context menu at the selected row
		int key = ke.getKeyCode();

		if (key == KeyEvent.VK_NUMPAD0) {
			int fromRow = owner.parent.tree.getMinSelectionRow();
			int toRow = owner.parent.tree.getMinSelectionRow();

			Rectangle rectangle = owner.parent.tree.getRowBounds(fromRow);

			// the top left corner of the specified row + 3 px
			int fromX = rectangle.x + 3;
			int fromY = rectangle.y + 3;

			owner.parent.showContextMenu(owner.source, fromRow, toRow, fromX, fromY);
		}
	}

}
