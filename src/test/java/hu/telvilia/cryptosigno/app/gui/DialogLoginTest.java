/*
 * Logs in to a PKCS#11 token, set by system properties, through the API control, with the Swing
 * login dialog as its user interaction handler, and presses the dialog's buttons the way a user
 * would. putKeysOnToken first empties the token and stores two self-signed key entries, "signer"
 * and "expired". Each test builds a control with control(), starts login() on a LoginThread or on
 * the event thread, and lets answer() wait for the PIN field, type a PIN, and press OK or Cancel.
 * The checks cover the authentication state, the subject certificate, the exception type, the
 * dialog's layout on screen, and the answers to confirmation callbacks.
 */
package hu.telvilia.cryptosigno.app.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hu.telvilia.cryptosigno.api.LoginCancelledException;
import hu.telvilia.cryptosigno.api.LoginDeniedCertificateExpiredException;
import hu.telvilia.cryptosigno.api.LoginDeniedKeyStoreNotAvailableException;
import hu.telvilia.cryptosigno.api.TestCerts;
import hu.telvilia.cryptosigno.api.core.A2ApiControlImpl;
import hu.telvilia.cryptosigno.api.core.A2ApiModel;
import hu.telvilia.cryptosigno.app.common.gui.LoginComponentListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.ConfirmationCallback;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

import telvilia.bale.pkcs11.bridge.Module;
import telvilia.bale.pkcs11.bridge.Slot;
import telvilia.bale.pkcs11.crypto.Pkcs11Provider;
import telvilia.bale.pkcs11.crypto.Pkcs11TokenKeyStore;

/**
 * Login to the SoftHSM token through A2ApiControlImpl.login(), the PIN typed into the
 * login dialog under Xvfb. The token gets a key with a valid and one with an expired certificate.
 */
public class DialogLoginTest {

    /**
     * Module path, token label and PIN come from system properties; if any one is unset,
     * putKeysOnToken fails on its null.
     */
    private static final String MODULE = System.getProperty("pkcs11.module");
    private static final String LABEL = System.getProperty("pkcs11.label");
    private static final String PIN = System.getProperty("pkcs11.pin");
    /** A subject as long as a qualified certificate's. */
    private static final String SIGNER = "CN=Signer Example Person, OU=Qualified Certificates, OU=Electronic Signature Services,"
            + " O=Telvilia Example Certification Authority Ltd, L=Budapest, C=HU";

    /**
     * Runs once before all tests, so every test finds exactly the two entries stored here.
     */
    @BeforeClass
    public static void putKeysOnToken() throws Exception {
        // The provider is configured with the native module and the slot whose token label,
        // trimmed of its padding, equals LABEL; with no match SLOT_ID stays unset.
        Properties props = new Properties();
        props.setProperty("PKCS11_NATIVE_MODULE", MODULE);
        for (Slot slot : Module.GetInstance(MODULE).getSlotList(true)) {
            if (LABEL.equals(slot.getToken().getTokenInfo().getLabel().trim())) {
                props.setProperty("SLOT_ID", String.valueOf(slot.getSlotID()));
            }
        }
        Pkcs11Provider provider = new Pkcs11Provider(props);
        // Registered globally, so JCA lookups in the tests can reach the token provider.
        Security.addProvider(provider);
        KeyStore store = provider.getKeyStore();
        // Loading with the PIN opens the token for writing.
        store.load(null, PIN.toCharArray());
        // The aliases are copied into a list before deleting, so no entry is removed while the
        // token's enumeration is still being walked.
        for (String alias : Collections.list(store.aliases())) {
            store.deleteEntry(alias);
        }
        KeyPair keys = TestCerts.keyPair();
        long now = System.currentTimeMillis();
        // The valid certificate starts one day before now and uses the long subject, to test
        // wrapping.
        store.setKeyEntry("signer", keys.getPrivate(), PIN.toCharArray(), new Certificate[] {
                TestCerts.selfSigned(keys, SIGNER, 1, new Date(now - TestCerts.DAY), 30, true) });
        // The second entry starts thirty days before now, and the expired test expects login with
        // it to be denied.
        keys = TestCerts.keyPair();
        store.setKeyEntry("expired", keys.getPrivate(), PIN.toCharArray(), new Certificate[] {
                TestCerts.selfSigned(keys, "CN=Expired", 2, new Date(now - 30 * TestCerts.DAY), 10, true) });
        ((Pkcs11TokenKeyStore) store).logout();
    }

    /**
     * Without an alias, the login asks the user to choose a key entry after the PIN.
     */
    private static A2ApiControlImpl control(String alias, DialogLoginGUIComponent dialog) {
        A2ApiModel model = new A2ApiModel();
        model.setProperty(A2ApiModel.PKCS11_MODULE, MODULE);
        model.setProperty(A2ApiModel.PKCS11_TOKEN_LABEL, LABEL);
        // Two attempts, so one wrong PIN followed by the right one still logs in.
        model.setProperty(A2ApiModel.MAX_AUTH_ATTEMPTS, "2");
        if (alias != null) { // else the user chooses among the key entries
            model.setProperty(A2ApiModel.KEY_ALIAS, alias);
        }
        A2ApiControlImpl control = new A2ApiControlImpl(model);
        // The dialog answers the control's callbacks for the PIN, the key choice and
        // confirmations.
        control.setUserInteractionHandler(dialog);
        return control;
    }

    /** Runs control.login() on its own thread; join() gives back what it threw. */
    private static class LoginThread extends Thread {
        /**
         * The thread starts itself in the constructor, so creating it begins login().
         */
        final A2ApiControlImpl control;
        Exception error;

        LoginThread(A2ApiControlImpl control) {
            this.control = control;
            start();
        }

        public void run() {
            try {
                control.login();
            } catch (Exception e) {
                // Any exception is kept for result() instead of ending the thread silently.
                error = e;
            }
        }

        Exception result() throws InterruptedException {
            // Waits at most 30 s and asserts the thread ended, so a hung login fails the test
            // instead of returning null.
            join(30000);
            assertFalse(isAlive());
            return error;
        }
    }

    /**
     * With text set, a match must also be a JButton with that label; the cast assumes only buttons
     * are searched by text.
     */
    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the dialog to ask, types the PIN as a user would and presses OK, or Cancel. */
    private static void answer(final DialogLoginGUIComponent dialog, final String pin, final boolean ok) throws Exception {
        // Polls every 50 ms, at most 200 times, until the dialog shows a password field.
        JPasswordField shown = null;
        for (int i = 0; i < 200 && (shown == null || !shown.isShowing()); i++) {
            Thread.sleep(50);
            shown = find(dialog, JPasswordField.class, null);
        }
        final JPasswordField field = shown;
        assertTrue(field.isShowing());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                field.setText(pin);
                // The button is found by the look and feel's OK or Cancel label from UIManager, as
                // a user would see it.
                find(dialog, JButton.class, UIManager.getString(ok ? "OptionPane.okButtonText" : "OptionPane.cancelButtonText")).doClick();
            }
        });
        // Waits until the field hides, so a following answer() waits for the next prompt rather
        // than typing into this one.
        for (int i = 0; i < 200 && field.isShowing(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void loginWithPinRetriedThenLogout() throws Exception {
        DialogLoginGUIComponent dialog = new DialogLoginGUIComponent();
        A2ApiControlImpl control = control("signer", dialog);
        // A hidden panel that LoginComponentListener shows or hides when the model reports that
        // the login component is needed.
        JPanel shown = new JPanel();
        shown.setVisible(false);
        control.getA2ApiModel().addLoginGUIComponentVisibilityPropertyChangeListener(new LoginComponentListener(shown));
        LoginThread login = new LoginThread(control);
        for (int i = 0; i < 100 && !shown.isVisible(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shown.isVisible()); // the model tells the program that the login needs its component
        // The wrong PIN "0000" uses the first of the two allowed attempts; the dialog then asks
        // again.
        answer(dialog, "0000", true);
        answer(dialog, PIN, true);
        // Null means login() returned without throwing.
        assertEquals(null, login.result());
        // Gives the listener time to hide the panel after the login ends.
        Thread.sleep(200);
        assertFalse(shown.isVisible());
        assertTrue(control.isAuthenticated());
        X509Certificate cert = control.getA2ApiModel().getSubjectCertificate();
        // The subject certificate is also among the Subject's public credentials.
        assertTrue(control.getSubject().getPublicCredentials().contains(cert));
        // Counts one successful login, although it took two PIN attempts.
        assertEquals(1, control.serviceGetNumberOfSuccessfulLogins());
        control.logout();
        assertFalse(control.isAuthenticated());
        // Logout clears both the authenticated state and the stored subject certificate.
        assertFalse(control.getA2ApiModel().hasSubjectCertificate());
    }

    @Test
    public void certificateChoiceFitsTheScreenAndLogsInWithTheChosenKey() throws Exception {
        final DialogLoginGUIComponent dialog = new DialogLoginGUIComponent();
        // No alias, so a combo box of key entries appears after the PIN.
        A2ApiControlImpl control = control(null, dialog);
        LoginThread login = new LoginThread(control);
        answer(dialog, PIN, true);
        JComboBox combo = null;
        for (int i = 0; i < 200 && (combo == null || !combo.isShowing()); i++) {
            Thread.sleep(50);
            combo = find(dialog, JComboBox.class, null);
        }
        final JComboBox choice = combo;
        assertTrue(choice.isShowing());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                choice.setSelectedItem("signer"); // the longer certificate
            }
        });
        Thread.sleep(1000); // the delayed layout refresh
        Window window = SwingUtilities.getWindowAncestor(dialog);
        Rectangle screen = window.getGraphicsConfiguration().getBounds();
        // The whole dialog window must lie inside its screen's bounds even with the long subject
        // shown.
        assertTrue(window.getBounds() + " in " + screen, screen.contains(window.getBounds()));
        JTextArea text = find(dialog, JTextArea.class, null);
        // The expected text lists the subject's attributes in the reverse order of the SIGNER
        // string.
        assertTrue(text.getText(), text.getText().contains("OU=Electronic Signature Services,OU=Qualified Certificates,CN=Signer Example Person"));
        // Visible rectangle equal to the full size: the text is wrapped and no line is clipped.
        assertEquals(new Rectangle(text.getSize()), text.getVisibleRect()); // wrapped, all lines in sight
        // The combo box gets at least its preferred width, so the chosen alias is not cut.
        assertTrue(choice.getWidth() >= choice.getPreferredSize().width);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                find(dialog, JButton.class, UIManager.getString("OptionPane.okButtonText")).doClick();
            }
        });
        assertEquals(null, login.result());
        assertTrue(control.getA2ApiModel().getSubjectCertificate().getSubjectX500Principal().getName().endsWith("CN=Signer Example Person"));
        control.logout();
    }

    @Test
    public void cancelEndsAtOnce() throws Exception {
        DialogLoginGUIComponent dialog = new DialogLoginGUIComponent();
        LoginThread login = new LoginThread(control("signer", dialog));
        // Timed from before the Cancel click; with no retry the thread ends quickly.
        long start = System.currentTimeMillis();
        answer(dialog, PIN, false);
        assertTrue(login.result() instanceof LoginCancelledException);
        assertTrue(System.currentTimeMillis() - start < 3000); // no retry
        assertFalse(login.control.isAuthenticated());
    }

    @Test
    public void expiredCertificateIsDenied() throws Exception {
        DialogLoginGUIComponent dialog = new DialogLoginGUIComponent();
        LoginThread login = new LoginThread(control("expired", dialog));
        answer(dialog, PIN, true);
        // result() joins the thread first, so error is read only after the login thread ends.
        assertTrue(String.valueOf(login.result()), login.error instanceof LoginDeniedCertificateExpiredException);
    }

    @Test
    public void missingTokenIsDenied() throws Exception {
        DialogLoginGUIComponent dialog = new DialogLoginGUIComponent();
        A2ApiControlImpl control = control("signer", dialog);
        // A label no slot has, so the key store cannot be opened for this token.
        control.getA2ApiModel().setProperty(A2ApiModel.PKCS11_TOKEN_LABEL, "no such token");
        LoginThread login = new LoginThread(control);
        answer(dialog, PIN, true);
        assertTrue(String.valueOf(login.result()), login.error instanceof LoginDeniedKeyStoreNotAvailableException);
    }

    /**
     * answer() drives the dialog with invokeAndWait, which only returns while events keep being
     * dispatched as login() runs on the event thread; the timeout turns a stall into a failure.
     */
    @Test(timeout = 60000)
    public void loginOnTheEventThreadWithTheDialogInAProgramWindow() throws Exception {
        final DialogLoginGUIComponent dialog = new DialogLoginGUIComponent();
        final A2ApiControlImpl control = control("signer", dialog);
        final JFrame frame = new JFrame();
        final Exception[] error = new Exception[1];
        // Counted down in finally, so await returns even when login() throws.
        final CountDownLatch done = new CountDownLatch(1);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The dialog is embedded as a component in a frame rather than standing alone.
                frame.getContentPane().add(dialog);
                frame.pack();
                frame.setVisible(true);
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    control.login();
                } catch (Exception e) {
                    error[0] = e;
                } finally {
                    done.countDown();
                }
            }
        });
        answer(dialog, PIN, true);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals(null, error[0]);
        assertTrue(control.isAuthenticated());
        control.logout();
        frame.dispose();
    }

    /** Asks an OK/Cancel confirmation through the dialog; the user clicks OK, or closes its window. */
    private static int confirm(final DialogLoginGUIComponent dialog, final boolean ok) throws Exception {
        // An OK/Cancel question of information type, with OK as the default option.
        final ConfirmationCallback cb = new ConfirmationCallback("Sign?", ConfirmationCallback.INFORMATION,
                ConfirmationCallback.OK_CANCEL_OPTION, ConfirmationCallback.OK);
        // handle blocks until the question is answered, so it runs on its own thread while this
        // one clicks.
        Thread asking = new Thread(new Runnable() {
            public void run() {
                try {
                    dialog.handle(new Callback[] { cb });
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        asking.start();
        Window shown = null;
        for (int i = 0; i < 200 && shown == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                // The confirmation shows as a JDialog holding a JOptionPane.
                if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class, null) != null) {
                    shown = w;
                }
            }
        }
        final Window window = shown;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                if (ok) {
                    find(window, JButton.class, UIManager.getString("OptionPane.okButtonText")).doClick();
                } else {
                    // WINDOW_CLOSING acts like the window's close button, without clicking either
                    // option.
                    window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
                }
            }
        });
        asking.join(30000);
        assertFalse(asking.isAlive());
        // The handler writes the user's answer into the callback's selected index.
        return cb.getSelectedIndex();
    }

    @Test(timeout = 60000)
    public void confirmationAnswersWithTheCallbacksOptions() throws Exception {
        DialogLoginGUIComponent dialog = new DialogLoginGUIComponent();
        assertEquals(ConfirmationCallback.OK, confirm(dialog, true));
        // Closing the window must come back as CANCEL, not as the default OK.
        assertEquals(ConfirmationCallback.CANCEL, confirm(dialog, false));
    }

    @Test
    public void fixedHandlerSettersStayRefused() {
        try {
            // The call must throw IllegalArgumentException; fail() only runs if it returns, and
            // its AssertionError is not caught here.
            DialogLoginGUIComponent$Fixed.SetPassword(PIN.toCharArray(), this);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
