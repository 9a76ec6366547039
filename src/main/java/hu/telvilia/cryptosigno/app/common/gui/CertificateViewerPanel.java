package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil;
import hu.telvilia.cryptosigno.api.core.A2ApiControl;
import hu.telvilia.cryptosigno.app.common.CertPathWizard;
import hu.telvilia.cryptosigno.app.common.CertificateHelper;
import hu.telvilia.cryptosigno.app.common.certificates.ControlContext;
import hu.telvilia.cryptosigno.app.common.config.ConfigurableApp;
import telvilia.ext.client.App;

/**
 * The certificate viewer: the subject's name on top, the certification path (built from the
 * certificate registries of the API control in the settings) and the details of the certificate
 * selected in it.
 */
public class CertificateViewerPanel extends JPanel
{
    /** Width, in characters, at which the subject's name is wrapped. */
    static final int NAME_WIDTH = 60;

    final App app;
    final ControlContext certificateSettings;
    final MultiLinePanel namePanel = new MultiLinePanel();
    final PathViewPanel pathView;
    final DetailPanel detailPanel;
    X509Certificate certificate;

    public CertificateViewerPanel(App app, ControlContext certificateSettings)
    {
        super(new BorderLayout());
        this.app = app;
        this.certificateSettings = certificateSettings;
        pathView = new PathViewPanel(this);
        detailPanel = new DetailPanel(this);
        add(namePanel, BorderLayout.NORTH);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, pathView, detailPanel);
        split.setResizeWeight(0.3);
        add(split, BorderLayout.CENTER);
    }

    /** Shows the certificate, its path and its details; at a date (null: now) its validity is checked too. */
    public void showCertificate(X509Certificate cert, Date date)
    {
        certificate = cert;
        namePanel.setText(cert.getSubjectX500Principal().getName(), NAME_WIDTH);
        pathView.pathPanel.showPath(buildPath(cert));
        detailPanel.showCertificate(cert, date);
        revalidate();
        repaint();
    }

    public void clear()
    {
        certificate = null;
        namePanel.setText(null);
        pathView.pathPanel.showPath(new ArrayList<X509Certificate>());
        detailPanel.clear();
        revalidate();
        repaint();
    }

    /**
     * The certification path from the top issuer down to the certificate, as CertPathWizard builds it
     * through the control's path processor from its trust anchors and intermediate certificates; the
     * certificate alone when it finds none.
     */
    List<X509Certificate> buildPath(X509Certificate cert)
    {
        LinkedList<X509Certificate> path = new LinkedList<X509Certificate>();
        X509Certificate[] chain = null;
        try {
            A2ApiControl control = certificateSettings.getControl();
            Collection<X509Certificate> trusted = new ArrayList<X509Certificate>();
            for (Object anchor : control.serviceGetTrustAnchorRegistry().getAll()) {
                trusted.add(((TrustAnchor) anchor).getTrustedCert());
            }
            chain = new CertPathWizard(control.serviceGetCertificateChecker(), trusted,
                    control.serviceGetIntermediateCertRegistry().getAll(), new StringBuffer()).buildCertificateChain(cert);
        } catch (Exception ex) {
            XMLTreeViewerPanel.logger.error(ex, ex);
        }
        if (chain == null) {
            chain = new X509Certificate[] { cert };
        }
        for (X509Certificate c : chain) {
            path.addFirst(c);
        }
        return path;
    }

    /**
     * File &gt; Open of a certificate, CRL, OCSP response or time-stamp response (DER or PEM, as
     * CertificateHelper.getFileType tells): shows it in its viewer, a new tab named after the file;
     * the certificate viewers take the program's API control. Returns false for any other file.
     */
    public static boolean openViewer(App app, HideableTabPanel tabs, File file)
    {
        String type = CertificateHelper.getFileType(file);
        if (type == null || type.equals(CertificateHelper.FILE_TYPE_XML)) {
            return false;
        }
        JPanel viewer;
        try {
            byte[] der = readDer(file, type);
            if (type.startsWith("certificate/")) {
                CertificateViewerPanel panel = new CertificateViewerPanel(app, ((ConfigurableApp) app).getConfigManager());
                panel.showCertificate((X509Certificate) Util.CertificateFromBytes(der), null);
                viewer = panel;
            } else if (type.startsWith("crl/")) {
                CRLViewerPanel panel = new CRLViewerPanel(app);
                panel.showCRL((X509CRL) Util.CRLFromBytes(der));
                viewer = panel;
            } else if (type.startsWith("ocsp/")) {
                OCSPViewerPanel panel = new OCSPViewerPanel(app, file);
                panel.load();
                viewer = panel;
            } else {
                TimeStampViewerPanel panel = new TimeStampViewerPanel(app, ((ConfigurableApp) app).getConfigManager());
                panel.showResponse(TimeStampResponseUtil.parse(der));
                viewer = panel;
            }
        } catch (Exception ex) {
            app.getAssistant().errorWindow(tabs, ex);
            return true;
        }
        tabs.showTab(file.getName(), viewer);
        return true;
    }

    /** The DER encoding in the file: its content, or for a PEM type the Base64 between its BEGIN and END lines. */
    static byte[] readDer(File file, String type) throws IOException
    {
        byte[] data = Files.readAllBytes(file.toPath());
        if (!type.endsWith("/pem")) {
            return data;
        }
        String text = new String(data, StandardCharsets.ISO_8859_1);
        int begin = text.indexOf("-----BEGIN");
        return Base64.getMimeDecoder().decode(text.substring(text.indexOf('\n', begin) + 1, text.indexOf("-----END")));
    }
}
