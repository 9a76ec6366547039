/*
 * Builds a small PKI in a temporary folder once for the whole class, starts the application, and
 * checks its viewers on those files: the XML tree viewer, the certificate viewer with its path
 * tree, detail table and menus, the CRL, OCSP and time-stamp viewers, and the text panels that
 * wrap long names. Certificates, keys and the CRL come from TestCerts and are written as PEM; the
 * OCSP responses and the time-stamp reply are made by running the openssl command line in that
 * folder, so openssl must be on the path. Files are opened through the main window's openers, and
 * Swing state is read and changed on the event thread through onEdt, while dialogs are found by
 * polling the window list. The application and its window are shared by all tests, so a test may
 * meet tabs and dialogs left by an earlier one.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import hu.telvilia.cryptosigno.api.TestCerts;
import hu.telvilia.cryptosigno.app.CryptoSignoApp;
import hu.telvilia.cryptosigno.app.common.config.MainWindow;
import telvilia.ext.client.AppAssistant;

/**
 * The viewers from the program's start, on a small CA made with Bouncy Castle (Alice good, Bob
 * revoked in its CRL), OCSP responses of `openssl ocsp` and a time-stamp response of `openssl ts -reply`.
 */
public class ViewersTest
{
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * The organisational unit is long so the CA's name needs more than one line in the text
     * panels.
     */
    static final String CA_DN = "CN=Test CA,OU=Certification Services for Names Long Enough to Wrap,O=Example Organisation,C=HU";
    /**
     * Long as well, so the certificate viewer's name panel splits Alice's subject over several
     * lines.
     */
    static final String ALICE_DN = "CN=Alice,OU=Electronic Signature Department of the Example Organisation,O=Example Organisation,C=HU";
    /**
     * The class rule's root folder: every generated file and the openssl log live here, and
     * commands run with it as their working directory.
     */
    static File dir;
    static X509Certificate ca, alice;
    /**
     * The main window, found once at start and shared by every test.
     */
    static MainWindow w;

    /**
     * Writes one object, certificate or private key, as PEM text under the given name in dir.
     */
    static void pem(String name, Object o) throws Exception
    {
        try (JcaPEMWriter pw = new JcaPEMWriter(new FileWriter(new File(dir, name)))) {
            pw.writeObject(o);
        }
    }

    /**
     * Runs one command in dir with stderr merged into stdout, both going to the file "log", which
     * each run overwrites; what is asserted is only that the process ends within 30 seconds.
     */
    static void run(String... command) throws Exception
    {
        Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "log")).start();
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
    }

    /**
     * Makes an OCSP response in two steps: a request for cert, issued by ca.pem and without a
     * nonce, is written to req.der, and the CA then answers it as its own responder from the
     * statuses in index.txt, writing the response to out; req.der is rewritten on each call.
     */
    static void ocsp(String cert, String out) throws Exception
    {
        run("openssl", "ocsp", "-issuer", "ca.pem", "-cert", cert, "-no_nonce", "-reqout", "req.der");
        run("openssl", "ocsp", "-index", "index.txt", "-CA", "ca.pem", "-rsigner", "ca.pem", "-rkey", "ca.key",
                "-reqin", "req.der", "-respout", out);
    }

    @BeforeClass
    public static void startWithFiles() throws Exception
    {
        dir = folder.getRoot();
        KeyPair caKeys = TestCerts.keyPair(), eeKeys = TestCerts.keyPair();
        // Serials 1, 2 and 3 go to the CA, Alice and Bob; the CA's certificate is signed with its
        // own private key, Alice and Bob share one key pair, and both are signed by the CA's key.
        ca = TestCerts.issue(caKeys, CA_DN, 1, null, caKeys.getPrivate(), true);
        alice = TestCerts.issue(eeKeys, ALICE_DN, 2, ca, caKeys.getPrivate(), false);
        X509Certificate bob = TestCerts.issue(eeKeys, "CN=Bob", 3, ca, caKeys.getPrivate(), false);
        pem("ca.pem", ca);
        pem("ca.key", caKeys.getPrivate());
        pem("alice.pem", alice);
        pem("bob.pem", bob);
        // The CRL viewer test expects this CRL to list serial 3, Bob's, as its only entry.
        Files.write(new File(dir, "ca.crl").toPath(), TestCerts.crl(caKeys, CA_DN, 3).getEncoded());
        // The OpenSSL index file stores dates as UTC YYMMDDHHMMSSZ, hence the fixed pattern and
        // the UTC zone; the local offset would otherwise shift the times.
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        String expiry = f.format(ca.getNotAfter());
        // Two tab-separated index lines: Alice (serial 02) valid until the CA's expiry with an
        // empty revocation field, and Bob (serial 03) revoked now; "unknown" fills the file-name
        // field.
        Files.writeString(new File(dir, "index.txt").toPath(), "V\t" + expiry + "\t\t02\tunknown\t/CN=Alice\n"
                + "R\t" + expiry + "\t" + f.format(new Date()) + "\t03\tunknown\t/CN=Bob\n");
        // status.ocsp answers for Alice and bob.ocsp for Bob; the OCSP test later copies bob.ocsp
        // over status.ocsp to check Refresh.
        ocsp("alice.pem", "status.ocsp");
        ocsp("bob.pem", "bob.ocsp");
        // A two-day self-signed TSA certificate with an unencrypted key (-nodes); openssl ts
        // requires its signer to carry time-stamping as a critical extended key usage.
        run("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "tsa.key", "-out", "tsa.pem",
                "-subj", "/CN=Test TSA", "-addext", "extendedKeyUsage=critical,timeStamping", "-days", "2");
        // A minimal TSA configuration: serial names the file openssl keeps the reply serial number
        // in, default_policy is the policy the reply states, and both digests are SHA-256.
        Files.writeString(new File(dir, "tsa.cnf").toPath(), "[ tsa ]\ndefault_tsa = tsa1\n[ tsa1 ]\nserial = serial\n"
                + "default_policy = 1.2.3.4.1\ndigests = sha256\nsigner_digest = sha256\n");
        // The query hashes index.txt with SHA-256 and asks for the TSA certificate in the reply
        // (-cert), which the time-stamp viewer then shows.
        run("openssl", "ts", "-query", "-data", "index.txt", "-sha256", "-cert", "-out", "query.tsq");
        run("openssl", "ts", "-reply", "-queryfile", "query.tsq", "-config", "tsa.cnf", "-inkey", "tsa.key",
                "-signer", "tsa.pem", "-out", "reply.tsr");
        // Wraps the DER reply in PEM armour with MIME Base64 lines, so the viewer is opened on a
        // text form rather than raw DER.
        Files.writeString(new File(dir, "reply.pem").toPath(), "-----BEGIN TIMESTAMP RESPONSE-----\n"
                + Base64.getMimeEncoder().encodeToString(Files.readAllBytes(new File(dir, "reply.tsr").toPath()))
                + "\n-----END TIMESTAMP RESPONSE-----\n");
        // One ds:Signature with Id sig1 whose KeyInfo holds Alice's certificate in Base64; the
        // tree test queries that Id and expects a certificate node labelled Alice.
        Files.writeString(new File(dir, "signature.xml").toPath(), "<doc xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\">"
                + "<ds:Signature Id=\"sig1\"><ds:KeyInfo><ds:X509Data><ds:X509Certificate>"
                + Base64.getEncoder().encodeToString(alice.getEncoded())
                + "</ds:X509Certificate></ds:X509Data></ds:KeyInfo></ds:Signature><note>hello</note></doc>");

        CryptoSignoApp.main(new String[0]);
        // Polls up to about ten seconds for the window to exist and show; after that the CA is
        // added as a trust anchor of the app's own control, so the certificate viewer can build
        // Alice's path up to it.
        for (int i = 0; i < 100 && (w == null || !w.isShowing()); i++) {
            Thread.sleep(100);
            w = (MainWindow) AppAssistant.GetApp().getFrame();
        }
        ((CryptoSignoApp) AppAssistant.GetApp()).getConfigManager().getControl().serviceGetTrustAnchorRegistry()
                .addTrustAnchor(ca);
    }

    /**
     * Runs the task with invokeAndWait and returns its result; an Exception thrown by the task is
     * caught on the event thread and rethrown here as is, while an AssertionError, not being an
     * Exception, reaches invokeAndWait and comes out wrapped in an InvocationTargetException.
     */
    static <T> T onEdt(Callable<T> task) throws Exception
    {
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = task.call();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        if (error[0] != null) throw error[0];
        // The cast is unchecked because of erasure; a wrong T shows up as a ClassCastException
        // where the caller uses the result.
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /** Opens the file through File > Open's openers and returns the viewer of the new tab. */
    static <T> T open(String name, Class<T> type) throws Exception
    {
        // openFile must return true, meaning an opener took the file, and the viewer of the new
        // tab is expected to be the selected component within the same event-thread task.
        return onEdt(() -> {
            assertTrue(w.openFile(new File(dir, name)));
            return type.cast(w.tabs.getSelectedComponent());
        });
    }

    static <T> T waitForDialogWith(Class<T> type) throws Exception
    {
        return waitForDialogWith(type, t -> true);
    }

    /** The first showing dialog's component of this type that passes the check (other tests may leave dialogs). */
    static <T> T waitForDialogWith(Class<T> type, java.util.function.Predicate<T> check) throws Exception
    {
        // Searches every showing dialog whoever owns it and moves on past a component that fails
        // the check; only the first component of the type in each dialog is tested, so a second
        // one in the same dialog is never seen.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (Window win : Window.getWindows()) {
                T found = win instanceof JDialog && win.isShowing() ? find(win, type) : null;
                if (found != null && check.test(found)) return found;
            }
        }
        throw new AssertionError("no dialog with a " + type.getSimpleName());
    }

    /**
     * Depth-first search: a matching child is returned before its descendants or later siblings;
     * null when none matches.
     */
    static <T> T find(Container c, Class<T> type)
    {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            T found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null) return found;
        }
        return null;
    }

    static JButton button(Container c, String text)
    {
        // Depth-first; the text must be exactly equal, and null is returned when no such button
        // exists.
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText())) return (JButton) child;
            JButton found = child instanceof Container ? button((Container) child, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Reads the system clipboard as text; getData throws if the clipboard holds no string, which
     * fails the calling test.
     */
    static String clipboard() throws Exception
    {
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    static DefaultMutableTreeNode nodeOf(DefaultMutableTreeNode root, Class<?> type)
    {
        // Preorder walk, so the first matching node from the top, leftmost first, wins; null if no
        // node holds a user object of the type.
        for (java.util.Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (type.isInstance(n.getUserObject())) return n;
        }
        return null;
    }

    @Test(timeout = 60000)
    public void treeViewerLoadsQueriesResetsAndRunsItsCommand() throws Exception
    {
        // The XML tree viewer is already a tab after start, so it is found and selected rather
        // than opened from a file.
        XMLTreeViewerPanel viewer = onEdt(() -> {
            XMLTreeViewerPanel tab = find(w.tabs, XMLTreeViewerPanel.class);
            w.tabs.setSelectedComponent(tab);
            return tab;
        });
        // invokeLater keeps this thread free to find the chooser while the Load click is being
        // handled.
        SwingUtilities.invokeLater(() -> button(viewer, "Load").doClick());
        JFileChooser chooser = waitForDialogWith(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(new File(dir, "signature.xml"));
            chooser.approveSelection();
        });
        // Loading finishes after approval, so this polls up to about five seconds for the root to
        // gain children.
        for (int i = 0; i < 50 && viewer.model.getChildCount(viewer.model.getRoot()) == 0; i++) Thread.sleep(100);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) viewer.model.getRoot();
        assertEquals("signature.xml", ((javax.swing.JLabel) root.getUserObject()).getText());
        // The root's first child is the document element doc, and that element's first child is
        // ds:Signature.
        DefaultMutableTreeNode signature = (DefaultMutableTreeNode) root.getChildAt(0).getChildAt(0);
        // the separators between prefix, name and attribute value are blanked strings
        assertEquals("dsSignature Idsig1", signature.toString());
        // The first node in preorder holding an X509Certificate is Alice's from KeyInfo; the
        // renderer labels it with the subject's common name.
        TreePath cert = new TreePath(nodeOf(root, X509Certificate.class).getPath());
        assertEquals("Alice", onEdt(() -> ((javax.swing.JLabel) viewer.tree.getCellRenderer().getTreeCellRendererComponent(
                viewer.tree, cert.getLastPathComponent(), false, false, true, 0, false)).getText()));

        onEdt(() -> {
            // The query "SIG1" must find the Id "sig1" regardless of case and select only that
            // element's node.
            viewer.queryField.setText("SIG1");
            button(viewer, "Query").doClick();
            assertEquals(1, viewer.tree.getSelectionCount());
            assertEquals(signature, viewer.tree.getSelectionPath().getLastPathComponent());
            // Reset clears the selection and the query text and collapses the tree, so the deep
            // certificate node is hidden until Expand opens it again.
            button(viewer, "Reset").doClick();
            assertEquals(0, viewer.tree.getSelectionCount());
            assertEquals("", viewer.queryField.getText());
            assertFalse(viewer.tree.isVisible(cert));
            button(viewer, "Expand").doClick();
            assertTrue(viewer.tree.isVisible(cert));
            return null;
        });
    }

    @Test(timeout = 60000)
    public void certificateViewerShowsPathAndDetailsCopiesAndOpensItsMenu() throws Exception
    {
        CertificateViewerPanel viewer = open("alice.pem", CertificateViewerPanel.class);
        CertificateViewerPanel$CertificationPathPanel path = viewer.pathView.pathPanel;
        ColumnVisibleTable table = viewer.detailPanel.table;
        onEdt(() -> {
            // Two rows: the CA at row 0 as the root and Alice below it, with Alice selected.
            assertEquals(2, path.tree.getRowCount());
            assertEquals(alice, path.getSelection());
            assertEquals(ca, ((DefaultMutableTreeNode) path.tree.getPathForRow(0).getLastPathComponent()).getUserObject());
            // Row 2 of the detail table holds the subject name in column 1.
            assertEquals(alice.getSubjectX500Principal().getName(), table.getRowAt(2).getCellValueAtAsString(1));
            table.setRowSelectionInterval(2, 2);
            // A double click with the first button on the selected row copies that row's value to
            // the clipboard, checked right after.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
            return null;
        });
        assertEquals(alice.getSubjectX500Principal().getName(), clipboard());

        // A right-button release flagged as popup trigger on the header opens a dialog of column
        // check boxes; invokeLater keeps this thread free to look for it.
        SwingUtilities.invokeLater(() -> table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(),
                MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3)));
        JCheckBox field = waitForDialogWith(JCheckBox.class);
        onEdt(() -> {
            // The first check box toggles one column: one click hides it, leaving one column, and
            // a second click brings it back to two.
            field.doClick();
            assertEquals(1, table.getColumnCount());
            field.doClick();
            assertEquals(2, table.getColumnCount());
            SwingUtilities.getWindowAncestor(field).dispose();

            path.tree.setSelectionRow(1);
            // Selects Alice's row and opens the path popup by a right-button release; after it is
            // hidden, the NUMPAD0 key press must open it again.
            path.tree.dispatchEvent(new MouseEvent(path.tree, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
            assertTrue(path.popup.isVisible());
            path.popup.setVisible(false);
            path.tree.dispatchEvent(new KeyEvent(path.tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_NUMPAD0, '0'));
            assertTrue(path.popup.isVisible());
            ((javax.swing.JMenuItem) path.popup.getComponent(0)).doClick();
            return null;
        });
        // The popup's first item copied the selected certificate's common name.
        assertEquals("Alice", clipboard());
    }

    @Test(timeout = 60000)
    public void certificatePathMenuCopiesOnlyTheSelectedRows() throws Exception
    {
        CertificateViewerPanel viewer = open("alice.pem", CertificateViewerPanel.class);
        CertificateViewerPanel$CertificationPathPanel path = viewer.pathView.pathPanel;
        KeyPair keys = TestCerts.keyPair();
        // A self-signed certificate put between the CA and Alice; showPath takes any list, so the
        // rows need not form a real chain.
        X509Certificate sub = TestCerts.issue(keys, "CN=Sub CA", 4, null, keys.getPrivate(), true);
        onEdt(() -> {
            path.showPath(java.util.Arrays.asList(ca, sub, alice));
            // Rows 0 and 2 are the CA and Alice, skipping Sub CA, so the copied text is their
            // common names joined by a newline.
            path.tree.setSelectionRows(new int[] { 0, 2 });
            path.tree.dispatchEvent(new MouseEvent(path.tree, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
            ((javax.swing.JMenuItem) path.popup.getComponent(0)).doClick();
            return null;
        });
        assertEquals("Test CA\nAlice", clipboard());
    }

    @Test(timeout = 60000)
    public void crlViewerShowsIssuerDatesAndRevokedSerialsAndAFileOfNoKindIsRefused() throws Exception
    {
        CRLViewerPanel viewer = open("ca.crl", CRLViewerPanel.class);
        onEdt(() -> {
            // The issuer is the CA's full name, both update dates are shown, and the only revoked
            // entry is serial 3.
            assertEquals(ca.getSubjectX500Principal().getName(), viewer.issuerPanel.getText());
            assertFalse(viewer.thisUpdate.getText().isEmpty());
            assertFalse(viewer.nextUpdate.getText().isEmpty());
            assertEquals(1, viewer.table.getRowCount());
            assertEquals("3", viewer.table.getRowAt(0).getCellValueAtAsString(0));
            return null;
        });

        Files.writeString(new File(dir, "notes.txt").toPath(), "not a certificate");
        SwingUtilities.invokeLater(() -> w.openFile(new File(dir, "notes.txt")));
        // Other tests may leave option panes open, so only an error pane qualifies, and its
        // message must name the file.
        JOptionPane error = waitForDialogWith(JOptionPane.class, p -> p.getMessageType() == JOptionPane.ERROR_MESSAGE);
        assertTrue(String.valueOf(error.getMessage()).contains("notes.txt"));
        SwingUtilities.invokeAndWait(() -> error.setValue(JOptionPane.OK_OPTION));
    }

    @Test(timeout = 60000)
    public void ocspViewerShowsTheResponseAndRefreshReadsItAgain() throws Exception
    {
        OCSPViewerPanel viewer = open("status.ocsp", OCSPViewerPanel.class);
        onEdt(() -> {
            // The responder is the CA, named from CN=Test CA; the only row is serial 2, Alice,
            // with status good.
            assertTrue(viewer.produced.getText().startsWith("OCSP response produced at"));
            assertTrue(viewer.responder.getText().startsWith("CN=Test CA,"));
            assertEquals("2", viewer.table.getRowAt(0).getCellValueAtAsString(0));
            assertEquals("good", viewer.table.getRowAt(0).getCellValueAtAsString(1));
            return null;
        });
        // Overwrites the opened file with Bob's response; Refresh must read the file from disk
        // again, turning the row into serial 3, revoked.
        Files.copy(new File(dir, "bob.ocsp").toPath(), new File(dir, "status.ocsp").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        onEdt(() -> {
            button(viewer, "Refresh").doClick();
            assertEquals("3", viewer.table.getRowAt(0).getCellValueAtAsString(0));
            assertEquals("revoked", viewer.table.getRowAt(0).getCellValueAtAsString(1));
            return null;
        });
    }

    @Test(timeout = 60000)
    public void timeStampViewerShowsTimePolicySerialAndTsaCertificate() throws Exception
    {
        TimeStampViewerPanel viewer = open("reply.pem", TimeStampViewerPanel.class);
        onEdt(() -> {
            // the detail panel's split pane constraint is a blanked string, which BorderLayout refuses
            assertNull(viewer.detailPanel);
            // The values in order: the generation time ending in the current year, the policy, the
            // serial, and two fields that both read the TSA's name.
            String[] v = new String[viewer.mainDataPanel.values.length];
            for (int i = 0; i < v.length; i++) v[i] = viewer.mainDataPanel.values[i].getText();
            assertTrue(v[0].endsWith(String.valueOf(java.time.Year.now())));
            assertEquals("1.2.3.4.1", v[1]);
            assertEquals("1", v[2]);
            assertEquals("CN=Test TSA", v[3]);
            assertEquals("CN=Test TSA", v[4]);
            return null;
        });
    }

    @Test(timeout = 60000)
    public void textPanelsWrapALongTextToTheirWidth() throws Exception
    {
        CertificateViewerPanel certificate = open("alice.pem", CertificateViewerPanel.class);
        CRLViewerPanel crl = open("ca.crl", CRLViewerPanel.class);
        onEdt(() -> {
            // Alice's subject is split into lines of at most NAME_WIDTH characters, broken at
            // spaces, so joining them with a space rebuilds the name.
            java.util.List<String> lines = certificate.namePanel.getLines();
            assertTrue(lines.size() > 1);
            for (String line : lines) assertTrue(line.length() <= CertificateViewerPanel.NAME_WIDTH);
            assertEquals(alice.getSubjectX500Principal().getName(), String.join(" ", lines));

            MultiLinePanel2D issuer = crl.issuerPanel;
            // The issuer panel computes its lines while painting, so it is sized and painted onto
            // an image first; its lines join with no separator, so it can break anywhere in the
            // text.
            issuer.setSize(CRLViewerPanel.NAME_WIDTH, 200);
            issuer.paint(new BufferedImage(CRLViewerPanel.NAME_WIDTH, 200, BufferedImage.TYPE_INT_ARGB).createGraphics());
            assertTrue(issuer.getLines().size() > 1);
            assertEquals(issuer.getText(), String.join("", issuer.getLines()));

            // unwrapped, with a border: its lines are those of the width between the border's sides
            MultiLinePanel2D bordered = new MultiLinePanel2D(CA_DN, null, CRLViewerPanel.NAME_WIDTH, false);
            bordered.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 40, 0, 40));
            bordered.refresh();
            // Borders of 40 on both sides leave NAME_WIDTH - 80 for the text.
            assertEquals(new MultiLinePanel2D(CA_DN, null, CRLViewerPanel.NAME_WIDTH - 80, false).getLines(), bordered.getLines());
            return null;
        });
    }

    @Test(timeout = 60000)
    public void textPanelsWithNoTextShowNoLines() throws Exception
    {
        CertificateViewerPanel certificate = open("alice.pem", CertificateViewerPanel.class);
        onEdt(() -> {
            // A panel made without text has zero lines, and clear on the viewer empties its name
            // panel the same way.
            assertEquals(0, new MultiLinePanel().getLineCount());
            assertTrue(certificate.namePanel.getLineCount() > 1);
            certificate.clear();
            assertEquals(0, certificate.namePanel.getLineCount());

            // A fresh CRL viewer's issuer panel has no text, so painting gives no lines, and
            // getTextWidth of the empty string is -1.
            MultiLinePanel2D issuer = new CRLViewerPanel(AppAssistant.GetApp()).issuerPanel; // no CRL shown yet
            issuer.setSize(CRLViewerPanel.NAME_WIDTH, 200);
            issuer.paint(new BufferedImage(CRLViewerPanel.NAME_WIDTH, 200, BufferedImage.TYPE_INT_ARGB).createGraphics());
            assertTrue(issuer.getLines().isEmpty());
            assertEquals(-1, issuer.getTextWidth(""));
            return null;
        });
    }
}
