package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** The cells of the details table: the whole value as tool tip; the row of a failed validity check in red. */
class PathCellRenderer extends DefaultTableCellRenderer
{
    final DetailPanel detailPanel;

    PathCellRenderer(DetailPanel detailPanel)
    {
        this.detailPanel = detailPanel;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column)
    {
        JLabel l = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        l.setToolTipText(value == null ? null : value.toString());
        if (!isSelected) {
            l.setForeground(row == detailPanel.warningRow ? Color.RED : table.getForeground());
        }
        return l;
    }
}
