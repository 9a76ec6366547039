/*
 * Displays a time-stamp response. The constructor tries to build a TimeStampDetailPanel; on an
 * IllegalArgumentException it logs the error and builds the nested data panel instead.
 * showResponse passes the response to whichever panel exists. After construction exactly one of
 * the two fields is non-null, and the dispatch relies on that. The nested panel clears its value
 * labels, then fills them from the token's TSTInfo and the TSA certificate.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.security.cert.X509Certificate;

import javax.swing.JLabel;
import javax.swing.JPanel;

import hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil;
import hu.telvilia.cryptosigno.app.common.certificates.ControlContext;
import telvilia.ext.client.App;
import telvilia.ext.client.AppAssistant;
import telvilia.tsa.asn.tsp.TSTInfo;
import telvilia.tsa.asn.tsp.TimeStampResp;

/**
 * The time-stamp viewer. Its view is a TimeStampDetailPanel (response data beside the TSA's
 * certificate); when Swing refuses to build that one (its layout constraint is a hidden string), the
 * response data panel alone, which shows the TSA certificate's data too.
 */
public class TimeStampViewerPanel extends JPanel
{
    final AppAssistant appContext;
    final ControlContext certificateSettings;
    /**
     * Non-null when the detail panel was built; then mainDataPanel stays null.
     */
    TimeStampDetailPanel detailPanel;
    TimeStampMainDataPanel mainDataPanel;

    public TimeStampViewerPanel(App app, ControlContext certificateSettings)
    {
        super(new BorderLayout());
        this.appContext = app.getAssistant();
        this.certificateSettings = certificateSettings;
        // Only IllegalArgumentException falls back; any other exception leaves the constructor.
        try {
            detailPanel = new TimeStampDetailPanel(this);
            add(detailPanel, BorderLayout.CENTER);
        } catch (IllegalArgumentException ex) {
            XMLTreeViewerPanel.logger.warn(ex);
            mainDataPanel = new TimeStampMainDataPanel(this, appContext);
            // Placed at NORTH so the grid keeps its preferred height instead of stretching over
            // the panel.
            add(mainDataPanel, BorderLayout.NORTH);
        }
    }

    public void showResponse(TimeStampResp resp)
    {
        if (detailPanel != null) {
            detailPanel.showResponse(resp);
        } else {
            mainDataPanel.showResponse(resp);
        }
    }

    /** The response's data: time, policy, serial number, and its signer's certificate. */
    static class TimeStampMainDataPanel extends JPanel
    {
        /**
         * Captions by index: showResponse fills values[0] to values[6] in this order, so a new
         * field needs its own setText there.
         */
        static final String[] FIELDS = { "Time", "Policy", "Serial number", "TSA certificate", "Issuer",
                "Certificate serial number", "Valid to" };

        final TimeStampViewerPanel viewer;
        final AppAssistant appContext;
        final JLabel[] values = new JLabel[FIELDS.length];

        TimeStampMainDataPanel(TimeStampViewerPanel viewer, AppAssistant appContext)
        {
            // Zero rows with two columns gives one caption and value row per field, seven in all.
            super(new GridLayout(0, 2));
            this.viewer = viewer;
            this.appContext = appContext;
            for (int i = 0; i < FIELDS.length; i++) {
                add(new JLabel(appContext.translateIt(FIELDS[i])));
                values[i] = new JLabel();
                add(values[i]);
            }
        }

        void clear()
        {
            for (JLabel l : values) {
                l.setText("");
            }
        }

        void showResponse(TimeStampResp resp)
        {
            // Clearing first means a failure partway leaves the later labels empty rather than
            // showing the previous response's values.
            clear();
            try {
                TSTInfo info = resp.getTimeStampToken().getTSTInfo();
                // String.valueOf writes "null" when no generation time comes back.
                values[0].setText(String.valueOf(TimeStampResponseUtil.getGenTime(resp)));
                values[1].setText(info.getPolicy());
                // Hex without leading zeros, e.g. serial 4096 shows as "1000".
                values[2].setText(info.getSerialNumber().toString(16));
                X509Certificate c = TimeStampResponseUtil.getCertificate(resp);
                // X500Principal.getName() returns the RFC 2253 form of the name.
                values[3].setText(c.getSubjectX500Principal().getName());
                values[4].setText(c.getIssuerX500Principal().getName());
                values[5].setText(c.getSerialNumber().toString(16));
                values[6].setText(String.valueOf(c.getNotAfter()));
            } catch (Exception ex) {
                // Labels set before the failure keep their new values.
                appContext.errorWindow(this, ex);
            }
        }
    }
}
