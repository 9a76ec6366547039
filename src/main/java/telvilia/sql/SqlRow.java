package telvilia.sql;

import java.util.Vector;

/**
 * One row of a table's data: its cell values in column order, and its number in the result it came from.
 */
public class SqlRow extends Vector<Object> {

    private final int rowNo;

    public SqlRow(int rowNo) {
        this.rowNo = rowNo;
    }

    /** The cell's value as text; a missing or null cell gives "". */
    public String getCellValueAtAsString(int column) {
        Object value = column < size() ? get(column) : null;
        return value == null ? "" : value.toString();
    }
}
