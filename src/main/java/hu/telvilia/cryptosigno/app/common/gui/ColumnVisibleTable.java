package hu.telvilia.cryptosigno.app.common.gui;

import javax.swing.JPanel;
import javax.swing.table.TableColumnModel;

import telvilia.ext.client.App;
import telvilia.gui.Table2;

/**
 * Table with column visibility GUI.
 *
 */
class ColumnVisibleTable
	extends Table2 {

	final DetailPanel parentPanel;

	/*
	 * Registers the cell renderer, the mouse listener and the keyboard listener.
	 */
	ColumnVisibleTable(DetailPanel detailPanel,
	    String[] columnNames,
	    int[] propertyNames,
	    App app,
	    JPanel containerPanel) {

		super(columnNames, propertyNames, app);

		this.parentPanel = detailPanel;

		// column visibility GUI
		enableColumnVisibilityGUI(true);

		// parent frame for dialog
		setParentFrame(app.getFrame());

		setTableHolderPanel(containerPanel);

		PathCellRenderer tvcr = new PathCellRenderer(detailPanel);

		// iterate through column model
		TableColumnModel tcm = getColumnModel();

		for (int i = 0; i < tcm.getColumnCount(); i++) {

			tcm.getColumn(i).setCellRenderer(tvcr);
		}

		// add mouse listener
		addMouseListener(new TreeDoubleClickListener(this, detailPanel));

		// add key listener
		addKeyListener(new TableKeyListener(this, detailPanel));

		// single selection
		setSelectionMode(0);
	}

	private void updateSelectedRow() {
		int i = getSelectedRow();
		if (i >= 0) {
			parentPanel.copyValue(i);
		}
	}

	// lets helper classes reach the private method
	static void refreshSelectedRow(ColumnVisibleTable table) {
		table.updateSelectedRow();
	}

}
