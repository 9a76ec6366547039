package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import telvilia.ext.client.App;
import telvilia.ext.client.AppAssistant;
import telvilia.ext.client.SwingHelper;
import telvilia.gui.ChangeableIconResource;
import telvilia.gui.GUI_;
import telvilia.gui.Table2;
import telvilia.sql.SqlRow;

/**
 * The CRL viewer: the issuer's name (wrapped to the panel's width), the update dates, and a table of
 * the revoked serial numbers with their revocation dates and reasons. Owns the certificate icon of
 * the tree renderers.
 */
public class CRLViewerPanel extends JPanel
{
    public static final String CERTIFICATE_ICON = "certificate";

    /** The icons of the certificate views, by id. */
    public static final IconResources resources = new IconResources();

    /** Width, in pixels, at which the issuer's name is wrapped. */
    static final int NAME_WIDTH = 300;

    final AppAssistant aa;
    final MultiLinePanel2D issuerPanel = new MultiLinePanel2D("", null, NAME_WIDTH);
    final JLabel thisUpdate = new JLabel(), nextUpdate = new JLabel();
    final Table2 table;

    public CRLViewerPanel(App app)
    {
        super(new BorderLayout());
        aa = app.getAssistant();
        JPanel head = new JPanel(new BorderLayout());
        head.add(issuerPanel, BorderLayout.NORTH);
        JPanel dates = new JPanel(new GridLayout(0, 2));
        dates.add(new JLabel(aa.translateIt("This update")));
        dates.add(thisUpdate);
        dates.add(new JLabel(aa.translateIt("Next update")));
        dates.add(nextUpdate);
        head.add(dates, BorderLayout.CENTER);
        add(head, BorderLayout.NORTH);
        table = new Table2(new String[] { aa.translateIt("Serial number"), aa.translateIt("Revocation date"),
                aa.translateIt("Reason") }, new int[] { 30, 40, 30 }, app);
        add(GUI_.CreateScrollPane(table, 100, 60), BorderLayout.CENTER);
    }

    public void showCRL(X509CRL crl)
    {
        issuerPanel.setText(crl.getIssuerX500Principal().getName());
        thisUpdate.setText(String.valueOf(crl.getThisUpdate()));
        nextUpdate.setText(String.valueOf(crl.getNextUpdate()));
        Vector<SqlRow> rows = new Vector<SqlRow>();
        if (crl.getRevokedCertificates() != null) {
            for (X509CRLEntry e : crl.getRevokedCertificates()) {
                SqlRow row = new SqlRow(rows.size());
                row.addElement(e.getSerialNumber().toString(16));
                row.addElement(e.getRevocationDate());
                row.addElement(e.getRevocationReason() == null ? "" : e.getRevocationReason().toString());
                rows.add(row);
            }
        }
        SwingHelper.UpdateTableData(table, rows, null, 0);
        revalidate();
        repaint();
    }

    /** Icon resources by id; the certificate icon names no image file, so it shows no image. */
    public static class IconResources
    {
        private final Map<String, ChangeableIconResource> map = new HashMap<String, ChangeableIconResource>();

        IconResources()
        {
            map.put(CERTIFICATE_ICON, new ChangeableIconResource(CERTIFICATE_ICON));
        }

        public ChangeableIconResource getResource(String id)
        {
            return map.get(id);
        }
    }
}
