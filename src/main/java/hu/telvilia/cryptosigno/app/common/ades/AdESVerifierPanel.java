/*
 * Each chosen file runs through the same chain: openFile clears the old report and starts a
 * background thread, and loadDocument then verify fill a VerificationReport from the file's bytes.
 * showReport hands that report to the event thread, where showVerificationResult builds the tree
 * and showDetails fills the text area for the selected node. The content field is shared between
 * loadDocument and verify, so a document must be loaded before it is verified. The report field is
 * shared between the background thread and the event thread.
 */
package hu.telvilia.cryptosigno.app.common.ades;

import hu.telvilia.cryptosigno.api.ApiXMLException;
import hu.telvilia.cryptosigno.api.CertPathResult;
import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;
import hu.telvilia.cryptosigno.api.ades.AdESVerificationResult;
import hu.telvilia.cryptosigno.api.ades.AdESVerifyContext;
import hu.telvilia.cryptosigno.api.ades.CAdESSignatureFactory;
import hu.telvilia.cryptosigno.api.ades.PAdESforXMLSignatureFactory;
import hu.telvilia.cryptosigno.api.core.A2ApiControl;
import hu.telvilia.cryptosigno.app.common.config.ConfigurableApp;
import hu.telvilia.cryptosigno.app.common.document.InputDocument;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import telvilia.ext.client.App;
import telvilia.ext.client.AppAssistant;

/**
 * The AdES verifier screen: a file chosen with its Open button (or File &gt; Open) is loaded and
 * verified on a background thread, and the report tree shows the document, its signatures with
 * their results, their signers' certificates and a link per signer. An XML signature is verified
 * by the API control's serviceVerifyMultipleSignatureElement, a CMS (CAdES) signature with the API's
 * CAdES factory; the signer must chain to a trust anchor of the API control's registries, a path the
 * control's certificate checker builds. A PDF needs the PAdES factory,
 * whose PDF reader is missing.
 */
public class AdESVerifierPanel extends JPanel {

    /**
     * Shared with AdESVerificationRunner, which logs the errors of a failed run here.
     */
    public static final Log log = LogFactory.getLog(AdESVerifierPanel.class);

    /** Control switch read by the AdES classes; 0 in normal operation. */
    public static int controlFlag = 0;

    final App app;
    /**
     * This is the file last handed to openFile, which may already be replaced while a previous
     * verification still runs.
     */
    private File document;
    /**
     * These are the raw bytes read by loadDocument; verify and verifyXml read only these bytes and
     * never read the file again.
     */
    private byte[] content;
    /** The report of the document, once it is verified. */
    volatile VerificationReport report;
    final JPanel treePanel = new JPanel(new GridLayout(1, 1));
    /**
     * This stays null until the first report is shown; after that it is replaced whenever a
     * different report arrives.
     */
    AdESVerifierTree tree;
    final JTextArea details = new JTextArea();
    final JButton openButton;
    /** Shows while the login dialog asks for the PIN. */
    final JLabel loginNotice;
    /**
     * The chooser is created on first use and then reused, so it keeps the directory the user last
     * browsed to.
     */
    private JFileChooser chooser;

    public AdESVerifierPanel(App app) {
        super(new BorderLayout());
        this.app = app;
        AppAssistant aa = app.getAssistant();
        openButton = new JButton(aa.translateIt("Open..."));
        openButton.addActionListener(e -> chooseAndOpen());
        loginNotice = new JLabel(aa.translateIt("Waiting for the login..."));
        // The notice stays hidden until a login dialog is up; the runner's login component toggles
        // it.
        loginNotice.setVisible(false);
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(openButton);
        top.add(loginNotice);
        add(top, BorderLayout.NORTH);
        details.setEditable(false);
        details.setLineWrap(true);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, treePanel, new JScrollPane(details));
        // The tree gets 70% of any extra height and the details area gets the remaining 30%.
        split.setResizeWeight(0.7);
        add(split, BorderLayout.CENTER);
    }

    /** Whether File &gt; Open hands the file to this screen: a CMS signature (.p7s, .p7m, .cms). */
    public static boolean isSignatureFile(File file) {
        // The name is lowercased first, so "SIGNED.P7S" is accepted like "signed.p7s".
        String name = file.getName().toLowerCase();
        return name.endsWith(".p7s") || name.endsWith(".p7m") || name.endsWith(".cms");
    }

    private void chooseAndOpen() {
        if (chooser == null) {
            chooser = new JFileChooser();
        }
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            openFile(chooser.getSelectedFile());
        }
    }

    /** Shows this screen, then loads and verifies the file on a background thread. */
    public boolean openFile(File file) {
        document = file;
        // The report is cleared before the thread starts, so the previous file's report cannot
        // stand for the new one.
        report = null;
        // Selecting the tab touches Swing, so it is posted to the event thread; outside a tabbed
        // pane nothing is selected.
        SwingUtilities.invokeLater(() -> {
            if (getParent() instanceof JTabbedPane) {
                ((JTabbedPane) getParent()).setSelectedComponent(this);
            }
        });
        new Thread(new LoginVisibilityTask(new AdESVerificationRunner(this, getControl(), loginNotice))).start();
        // This always returns true because the outcome only arrives later, on the background
        // thread.
        return true;
    }

    A2ApiControl getControl() {
        return ((ConfigurableApp) app).getConfigManager().getControl();
    }

    public File getDocument() {
        return document;
    }

    public void loadDocument(File document) throws IOException {
        content = Files.readAllBytes(document.toPath());
    }

    public AdESVerifyContext getSettings() {
        return new AdESVerifyContext();
    }

    /**
     * Verifies the loaded document: the report holds a result per signature, or the error that
     * kept the document from being verified.
     */
    public VerificationReport verify(File document, AdESVerifyContext settings) {
        VerificationReport result = new VerificationReport(document);
        String name = document.getName().toLowerCase();
        try {
            if (name.endsWith(".pdf")) {
                PAdESforXMLSignatureFactory.GetInstance(getControl(), 1005).serviceVerifySingleXMLSignature(
                        new InputDocument(), null, null);
            } else if (new String(content, 0, Math.min(content.length, 100), "ISO-8859-1").trim().startsWith("<")) {
                verifyXml(document, result);
            } else {
                InputStream data = null;
                // The signed data of a detached signature is looked for next to it:
                // "contract.pdf.p7s" gives "contract.pdf". The ".p7s" check below keeps a file
                // from being read as its own data when nothing was stripped.
                File signed = new File(document.getParentFile(), document.getName().replaceAll("(?i)\\.p7s$", ""));
                if (name.endsWith(".p7s") && signed.isFile()) {
                    data = new FileInputStream(signed);
                }
                try {
                    // Each signature found in the CMS structure becomes one result, carrying its
                    // signer certificate, its certificates and its own error.
                    for (AdESVerificationResult r : CAdESSignatureFactory.GetInstance(getControl(), 2001)
                            .verifyMultipleSignature(content, data, settings)) {
                        result.addResult(new VerificationResult(app.getAssistant().translateIt("CMS signature"),
                                r.getSignerCertificate(), r.getCertificates(), r.getError()));
                    }
                } finally {
                    // The finally block closes the detached data stream even when verification
                    // throws.
                    if (data != null) {
                        data.close();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, a missing content array included, ends verification of the whole
            // document; results added before it stay in the report.
            result.setError(e);
        }
        return result;
    }

    private void verifyXml(File document, VerificationReport result) throws Exception {
        Document xml = Util.ReadDocumentFrom(new ByteArrayInputStream(content));
        // The DOM carries the file's location as its document URI.
        xml.setDocumentURI(document.toURI().toString());
        // Every ds:Signature element is collected in document order, and nested signatures are
        // included.
        NodeList signatures = xml.getElementsByTagNameNS(XMLSignatureBase.DSIG_NS, "Signature");
        if (signatures.getLength() == 0) {
            throw new ApiXMLException(app.getAssistant().translateIt("No XML signature in the document"));
        }
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        for (int i = 0; i < signatures.getLength(); i++) {
            Element signature = (Element) signatures.item(i);
            List<X509Certificate> certificates = new ArrayList<X509Certificate>();
            for (Element e : XMLSignatureBase.findElementsNS(signature, XMLSignatureBase.DSIG_NS, "X509Certificate")) {
                // A certificate that fails to decode throws out of verifyXml, so no further
                // signature of the document gets a result.
                certificates.add((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(
                        java.util.Base64.getMimeDecoder().decode(XMLSignatureBase.getTextContent(e)))));
            }
            // The first embedded certificate is taken as the signer; with none, the signer is
            // null.
            X509Certificate signer = certificates.isEmpty() ? null : certificates.get(0);
            List<X509Certificate> path = certificates;
            Exception error = null;
            try {
                getControl().serviceVerifyMultipleSignatureElement(null, null, signature);
                // A path is built only after the signature itself verifies. Either failure becomes
                // this signature's error, and the path then stays the raw list of embedded
                // certificates.
                path = buildPath(signer, certificates);
            } catch (Exception e) {
                error = e;
            }
            result.addResult(new VerificationResult(app.getAssistant().translateIt("XML signature"), signer, path, error));
        }
    }

    /** The path from the signer to a trust anchor of the control's registries, at the control's date. */
    private List<X509Certificate> buildPath(X509Certificate signer, Collection<X509Certificate> others) throws Exception {
        A2ApiControl control = getControl();
        List<X509Certificate> path = new ArrayList<X509Certificate>();
        // When the signer is itself an anchor, only its validity at the control's date is checked,
        // and the path has that single certificate.
        if (control.serviceGetTrustAnchorRegistry().containsTrustAnchor(signer)) {
            signer.checkValidity(control.serviceGetCurrentDate());
            path.add(signer);
            return path;
        }
        if (control.serviceGetTrustAnchorRegistry().getAll().isEmpty()) {
            throw new CertPathBuilderException(app.getAssistant().translateIt("No trust anchor in the registries"));
        }
        CertPathResult built = control.serviceGetCertificateChecker().buildAndValidate(signer,
                control.serviceGetCurrentDate(), -1, others, null);
        // The built path comes first, starting at the signer, and the anchor is appended last, so
        // a two-level chain gives [signer, intermediate, root].
        for (Object c : built.getBuilderResult().getCertPath().getCertificates()) {
            path.add((X509Certificate) c);
        }
        path.add(built.getTrustAnchor().getTrustedCert());
        return path;
    }

    /** Keeps the report and shows it on the event thread, its first signature selected. */
    public void showReport(VerificationReport report) {
        this.report = report;
        // A report with no results passes null, which selects the root node.
        SwingUtilities.invokeLater(new AdESPanelUpdater(this, report.getCount() > 0 ? report.getResult(0) : null));
    }

    /** Shows the report's tree (made anew for a new report) with the result's node selected. */
    public void showVerificationResult(VerificationResult result) {
        DefaultMutableTreeNode root;
        // Reports are compared by identity, so the tree is rebuilt for each new report but reused
        // when another result of the same report is selected.
        if (tree == null || ((DefaultMutableTreeNode) tree.getModel().getRoot()).getUserObject() != report) {
            root = new DefaultMutableTreeNode(report);
            for (int i = 0; i < report.getCount(); i++) {
                VerificationResult r = report.getResult(i);
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(r);
                for (X509Certificate c : r.getCertificates()) {
                    node.add(new DefaultMutableTreeNode(c));
                }
                if (r.getSignerCertificate() != null) {
                    try {
                        // Each signer's node gets one more leaf holding the SHA-256 fingerprint;
                        // if the fingerprint fails, only the leaf is skipped and the error is
                        // logged.
                        node.add(new DefaultMutableTreeNode(Util.SHA256FingerPrint(r.getSignerCertificate())));
                    } catch (CertificateException e) {
                        log.error(e.getMessage(), e);
                    }
                }
                root.add(node);
            }
            if (report.getError() != null) {
                // A document-level error is added as a last child of the root, after all the
                // signatures.
                root.add(new DefaultMutableTreeNode(report.getError()));
            }
            tree = new AdESVerifierTree(this, app, root, treePanel, false);
            // Expanding a row adds rows below it, and the count is re-read on each pass, so nested
            // nodes get expanded too.
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
        }
        root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        DefaultMutableTreeNode selected = root;
        // A node is matched by the identity of its result; if nothing matches, the root stays
        // selected.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject() == result) {
                selected = (DefaultMutableTreeNode) root.getChildAt(i);
            }
        }
        TreePath path = new TreePath(selected.getPath());
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
        tree.refreshView();
    }

    /** Shows the text of a selected node: a report, a signature's result, a certificate or an error. */
    void showDetails(Object object) {
        AppAssistant aa = app.getAssistant();
        String text;
        if (object instanceof VerificationReport) {
            VerificationReport r = (VerificationReport) object;
            text = r.getDocument().getPath() + "\n" + (r.isValid() ? aa.translateIt("Valid") : aa.translateIt("Invalid"))
                    + (r.getError() == null ? "" : "\n" + r.getError());
        } else if (object instanceof VerificationResult) {
            VerificationResult r = (VerificationResult) object;
            // Only an invalid result has its error appended, since a valid one would show "null"
            // there.
            text = r + "\n" + (r.isValid() ? aa.translateIt("Valid") : aa.translateIt("Invalid") + "\n" + r.getError());
        } else {
            text = String.valueOf(object);
        }
        details.setText(text);
        // Moving the caret to the start scrolls the text area back to the top for each new
        // selection.
        details.setCaretPosition(0);
    }
}
