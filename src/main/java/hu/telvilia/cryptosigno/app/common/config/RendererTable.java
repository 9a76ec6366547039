package hu.telvilia.cryptosigno.app.common.config;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import telvilia.ext.client.App;
import telvilia.gui.Table2;

/**
 * Table built on Table2 that uses one shared CellRenderer for every column: the constructor
 * installs it on each column present once the superclass constructor has run, and
 * getTableCellRenderer hands back the same instance.
 */
public class RendererTable extends Table2
{
    CellRenderer cellRenderer;
    final ConfigContext owner;

    public RendererTable(ConfigContext context, String headers[], int widthPercents[], App app, CellRenderer cellRenderer)
    {
        super(headers, widthPercents, app);
        owner = context;
        this.cellRenderer = cellRenderer;
        TableColumnModel columnModel = getColumnModel();
        int columnCount = columnModel.getColumnCount();
        // Only columns that exist now get the renderer here; columns added later are not covered
        // by this loop.
        for(int c = 0; c < columnCount; c++)
            columnModel.getColumn(c).setCellRenderer(this.cellRenderer);

    }

    protected TableCellRenderer getTableCellRenderer()
    {
        return cellRenderer;
    }
}
