package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;
import hu.telvilia.cryptosigno.app.common.CertificateHelper;
import telvilia.ext.client.App;
import telvilia.ext.client.AppAssistant;

/**
 * The XML tree viewer: Load reads an XML file into a tree under the file's name, of its elements and
 * non-blank texts (an XML-DSig X509Certificate element gets its certificate as a child); Query selects the nodes whose
 * label holds the query text; Reset clears the query and the selection and folds the tree; the
 * command button unfolds every node whose label holds the command.
 */
public class XMLTreeViewerPanel extends JPanel
{
    /** Debug switch of the text panels: stop after the first line. */
    public static boolean singlePass;

    /** Debug switch of XmlTreeNode: look at the first child or attribute only. */
    public static boolean flowFlag;

    public static final Log logger = LogFactory.getLog(XMLTreeViewerPanel.class);

    /** Width, in characters, at which tool tips are wrapped. */
    static final int TOOL_TIP_WIDTH = 80;

    final App app;
    final AppAssistant aa;
    final DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode());
    final TreeComponent tree = new TreeComponent(model);
    final JTextField queryField = new JTextField(20);
    private JFileChooser chooser;

    public XMLTreeViewerPanel(App app)
    {
        super(new BorderLayout());
        this.app = app;
        aa = app.getAssistant();
        tree.setCellRenderer(new CertificateTreeCellRenderer2());
        tree.addTreeSelectionListener(new TreeSelectionRefreshListener(tree, this));
        queryField.addActionListener(new TreeViewerPanelActionListener(this));
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bar.add(button("Load", new TreeViewerLoadActionListener(this)));
        bar.add(queryField);
        bar.add(button("Query", new TreeViewerQueryActionListener(this)));
        bar.add(button("Reset", new TreeViewerResetActionListener(this)));
        bar.add(button("Expand", new CommandListener(this)));
        add(bar, BorderLayout.NORTH);
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    private JButton button(String text, java.awt.event.ActionListener listener)
    {
        JButton b = new JButton(aa.translateIt(text));
        b.addActionListener(listener);
        return b;
    }

    /**
     * Reads the XML file into the tree; with no name a file chooser asks for it. An error is shown in
     * an error window, or only logged when silent.
     */
    public void load(String fileName, boolean silent)
    {
        File file;
        if (fileName != null) {
            file = new File(fileName);
        } else {
            if (chooser == null) {
                chooser = new JFileChooser();
            }
            if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            file = chooser.getSelectedFile();
        }
        try {
            DocumentBuilderFactory factory = Util.GetXMLDocumentHandler().newBuilderFactory();
            Document doc = factory.newDocumentBuilder().parse(file);
            IconLabelWorker title = new IconLabelWorker(new StringBuffer(file.getName()));
            title.start();
            DefaultMutableTreeNode root = new DefaultMutableTreeNode(title.get());
            root.add(node(new XmlTreeNode(doc.getDocumentElement())));
            model.setRoot(root);
            tree.expandRow(0);
        } catch (Throwable ex) {
            logger.error(file, ex);
            if (!silent) {
                aa.errorWindow(this, ex);
            }
        }
    }

    private DefaultMutableTreeNode node(XmlTreeNode xml) throws Exception
    {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(xml);
        if (xml.getNode() instanceof Element && XMLSignatureBase.DSIG_NS.equals(xml.getNode().getNamespaceURI())
                && "X509Certificate".equals(xml.getNode().getLocalName())) {
            byte[] der = Base64.getMimeDecoder().decode(xml.getNode().getTextContent().trim());
            node.add(new DefaultMutableTreeNode(CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(der))));
            return node;
        }
        int n = xml.getChildCount();
        for (int i = 0; i < n; i++) {
            node.add(node(xml.childAt(i)));
        }
        return node;
    }

    /** The query field's action: a query, or a reset when the field is empty. */
    public void performAction()
    {
        if (queryField.getText().trim().length() == 0) {
            reset();
        } else {
            query();
        }
    }

    /** Selects, and shows, the nodes whose label holds the query text (ignoring case). */
    public void query()
    {
        String q = queryField.getText().trim().toLowerCase();
        List<TreePath> found = new ArrayList<TreePath>();
        for (DefaultMutableTreeNode n : nodes()) {
            if (q.length() > 0 && n.toString().toLowerCase().indexOf(q) >= 0) {
                found.add(new TreePath(n.getPath()));
            }
        }
        tree.clearSelection();
        for (TreePath p : found) {
            tree.makeVisible(p);
        }
        tree.setSelectionPaths(found.toArray(new TreePath[found.size()]));
        if (!found.isEmpty()) {
            tree.scrollPathToVisible(found.get(0));
        }
    }

    /** Clears the query and the selection and folds the tree to its root's children. */
    public void reset()
    {
        queryField.setText("");
        tree.clearSelection();
        for (int i = tree.getRowCount() - 1; i > 0; i--) {
            tree.collapseRow(i);
        }
        tree.expandRow(0);
    }

    /**
     * Unfolds (or, with collapse, folds) every node whose label holds the command (ignoring case); a
     * blank command takes every node.
     */
    public void runCommand(String command, boolean collapse)
    {
        String c = command == null ? "" : command.toLowerCase();
        List<DefaultMutableTreeNode> all = nodes();
        if (collapse) {
            java.util.Collections.reverse(all);
        }
        for (DefaultMutableTreeNode n : all) {
            if (!n.isLeaf() && n.toString().toLowerCase().indexOf(c) >= 0) {
                TreePath p = new TreePath(n.getPath());
                if (collapse) {
                    tree.collapsePath(p);
                } else {
                    tree.expandPath(p);
                }
            }
        }
    }

    private List<DefaultMutableTreeNode> nodes()
    {
        List<DefaultMutableTreeNode> list = new ArrayList<DefaultMutableTreeNode>();
        Enumeration<?> e = ((DefaultMutableTreeNode) model.getRoot()).preorderEnumeration();
        while (e.hasMoreElements()) {
            list.add((DefaultMutableTreeNode) e.nextElement());
        }
        return list;
    }

    /** A node label as a tool tip: wrapped to lines of TOOL_TIP_WIDTH characters; null for none. */
    public static String formatToolTip(String label)
    {
        if (label == null || label.length() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder("<html>");
        for (String line : CertificateHelper.wrapToWidth(label, TOOL_TIP_WIDTH)) {
            sb.append(escape(line)).append("<br>");
        }
        return sb.append("</html>").toString();
    }

    /** The tool tip of a certificate: subject, issuer, serial number and validity. */
    public static String certificateToolTip(X509Certificate cert, App app)
    {
        AppAssistant aa = app.getAssistant();
        return "<html>" + aa.translateIt("Subject") + ": " + escape(cert.getSubjectX500Principal().getName()) + "<br>"
                + aa.translateIt("Issuer") + ": " + escape(cert.getIssuerX500Principal().getName()) + "<br>"
                + aa.translateIt("Serial number") + ": " + cert.getSerialNumber() + "<br>"
                + aa.translateIt("Valid") + ": " + cert.getNotBefore() + " - " + cert.getNotAfter() + "</html>";
    }

    private static String escape(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
