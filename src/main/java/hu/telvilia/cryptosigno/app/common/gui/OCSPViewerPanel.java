/*
 * Shows an OCSP response file in a panel: a head of label and value pairs for the production time
 * and the responder, a table with one row per certificate status, and an ActionPanel below. The
 * constructor only lays out empty widgets. load() fills them by reading the file, parsing the
 * response with Bouncy Castle, setting both labels and then replacing the table rows. Any read or
 * parse failure goes out of load() to its caller.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.HexFormat;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.bouncycastle.asn1.ocsp.ResponderID;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.SingleResp;

import hu.telvilia.cryptosigno.api.a2.ocsp.OCSPUtils;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.OcspResponse;
import hu.telvilia.cryptosigno.app.common.CertificateHelper;
import telvilia.ext.client.App;
import telvilia.ext.client.AppAssistant;
import telvilia.ext.client.SwingHelper;
import telvilia.gui.GUI_;
import telvilia.gui.Table2;
import telvilia.sql.SqlRow;

/**
 * The OCSP viewer: the response of a file (when it was produced, by whom) and a table of its
 * certificate statuses; Refresh (ActionPanel) reads the file again.
 */
public class OCSPViewerPanel extends JPanel
{
    final App app;
    final AppAssistant aa;
    final File file;
    /**
     * Empty until load() sets them.
     */
    final JLabel produced = new JLabel(), responder = new JLabel();
    final Table2 table;
    final ActionPanel actionPanel;

    public OCSPViewerPanel(App app, File file)
    {
        super(new BorderLayout());
        this.app = app;
        this.file = file;
        aa = app.getAssistant();
        // Zero rows lets the grid grow as needed; two columns pair each caption with its value.
        JPanel head = new JPanel(new GridLayout(0, 2));
        head.add(new JLabel(aa.translateIt("Produced at")));
        head.add(produced);
        head.add(new JLabel(aa.translateIt("Responder")));
        head.add(responder);
        add(head, BorderLayout.NORTH);
        // The four equal widths of 25 match the four values each row of load() adds, in the same
        // order.
        table = new Table2(new String[] { aa.translateIt("Serial number"), aa.translateIt("Status"),
                aa.translateIt("This update"), aa.translateIt("Next update") }, new int[] { 25, 25, 25, 25 }, app);
        add(GUI_.CreateScrollPane(table, 100, 60), BorderLayout.CENTER);
        actionPanel = new ActionPanel(this);
        add(actionPanel, BorderLayout.SOUTH);
    }

    /** Reads the file and shows its response. */
    void load() throws Exception
    {
        // The file is decoded according to the type CertificateHelper detects for it before it is
        // wrapped as an OcspResponse.
        OcspResponse response = new OcspResponse(CertificateViewerPanel.readDer(file, CertificateHelper.getFileType(file)));
        // The bytes are re-encoded and parsed again by Bouncy Castle; only a basic response passes
        // the cast, and any other kind throws.
        BasicOCSPResp basic = (BasicOCSPResp) new OCSPResp(response.getEncoded()).getResponseObject();
        Vector<SqlRow> rows = new Vector<SqlRow>();
        for (SingleResp r : basic.getResponses()) {
            // Each row is keyed by its index, so rows get 0, 1, 2 in response order.
            SqlRow row = new SqlRow(rows.size());
            // Hexadecimal without leading zeros: serial 255 shows as "ff".
            row.addElement(r.getCertID().getSerialNumber().toString(16));
            Object status = r.getCertStatus();
            // Bouncy Castle reports a good status as null, so null maps to "good", a RevokedStatus
            // to "revoked" and anything else to "unknown".
            row.addElement(aa.translateIt(status == null ? "good" : status instanceof RevokedStatus ? "revoked" : "unknown"));
            row.addElement(r.getThisUpdate());
            // An empty cell when the responder gave no next update.
            row.addElement(r.getNextUpdate() == null ? "" : r.getNextUpdate());
            rows.add(row);
        }
        produced.setText(OCSPUtils.describe(response));
        ResponderID id = basic.getResponderId().toASN1Primitive();
        // A ResponderID carries either a name or a key hash; without a name, the hash shows as
        // lowercase hex.
        responder.setText(id.getName() != null ? id.getName().toString() : HexFormat.of().formatHex(id.getKeyHash()));
        // The table changes only after every row is built, so a failure in the loop leaves the old
        // rows.
        SwingHelper.UpdateTableData(table, rows, null, 0);
    }
}
