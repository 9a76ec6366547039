package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import telvilia.gui.GUI_;

/** The certification path part of the certificate viewer: a selection in the path shows that certificate. */
class PathViewPanel extends JPanel
{
    final CertificateViewerPanel$CertificationPathPanel pathPanel;

    PathViewPanel(CertificateViewerPanel viewer)
    {
        super(new BorderLayout());
        pathPanel = new CertificateViewerPanel$CertificationPathPanel(viewer);
        pathPanel.tree.addTreeSelectionListener(new PathTreeSelectionListener(this));
        TitledBorder border = GUI_.GetTitledBorder();
        border.setTitle(viewer.app.getAssistant().translateIt("Certification path"));
        setBorder(border);
        add(pathPanel, BorderLayout.CENTER);
    }
}
