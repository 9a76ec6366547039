package hu.telvilia.cryptosigno.app.common.config;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import telvilia.ext.client.AppAssistant;
import telvilia.gui.Table2;

/**
 * The MIME types page's list card: the table of extensions and their MIME types, its row count, and the
 * buttons that add, edit, duplicate and delete entries (edit and duplicate one selected entry, delete one
 * or more).
 */
class MimeTypesTablePanel extends JPanel
{
    final Table2 table;
    final JLabel tableStatus = new JLabel();
    private final ToolbarController[] buttons;

    MimeTypesTablePanel(MimeTypesListPanel page)
    {
        super(new BorderLayout());
        AppAssistant aa = page.getAssistant();
        table = page.createTable(this);
        buttons = new ToolbarController[] { new ToolbarController(aa.translateIt("Add"), ToolbarController.ADD, page),
                new ToolbarController(aa.translateIt("Edit"), ToolbarController.EDIT, page),
                new ToolbarController(aa.translateIt("Duplicate"), ToolbarController.DUPLICATE, page),
                new ToolbarController(aa.translateIt("Delete"), ToolbarController.DELETE, page) };
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (int i = 0; i < buttons.length; i++) {
            bar.add(buttons[i]);
        }
        bar.add(tableStatus);
        add(bar, BorderLayout.SOUTH);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                updateButtons();
            }
        });
    }

    /** Enables or disables all buttons (disabled while the list loads). */
    void setButtonsEnabled(final boolean enabled)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                for (int i = 0; i < buttons.length; i++) {
                    buttons[i].setEnabled(enabled);
                }
            }
        });
    }

    /** Enables the buttons that the selection allows. */
    void updateButtons()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                int selected = table.getSelectedRowCount();
                buttons[ToolbarController.ADD].setEnabled(true);
                buttons[ToolbarController.EDIT].setEnabled(selected == 1);
                buttons[ToolbarController.DUPLICATE].setEnabled(selected == 1);
                buttons[ToolbarController.DELETE].setEnabled(selected > 0);
            }
        });
    }
}
