package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/** The OCSP viewer's buttons: Refresh reads the response file again; an error is shown in an error window. */
class ActionPanel extends JPanel
{
    final OCSPViewerPanel viewer;
    final JButton refreshButton;

    ActionPanel(OCSPViewerPanel viewer)
    {
        super(new FlowLayout(FlowLayout.RIGHT));
        this.viewer = viewer;
        refreshButton = new JButton(viewer.aa.translateIt("Refresh"));
        refreshButton.addActionListener(new OCSPRefreshActionListener(this, viewer));
        add(refreshButton);
    }

    void refresh()
    {
        try {
            viewer.load();
        } catch (Exception ex) {
            viewer.aa.errorWindow(viewer, ex);
        }
    }
}
