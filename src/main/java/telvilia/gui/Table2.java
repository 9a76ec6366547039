package telvilia.gui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import telvilia.ext.client.App;
import telvilia.sql.SqlRow;

/**
 * A read-only table of {@link SqlRow} rows under the given headers, its columns sized by percent.
 * With the column visibility GUI enabled, a right click on the header opens a window (owned by the
 * parent frame) with a check box per column that shows or hides that column.
 */
public class Table2 extends JTable {

    private final App app;
    private final RowModel rows;
    /** All columns in model order, hidden ones included. */
    private final TableColumn[] columns;
    private Frame parentFrame;
    private JPanel tableHolderPanel;
    private JDialog columnDialog;

    private final MouseAdapter headerListener = new MouseAdapter() {
        @Override
        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
                showColumnVisibilityGUI();
            }
        }
    };

    public Table2(String[] headers, int[] widthPercents, App app) {
        super(new RowModel(headers));
        this.app = app;
        rows = (RowModel) getModel();
        columns = new TableColumn[headers.length];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = getColumnModel().getColumn(i);
            if (widthPercents != null && i < widthPercents.length) {
                columns[i].setPreferredWidth(widthPercents[i] * 10);
            }
        }
        getTableHeader().setReorderingAllowed(false);
        if (app != null) {
            parentFrame = app.getFrame();
        }
    }

    /** Turns the header's column chooser on or off. */
    public void enableColumnVisibilityGUI(boolean enable) {
        getTableHeader().removeMouseListener(headerListener);
        if (enable) {
            getTableHeader().addMouseListener(headerListener);
        }
    }

    /** The owner of the column chooser window. */
    public void setParentFrame(Frame frame) {
        parentFrame = frame;
    }

    /** The panel that holds the table: the column chooser opens over it and it is laid out again after a change. */
    public void setTableHolderPanel(JPanel panel) {
        tableHolderPanel = panel;
    }

    /** The row shown at this view index. */
    public SqlRow getRowAt(int row) {
        return rows.data.get(convertRowIndexToModel(row));
    }

    /** Puts these rows (SqlRow elements) in place of the table's rows. */
    public void setRows(Vector<?> data) {
        rows.data = new Vector<SqlRow>();
        for (Object row : data) {
            rows.data.add((SqlRow) row);
        }
        rows.fireTableDataChanged();
    }

    /** The renderer of the columns that have none of their own; null for the default ones. */
    protected TableCellRenderer getTableCellRenderer() {
        return null;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableCellRenderer renderer = getTableCellRenderer();
        if (renderer != null && getColumnModel().getColumn(column).getCellRenderer() == null) {
            return renderer;
        }
        return super.getCellRenderer(row, column);
    }

    /** Opens the column chooser: a check box per column, checked while the column shows. */
    void showColumnVisibilityGUI() {
        if (columnDialog == null) {
            String title = app == null ? "Columns" : app.getAssistant().translateIt("Columns");
            columnDialog = new JDialog(parentFrame, title, false);
        }
        JPanel boxes = new JPanel(new GridLayout(0, 1));
        for (int i = 0; i < columns.length; i++) {
            final int index = i;
            final JCheckBox box = new JCheckBox(String.valueOf(columns[i].getHeaderValue()), isColumnShown(i));
            box.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setColumnShown(index, box.isSelected());
                }
            });
            boxes.add(box);
        }
        columnDialog.setContentPane(boxes);
        columnDialog.pack();
        Component over = tableHolderPanel != null ? tableHolderPanel : this;
        columnDialog.setLocationRelativeTo(over.isShowing() ? over : null);
        columnDialog.setVisible(true);
    }

    private boolean isColumnShown(int index) {
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            if (getColumnModel().getColumn(i) == columns[index]) {
                return true;
            }
        }
        return false;
    }

    private void setColumnShown(int index, boolean show) {
        if (show == isColumnShown(index)) {
            return;
        }
        if (!show) {
            getColumnModel().removeColumn(columns[index]);
        } else {
            int position = 0;
            for (int i = 0; i < index; i++) {
                if (isColumnShown(i)) {
                    position++;
                }
            }
            getColumnModel().addColumn(columns[index]);
            getColumnModel().moveColumn(getColumnModel().getColumnCount() - 1, position);
        }
        Component holder = tableHolderPanel != null ? tableHolderPanel : this;
        holder.revalidate();
        holder.repaint();
    }

    /** The rows under fixed headers; no cell is editable. */
    static class RowModel extends AbstractTableModel {

        final String[] headers;
        Vector<SqlRow> data = new Vector<SqlRow>();

        RowModel(String[] headers) {
            this.headers = headers;
        }

        public int getRowCount() {
            return data.size();
        }

        public int getColumnCount() {
            return headers.length;
        }

        @Override
        public String getColumnName(int column) {
            return headers[column];
        }

        public Object getValueAt(int row, int column) {
            SqlRow r = data.get(row);
            return column < r.size() ? r.get(column) : null;
        }
    }
}
