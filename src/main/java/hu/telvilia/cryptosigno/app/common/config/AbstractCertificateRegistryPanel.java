/*
 * Lists certificates in a four-column table. Subclasses supply readCertificates, and refresh runs
 * it on a new thread, then hands the list to a CertificateRefreshTask on the event dispatch
 * thread. updateCertificates turns each certificate into a row of subject, issuer, hex serial
 * number and formatted end date. A failed read is shown in the assistant's error window instead.
 */
package hu.telvilia.cryptosigno.app.common.config;

import java.awt.BorderLayout;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import hu.telvilia.cryptosigno.api.Util;
import telvilia.ext.client.AppAssistant;
import telvilia.ext.client.SwingHelper;
import telvilia.gui.GUI_;
import telvilia.sql.SqlRow;

/** A registry page that lists certificates: subject, issuer, serial number, end of validity. */
abstract class AbstractCertificateRegistryPanel extends AbstractRegistryPanel
{
    final RendererTable table;
    final JLabel tableStatus = new JLabel();

    AbstractCertificateRegistryPanel(ConfigContext context)
    {
        super(context);
        AppAssistant aa = context.app.getAssistant();
        String[] headers = { aa.translateIt("Subject"), aa.translateIt("Issuer"), aa.translateIt("Serial number"),
                aa.translateIt("Valid until") };
        // The column widths 35, 35, 15 and 15 add up to 100.
        table = new RendererTable(context, headers, new int[] { 35, 35, 15, 15 }, context.app, new CellRenderer());
        add(GUI_.CreateScrollPane(table, 100, 100), BorderLayout.CENTER);
        // Index 0 puts the status label first in the bottom area.
        bottom.add(tableStatus, 0);
    }

    /** The certificates to list; called outside the event dispatch thread. */
    abstract List<?> readCertificates() throws Exception;

    /** Reads the certificates on a thread of its own, then lists them. */
    public void refresh()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                try {
                    SwingUtilities.invokeLater(new CertificateRefreshTask(AbstractCertificateRegistryPanel.this,
                            readCertificates()));
                } catch (final Exception ex) {
                    // The error window is also opened on the event dispatch thread, because the
                    // read ran on a worker thread.
                    SwingUtilities.invokeLater(() -> context.app.getAssistant()
                            .errorWindow(AbstractCertificateRegistryPanel.this, ex));
                }
            }
        }).start();
    }

    void updateCertificates(List certificates)
    {
        Vector<SqlRow> rows = new Vector<SqlRow>();
        for (Object item : certificates) {
            // Every item must be an X509Certificate; any other type throws ClassCastException.
            X509Certificate cert = (X509Certificate) item;
            // Each row is given the current row count, which is 0 for the first certificate.
            SqlRow row = new SqlRow(rows.size());
            row.addElement(cert.getSubjectX500Principal().getName());
            row.addElement(cert.getIssuerX500Principal().getName());
            // The serial number is written in hex, so serial 4096 shows as 1000.
            row.addElement(cert.getSerialNumber().toString(16));
            row.addElement(Util.FormatDate(cert.getNotAfter()));
            rows.addElement(row);
        }
        SwingHelper.UpdateTableData(table, rows, tableStatus, 0);
    }
}
