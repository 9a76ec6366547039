/*
 * Serves as the edit card for both adding and changing entries. First startAdd, startEdit or
 * startDuplicate prepares the fields and editedKey. Then handleAction reads them, checks them and
 * writes into the page's shared mimeTypes map. The change is reported and the list shown again
 * only when saving succeeds.
 */
package hu.telvilia.cryptosigno.app.common.config;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import telvilia.ext.NormalAppAlertException;
import telvilia.ext.client.AppAssistant;
import telvilia.sql.SqlRow;

/**
 * The MIME types page's edit card: an extension and its MIME type. Save (or Enter) puts the entry in the
 * list, which is saved to the file and registered, then the list shows again; Cancel goes back to the list.
 * An empty field, or an extension that another entry has, is refused with an alert.
 */
class MimeTypesEditPanel extends ConfigForm implements ActionController
{
    final MimeTypesListPanel page;
    final JTextField extension = new JTextField(10);
    final JTextField mimeType = new JTextField(30);
    /** The extension of the entry being changed; null while one is added. */
    private String editedKey;

    MimeTypesEditPanel(MimeTypesListPanel page)
    {
        super(new BorderLayout());
        this.page = page;
        AppAssistant aa = page.getAssistant();
        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel(aa.translateIt("Extension")));
        fields.add(extension);
        fields.add(new JLabel(aa.translateIt("MIME type")));
        fields.add(mimeType);
        ConfigFormActionListener save = new ConfigFormActionListener(this);
        extension.addActionListener(save);
        mimeType.addActionListener(save);
        JButton saveButton = new JButton(aa.translateIt("Save"));
        saveButton.addActionListener(save);
        JButton cancel = new JButton(aa.translateIt("Cancel"));
        cancel.addActionListener(new RunControllerAction(this));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(saveButton);
        buttons.add(cancel);
        add(fields, BorderLayout.NORTH);
        add(buttons, BorderLayout.SOUTH);
    }

    void startAdd()
    {
        editedKey = null;
        extension.setText("");
        mimeType.setText("");
    }

    void startEdit() throws NormalAppAlertException
    {
        // When not exactly one row is selected, the alert is thrown here and the fields and
        // editedKey stay unchanged.
        SqlRow row = selectedRow();
        editedKey = row.getCellValueAtAsString(0);
        extension.setText(editedKey);
        mimeType.setText(row.getCellValueAtAsString(1));
    }

    /** A new entry with the selected one's values. */
    void startDuplicate() throws NormalAppAlertException
    {
        startEdit();
        // Cleared after startEdit so the save takes the add path. Nothing is removed, and the
        // copied extension clashes with its source unless it is changed.
        editedKey = null;
    }

    private SqlRow selectedRow() throws NormalAppAlertException
    {
        if (page.getTable().getSelectedRowCount() != 1) {
            throw new NormalAppAlertException(page.getAssistant().translateIt("Select one entry"));
        }
        return page.getTable().getRowAt(page.getTable().getSelectedRow());
    }

    /** Save. */
    void handleAction()
    {
        AppAssistant aa = page.getAssistant();
        try {
            // Trimmed, so " pdf " is stored as "pdf" and a field of only spaces counts as empty.
            String key = extension.getText().trim();
            String type = mimeType.getText().trim();
            if (key.length() == 0 || type.length() == 0) {
                throw new NormalAppAlertException(aa.translateIt("Give the extension and its MIME type"));
            }
            // Checks for clashes without regard to case. With "PDF" in the list, adding "pdf" is
            // refused. When editing "PDF", that key is skipped because it equals editedKey, so
            // renaming it to "Pdf" passes.
            for (String other : page.mimeTypes.keySet()) {
                if (other.equalsIgnoreCase(key) && !other.equals(editedKey)) {
                    throw new NormalAppAlertException(
                            aa.translateIt("The extension {0} is in the list already", new Object[] { key }));
                }
            }
            // Copied before any change, so the report can compare the old and new maps.
            SortedMap<String, String> before = new TreeMap<String, String>(page.mimeTypes);
            if (editedKey != null) {
                // Removing the old key first makes a rename replace the entry instead of leaving
                // both.
                page.mimeTypes.remove(editedKey);
            }
            page.mimeTypes.put(key, type);
            // The map is already changed at this point. If saving returns false, nothing is
            // reported and the card stays open.
            if (page.saveProperties(true)) {
                MimeTypesListPanel.reportChangesOf(page, "edit", before, new TreeMap<String, String>(page.mimeTypes));
                page.returnToList();
            }
        } catch (Throwable th) {
            // Catches Throwable, so the alerts above and any failure while saving end in the same
            // error window.
            aa.errorWindow(this, th);
        }
    }

    /** Cancel. */
    public void runAction()
    {
        page.returnToList();
    }
}
