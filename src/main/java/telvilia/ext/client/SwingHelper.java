package telvilia.ext.client;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import telvilia.gui.Table2;

public class SwingHelper
{
    /** Runs the task on the event dispatch thread and returns when it has ended. */
    public static void RunOnEventDispatchThread(Runnable task)
    {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        }
    }

    /**
     * Puts the rows (SqlRow elements) into the table on the event dispatch thread, writes their count
     * into the status label, if any, and scrolls the given row into view.
     */
    public static void UpdateTableData(final Table2 table, final Vector<?> rows, final JLabel tableStatus,
            final int visibleRow)
    {
        RunOnEventDispatchThread(new Runnable()
        {
            public void run()
            {
                table.setRows(rows);
                if (tableStatus != null) {
                    App app = AppAssistant.GetApp();
                    Object[] count = { Integer.valueOf(rows.size()) };
                    tableStatus.setText(app == null ? rows.size() + " rows"
                            : app.getAssistant().translateIt("{0} rows", count));
                }
                if (visibleRow >= 0 && visibleRow < table.getRowCount()) {
                    table.scrollRectToVisible(table.getCellRect(visibleRow, 0, true));
                }
            }
        });
    }
}
