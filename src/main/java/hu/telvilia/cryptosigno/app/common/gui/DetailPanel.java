/*
 * Fills a two-column table from an X509Certificate, one row per field, with each label translated
 * and each value turned to a string. When a date is given, it adds a validity row and keeps that
 * row's index in warningRow if the check fails. clear empties the table, and copyValue reads a
 * row's value column.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import hu.telvilia.cryptosigno.api.Util;
import telvilia.ext.client.AppAssistant;
import telvilia.ext.client.SwingHelper;
import telvilia.gui.GUI_;
import telvilia.sql.SqlRow;

/**
 * The details of a certificate as a table of field and value; the columns can be hidden through
 * the header's column chooser; a double click (or Enter) copies the row's value.
 */
class DetailPanel extends JPanel
{
    final AppAssistant aa;
    final ColumnVisibleTable table;

    /** The row that shows a failed validity check at the given date, or -1. */
    int warningRow = -1;

    DetailPanel(CertificateViewerPanel viewer)
    {
        super(new BorderLayout());
        aa = viewer.app.getAssistant();
        table = new ColumnVisibleTable(this, new String[] { aa.translateIt("Field"), aa.translateIt("Value") },
                new int[] { 30, 70 }, viewer.app, this);
        TitledBorder border = GUI_.GetTitledBorder();
        border.setTitle(aa.translateIt("Details"));
        setBorder(border);
        add(GUI_.CreateScrollPane(table, 100, 60), BorderLayout.CENTER);
    }

    void showCertificate(X509Certificate c, Date date)
    {
        Vector<SqlRow> rows = new Vector<SqlRow>();
        row(rows, "Version", "V" + c.getVersion());
        row(rows, "Serial number", c.getSerialNumber().toString(16));
        row(rows, "Subject", c.getSubjectX500Principal().getName());
        row(rows, "Issuer", c.getIssuerX500Principal().getName());
        row(rows, "Valid from", c.getNotBefore());
        row(rows, "Valid to", c.getNotAfter());
        row(rows, "Signature algorithm", c.getSigAlgName());
        row(rows, "Public key", c.getPublicKey().getAlgorithm());
        // A failed fingerprint does not stop the display; that row shows the exception's text
        // instead.
        try {
            row(rows, "SHA-256 fingerprint", Util.SHA256FingerPrint(c));
        } catch (Exception ex) {
            row(rows, "SHA-256 fingerprint", ex.toString());
        }
        // Reset first, so that a row index from an earlier certificate never marks this one.
        warningRow = -1;
        if (date != null) {
            // Both bounds are inclusive: a date equal to notBefore or notAfter counts as valid.
            boolean valid = !date.before(c.getNotBefore()) && !date.after(c.getNotAfter());
            if (!valid) {
                // Taken before the row is added, rows.size() is the new row's index; with the nine
                // rows above it, warningRow becomes 9.
                warningRow = rows.size();
            }
            row(rows, aa.translateIt("Valid at {0}", new Object[] { date }), aa.translateIt(valid ? "yes" : "no"));
        }
        SwingHelper.UpdateTableData(table, rows, null, 0);
    }

    private void row(Vector<SqlRow> rows, String field, Object value)
    {
        // Each row is numbered by its position in the vector, starting at 0.
        SqlRow row = new SqlRow(rows.size());
        row.addElement(aa.translateIt(field));
        row.addElement(String.valueOf(value));
        rows.add(row);
    }

    void clear()
    {
        warningRow = -1;
        SwingHelper.UpdateTableData(table, new Vector<SqlRow>(), null, -1);
    }

    /** Puts the value of the row on the clipboard. */
    void copyValue(int row)
    {
        // Column 1 is the Value column; column 0 holds the translated field name.
        String value = table.getRowAt(row).getCellValueAtAsString(1);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(value), null);
    }
}
