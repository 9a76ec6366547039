package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import hu.telvilia.cryptosigno.app.common.CertificateHelper;

/**
 * The certification path of the certificate viewer: a tree from the top issuer down to the
 * certificate, a label over it, and a context menu that copies the names of the selected rows.
 * The first commit names this class by its binary name, so it stands as a top-level class under it.
 */
class CertificateViewerPanel$CertificationPathPanel extends JPanel
{
    final CertificateViewerPanel viewer;
    final DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode());
    final JTree tree = new JTree(model);
    final JLabel label;
    final JPopupMenu popup = new JPopupMenu();
    private int fromRow, toRow;

    CertificateViewerPanel$CertificationPathPanel(CertificateViewerPanel viewer)
    {
        super(new BorderLayout());
        this.viewer = viewer;
        JLabel l;
        try {
            PathLabelWorker worker = new PathLabelWorker(this);
            worker.start();
            l = (JLabel) worker.get();
        } catch (Throwable t) {
            l = new JLabel();
        }
        label = l;
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new CertificateTreeCellRenderer2());
        javax.swing.ToolTipManager.sharedInstance().registerComponent(tree);
        JMenuItem copy = new JMenuItem(viewer.app.getAssistant().translateIt("Copy"));
        copy.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                copyRows();
            }
        });
        popup.add(copy);
        add(label, BorderLayout.NORTH);
        add(new CertificateTablePanel(this), BorderLayout.CENTER);
    }

    /** Shows the path (top issuer first) as a chain of nodes and selects the last one. */
    void showPath(List<X509Certificate> path)
    {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        DefaultMutableTreeNode parent = root;
        for (X509Certificate c : path) {
            DefaultMutableTreeNode n = new DefaultMutableTreeNode(c);
            parent.add(n);
            parent = n;
        }
        model.setRoot(root);
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        if (parent != root) {
            tree.setSelectionPath(new TreePath(parent.getPath()));
        }
    }

    /** The certificate of the selected node, or null. */
    Object getSelection()
    {
        DefaultMutableTreeNode n = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        return n == null ? null : n.getUserObject();
    }

    /** Sets the label's text and shows the selected certificate's details (checked at the date, if any). */
    static void updatePanel(CertificateViewerPanel$CertificationPathPanel panel, String text, Date date, Object selection)
    {
        panel.label.setText(panel.viewer.app.getAssistant().translateIt(text));
        if (selection instanceof X509Certificate) {
            panel.viewer.detailPanel.showCertificate((X509Certificate) selection, date);
        }
    }

    /** Opens the context menu at x, y over the source for the rows fromRow to toRow. */
    void showContextMenu(Component source, int fromRow, int toRow, int x, int y)
    {
        this.fromRow = fromRow;
        this.toRow = toRow;
        popup.show(source, x, y);
    }

    /** Opens the context menu for the selected rows where the mouse event happened. */
    void showPopupMenu(Component target, MouseEvent e)
    {
        showContextMenu(target, tree.getMinSelectionRow(), tree.getMaxSelectionRow(), e.getX(), e.getY());
    }

    /** Copies the names of the selected certificates among the menu's rows, one a line. */
    void copyRows()
    {
        StringBuilder sb = new StringBuilder();
        for (int row = fromRow; row >= 0 && row <= toRow; row++) {
            if (!tree.isRowSelected(row)) {
                continue;
            }
            Object o = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
            if (o instanceof X509Certificate) {
                sb.append(sb.length() > 0 ? "\n" : "").append(CertificateHelper.getDisplayName((X509Certificate) o));
            }
        }
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sb.toString()), null);
    }
}
