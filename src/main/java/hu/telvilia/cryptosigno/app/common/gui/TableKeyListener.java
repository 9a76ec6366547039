package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Enter in the details table copies the selected row's value, as a double click does. */
class TableKeyListener extends KeyAdapter
{
    final ColumnVisibleTable table;
    final DetailPanel detailPanel;

    TableKeyListener(ColumnVisibleTable table, DetailPanel detailPanel)
    {
        this.table = table;
        this.detailPanel = detailPanel;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            ColumnVisibleTable.refreshSelectedRow(table);
            e.consume();
        }
    }
}
