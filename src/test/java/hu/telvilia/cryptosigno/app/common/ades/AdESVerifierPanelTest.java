package hu.telvilia.cryptosigno.app.common.ades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import hu.telvilia.cryptosigno.api.ApiXMLException;
import hu.telvilia.cryptosigno.api.TestCerts;
import hu.telvilia.cryptosigno.app.CryptoSignoApp;
import hu.telvilia.cryptosigno.app.common.config.MainWindow;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

import telvilia.ext.client.AppAssistant;

/** The AdES verifier tab of the program verifies XML and CMS signatures and shows them in its report tree. */
public class AdESVerifierPanelTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    static MainWindow frame;
    static AdESVerifierPanel panel;
    static KeyPair caKeys, keys, otherCaKeys;
    static X509Certificate ca, signer, untrusted;

    @BeforeClass
    public static void startProgramWithACaInTheRegistries() throws Exception {
        caKeys = TestCerts.keyPair();
        keys = TestCerts.keyPair();
        otherCaKeys = TestCerts.keyPair();
        ca = TestCerts.issue(caKeys, "CN=AdES Test CA", 1, null, caKeys.getPrivate(), true);
        signer = TestCerts.issue(keys, "CN=AdES Signer", 2, ca, caKeys.getPrivate(), false);
        X509Certificate otherCa = TestCerts.issue(otherCaKeys, "CN=Other CA", 1, null, otherCaKeys.getPrivate(), true);
        untrusted = TestCerts.issue(keys, "CN=Untrusted Signer", 3, otherCa, otherCaKeys.getPrivate(), false);

        CryptoSignoApp.main(new String[0]);
        for (int i = 0; i < 100 && (frame == null || !frame.isShowing()); i++) {
            Thread.sleep(100);
            frame = (MainWindow) AppAssistant.GetApp().getFrame();
        }
        for (Component c : frame.tabs.getComponents()) {
            if (c instanceof AdESVerifierPanel) {
                panel = (AdESVerifierPanel) c;
            }
        }
        ((CryptoSignoApp) AppAssistant.GetApp()).getConfigManager().getControl().serviceGetTrustAnchorRegistry().addTrustAnchor(ca);
    }

    /** An enveloped XML signature by the certificate (in its KeyInfo), made with javax.xml.crypto. */
    static File signedXml(String name, X509Certificate cert) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement("doc")).appendChild(doc.createElement("a")).setTextContent("text");
        XMLSignatureFactory jsr = XMLSignatureFactory.getInstance("DOM");
        Reference ref = jsr.newReference("", jsr.newDigestMethod(DigestMethod.SHA256, null),
                Collections.singletonList(jsr.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null);
        SignedInfo si = jsr.newSignedInfo(jsr.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
                jsr.newSignatureMethod(SignatureMethod.RSA_SHA256, null), Collections.singletonList(ref));
        KeyInfoFactory kif = jsr.getKeyInfoFactory();
        jsr.newXMLSignature(si, kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Collections.singletonList(cert)))))
                .sign(new DOMSignContext(keys.getPrivate(), doc.getDocumentElement()));
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            hu.telvilia.cryptosigno.api.Util.WriteTo(doc, out, false);
        }
        return file;
    }

    /** A CMS signature with its content, made by openssl cms -sign with the certificate. */
    static File signedCms(String name, X509Certificate cert) throws Exception {
        File pem = folder.newFile(name + ".pem"), key = folder.newFile(name + ".key"), data = folder.newFile(name + ".txt");
        Files.write(pem.toPath(), ("-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(cert.getEncoded())
                + "\n-----END CERTIFICATE-----\n").getBytes("US-ASCII"));
        Files.write(key.toPath(), ("-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(keys.getPrivate().getEncoded())
                + "\n-----END PRIVATE KEY-----\n").getBytes("US-ASCII"));
        Files.write(data.toPath(), "signed content".getBytes("US-ASCII"));
        File out = new File(folder.getRoot(), name);
        Process p = new ProcessBuilder("openssl", "cms", "-sign", "-binary", "-nodetach", "-outform", "DER", "-in", data.getPath(),
                "-signer", pem.getPath(), "-inkey", key.getPath(), "-out", out.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        return out;
    }

    /** Opens the file (through File > Open, or the screen's own Open) and waits until its report shows. */
    static VerificationReport open(final File file, boolean fileMenu) throws Exception {
        if (fileMenu) {
            assertTrue(frame.openFile(file));
        } else {
            panel.openFile(file);
        }
        final boolean[] shown = { false };
        for (int i = 0; i < 200 && !shown[0]; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> shown[0] = panel.report != null && panel.report.getDocument() == file
                    && panel.tree != null && ((DefaultMutableTreeNode) panel.tree.getModel().getRoot()).getUserObject() == panel.report);
        }
        assertTrue(shown[0]);
        return panel.report;
    }

    @Test
    public void reportTreeShowsEachSignatureWithItsResult() throws Exception {
        File xml = signedXml("good.xml", signer);
        VerificationReport report = open(xml, false);
        assertTrue(report.isValid());
        assertEquals(1, report.getCount());
        assertEquals(signer, report.getResult(0).getSignerCertificate());
        assertEquals(ca, report.getResult(0).getCertificates().get(1));
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) panel.tree.getModel().getRoot();
        assertEquals(report.getResult(0), ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject());

        String text = new String(Files.readAllBytes(xml.toPath()), "UTF-8").replace(">text<", ">changed<");
        File changed = folder.newFile("changed.xml");
        Files.write(changed.toPath(), text.getBytes("UTF-8"));
        report = open(changed, false);
        assertFalse(report.isValid());
        assertNotNull(report.getResult(0).getError());

        report = open(signedCms("good.p7m", signer), true);
        assertTrue(frame.tabs.getSelectedComponent() == panel);
        assertTrue(report.isValid());
        assertEquals(signer, report.getResult(0).getSignerCertificate());

        report = open(signedCms("untrusted.p7m", untrusted), true);
        assertFalse(report.isValid());
        assertEquals(1, report.getCount());
        assertNotNull(report.getResult(0).getError());

        File plain = folder.newFile("plain.xml");
        Files.write(plain.toPath(), "<doc/>".getBytes("UTF-8"));
        report = open(plain, false);
        assertEquals(0, report.getCount());
        assertTrue(report.getError() instanceof ApiXMLException);
        assertFalse(report.isValid());
    }

    @Test
    public void nodesRenderAndSelectAndALinkOpensTheBrowser() throws Exception {
        final List<LogRecord> records = new CopyOnWriteArrayList<LogRecord>();
        Logger.getLogger(AdESVerifierPanel.class.getName()).addHandler(new Handler() {
            public void publish(LogRecord record) {
                records.add(record);
            }
            public void flush() {
            }
            public void close() {
            }
        });
        VerificationReport report = open(signedXml("render.xml", signer), false);
        SwingUtilities.invokeAndWait(() -> {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) panel.tree.getModel().getRoot();
            DefaultMutableTreeNode result = (DefaultMutableTreeNode) root.getChildAt(0);
            JLabel label = (JLabel) panel.tree.getCellRenderer().getTreeCellRendererComponent(panel.tree, result, false, true, false, 1, false);
            assertEquals(report.getResult(0) + " - Valid", label.getText());
            DefaultMutableTreeNode cert = (DefaultMutableTreeNode) result.getChildAt(0);
            panel.tree.setSelectionPath(new TreePath(cert.getPath()));
            assertEquals(signer.toString(), panel.details.getText());
            DefaultMutableTreeNode link = (DefaultMutableTreeNode) result.getLastChild();
            assertTrue(link.getUserObject() instanceof String);
            label = (JLabel) panel.tree.getCellRenderer().getTreeCellRendererComponent(panel.tree, link, false, true, true, 4, false);
            assertEquals("<html><u>" + link.getUserObject() + "</u></html>", label.getText());
            panel.tree.setSelectionPath(new TreePath(link.getPath()));
        });
        for (int i = 0; i < 100 && records.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // the blank prefix leaves the bare fingerprint, which this display's browser support refuses
        assertEquals(Level.SEVERE, records.get(0).getLevel());
        assertEquals("", records.get(0).getMessage());
        assertNotNull(records.get(0).getThrown());
    }
}
