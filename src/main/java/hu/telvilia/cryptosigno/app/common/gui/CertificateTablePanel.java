package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Holds the certification path's tree in a scroll pane and opens the path's context menu over it on
 * a right click (TreeMouseAdapter) or NUMPAD0 (RowKeyAdapter).
 */
class CertificateTablePanel extends JPanel
{
    /** The path panel, under the names its two listeners use. */
    final CertificateViewerPanel$CertificationPathPanel parent, treePanel;

    /** The tree, over which the menu opens. */
    final Component source, target;

    CertificateTablePanel(CertificateViewerPanel$CertificationPathPanel pathPanel)
    {
        super(new BorderLayout());
        parent = treePanel = pathPanel;
        source = target = pathPanel.tree;
        pathPanel.tree.addKeyListener(new RowKeyAdapter(this));
        pathPanel.tree.addMouseListener(new TreeMouseAdapter(this));
        add(new JScrollPane(pathPanel.tree), BorderLayout.CENTER);
    }
}
