/*
 * Drives the settings UI of the running application. Before each test user.home is pointed at a
 * fresh temporary folder, the app is started, and the menu item that is a ConfigFrame is found in
 * the main window's menus so its ConfigList can be reached; afterwards the window is disposed and
 * user.home restored. The tests cover the dialog the item opens, the registration of MIME type
 * mappings, the certificate registry page, the PKCS#11 page and the setting it saves, and how the
 * section list switches, rereads and lays out pages. Helpers poll on the event thread for
 * conditions, error windows and buttons, since the app changes its UI there asynchronously.
 */
package hu.telvilia.cryptosigno.app.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Properties;
import java.util.SortedMap;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import hu.telvilia.cryptosigno.api.TestCerts;
import hu.telvilia.cryptosigno.api.core.A2ApiModel;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.XMLSignatureFactory;
import hu.telvilia.cryptosigno.app.CryptoSignoApp;
import telvilia.ext.client.AppAssistant;

/** The settings as the program makes them: Tools &gt; Settings... and the pages of its ConfigList. */
public class SettingsTest
{
    @Rule
    public TemporaryFolder home = new TemporaryFolder();
    /**
     * The real user.home, put back after each test so later tests and the JVM see it again.
     */
    private String userHome;
    private MainWindow window;
    private ConfigFrame item;
    /**
     * The ConfigList held by the menu item; the tests reach its pages, model and context through
     * its fields.
     */
    private ConfigList settings;

    @Before
    public void start() throws Exception
    {
        userHome = System.getProperty("user.home");
        // Set before main runs, so the app writes its configuration under the temporary folder,
        // where the PKCS#11 test reads config.properties back.
        System.setProperty("user.home", home.getRoot().getPath());
        CryptoSignoApp.main(new String[0]);
        // main builds the frame asynchronously, so this polls up to about ten seconds for it to
        // exist and show.
        for (int i = 0; i < 100 && (window == null || !window.isShowing()); i++) {
            Thread.sleep(100);
            window = (MainWindow) AppAssistant.GetApp().getFrame();
        }
        // Every item of every menu is checked; if more than one is a ConfigFrame, the last one
        // found is used.
        for (int m = 0; m < window.menu.getMenuCount(); m++) {
            JMenu menu = window.menu.getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (menu.getItem(i) instanceof ConfigFrame) item = (ConfigFrame) menu.getItem(i);
            }
        }
        settings = item.settings;
    }

    @After
    public void stop() throws Exception
    {
        // Swing components are disposed on the event thread; user.home is restored only after the
        // window is gone.
        SwingUtilities.invokeAndWait(() -> window.dispose());
        System.setProperty("user.home", userHome);
    }

    /**
     * Evaluates the condition on the event thread so it reads Swing state where that state is
     * changed, up to 100 times with 100 ms pauses; an exception from the condition comes out of
     * invokeAndWait wrapped in an InvocationTargetException, and running out of tries fails the
     * test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception
    {
        for (int i = 0; i < 100; i++) {
            // A one-element array lets the lambda hand back its result, since it cannot assign a
            // local variable.
            final boolean[] met = new boolean[1];
            SwingUtilities.invokeAndWait(() -> {
                try {
                    met[0] = condition.call();
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            });
            if (met[0]) return;
            Thread.sleep(100);
        }
        fail("waited in vain");
    }

    /** The error window (an option pane of ERROR_MESSAGE type in a showing dialog), waited for. */
    private static JOptionPane waitForErrorWindow() throws Exception
    {
        // Looks at every showing dialog regardless of owner, and accepts only an option pane of
        // ERROR_MESSAGE type, so any other pane is skipped.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class) : null;
                if (pane != null && pane.getMessageType() == JOptionPane.ERROR_MESSAGE) return pane;
            }
        }
        throw new AssertionError("no error window");
    }

    /**
     * Depth-first search: a matching child is returned before its descendants or later siblings;
     * null when none matches.
     */
    private static <T> T find(Container c, Class<T> type)
    {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            T found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The button with this text in the container. */
    private static JButton button(Container c, String text)
    {
        // Depth-first; the text must be exactly equal, and null is returned when no such button
        // exists.
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText())) {
                return (JButton) child;
            }
            JButton found = child instanceof Container ? button((Container) child, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Tools > Settings... makes the dialog with its pages; its blank constraints end in an error window. */
    @Test
    public void settingsItemShowsTheDialogsErrorInAnErrorWindow() throws Exception
    {
        // invokeLater keeps this thread free to find and close the error window while the click is
        // still being handled.
        SwingUtilities.invokeLater(() -> item.doClick());
        JOptionPane error = waitForErrorWindow();
        assertTrue(String.valueOf(error.getMessage()).contains("unknown constraint"));
        SwingUtilities.invokeAndWait(() -> error.setValue(JOptionPane.OK_OPTION));
        // The settings model has two sections: index 0 is the registry page and index 1 the
        // PKCS#11 page, as the section-list test relies on.
        assertEquals(2, settings.model.sectionModel.size());
        // System.gc is called on each try so a ConfigDialog that is no longer referenced can be
        // collected and stop appearing in Window.getWindows.
        waitFor(() -> { System.gc(); return java.util.Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof ConfigDialog); });
    }

    /**
     * The MIME types page's blank constraints keep it from being made, so the settings lack it;
     * the registration it makes (importProperties) puts the mappings in place of the factory's.
     */
    @Test
    public void mimeTypesPageIsBlockedAndItsImportRegistersTheMappings() throws Exception
    {
        // The ConfigList field for the page stays null, and constructing the page directly throws
        // IllegalArgumentException.
        assertNull(settings.mimeTypes);
        try {
            new MimeTypesListPanel(AppAssistant.GetApp());
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // Snapshots each registered algorithm's type by its key so the finally block can register
        // them all again; the keys are cast to String.
        SortedMap<?, ?> before = XMLSignatureFactory.getAlgorithms();
        Properties old = new Properties();
        for (Object key : before.keySet()) {
            old.setProperty((String) key, XMLSignatureFactory.getAlgorithm((String) key).getType());
        }
        Properties mappings = new Properties();
        mappings.setProperty("sig", "application/x-test");
        try {
            // The return value is the number of mappings registered, here one, and the mapping
            // replaces the whole existing set, leaving only "sig".
            assertEquals(1, MimeTypesListPanel.importProperties(mappings));
            assertEquals("application/x-test", XMLSignatureFactory.getAlgorithm("sig").getType());
            assertEquals(1, XMLSignatureFactory.getAlgorithms().size());
            try {
                MimeTypesListPanel.importProperties(new Properties());
                fail();
            } catch (NullPointerException expected) {
            }
        } finally {
            // Restores the snapshot even when an assertion fails, because the registry is reached
            // through static methods and outlives this test.
            MimeTypesListPanel.importProperties(old);
        }
    }

    /** The certificate registry page lists the chosen registry of the API control, again when shown or refreshed. */
    @Test
    public void certificateRegistryPageListsTheControlsRegistries() throws Exception
    {
        final RegistryPanelHost page = settings.registries;
        // Two self-signed certificates with serials 5 and 6; root goes into the trust anchor
        // registry now, and inter into the intermediate registry later.
        X509Certificate root = TestCerts.selfSigned(TestCerts.keyPair(), "CN=Settings Root", 5, new Date(), 10, true);
        X509Certificate inter = TestCerts.selfSigned(TestCerts.keyPair(), "CN=Settings CA", 6, new Date(), 10, true);
        settings.context.getControl().serviceGetTrustAnchorRegistry().addTrustAnchor(root, new Date());
        // Selecting section 0 shows the registry page, which fills its table from the chosen
        // registry; in the fresh home only the root just added is listed.
        SwingUtilities.invokeAndWait(() -> settings.model.sectionList.setSelectedIndex(0));
        waitFor(() -> page.table.getRowCount() == 1);
        assertEquals("CN=Settings Root", page.table.getRowAt(0).getCellValueAtAsString(0));
        // Column 0 holds the subject's common name and column 2 the serial number as text, so
        // serial 5 reads "5".
        assertEquals("5", page.table.getRowAt(0).getCellValueAtAsString(2));

        // Choosing the second registry relists the table from it; the intermediate registry is
        // still empty, so the table goes to zero rows.
        SwingUtilities.invokeAndWait(() -> page.registry.setSelectedIndex(1));
        waitFor(() -> page.table.getRowCount() == 0);
        settings.context.getControl().serviceGetIntermediateCertRegistry().addCertificate(inter);
        // Refresh rereads the chosen registry, picking up the certificate added after the table
        // was last filled.
        SwingUtilities.invokeAndWait(() -> button(page.bottom, "Refresh").doClick());
        waitFor(() -> page.table.getRowCount() == 1);
        assertEquals("CN=Settings CA", page.table.getRowAt(0).getCellValueAtAsString(0));
    }

    /**
     * The PKCS#11 library field shows pkcs11.module; its popup opens (the page disabled) and Close hides
     * it; the check box saves its setting (its values are blank).
     */
    @Test
    public void pkcs11FieldShowsTheLibraryAndItsPopupOpensAndCloses() throws Exception
    {
        final ConfigPkcs11Field field = settings.pkcs11.view.library;
        assertEquals(System.getProperty("pkcs11.module"), field.text.getText());
        // invokeLater keeps this thread free to poll for the popup; while it shows, the open
        // button must be disabled, and after Close it is enabled again.
        SwingUtilities.invokeLater(() -> field.open.doClick());
        waitFor(() -> field.dialog.isShowing() && !field.open.isEnabled());
        SwingUtilities.invokeAndWait(() -> button(field.dialog.getContentPane(), "Close").doClick());
        waitFor(() -> !field.dialog.isShowing() && field.open.isEnabled());

        // The click writes the settings file at once, so it can be read back right after
        // invokeAndWait returns, without polling.
        SwingUtilities.invokeAndWait(() -> settings.pkcs11.view.loginDialog.doClick());
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(new File(home.getRoot(), ".cryptosigno/config.properties"))) {
            saved.load(in);
        }
        assertEquals("", saved.getProperty(A2ApiModel.LOGIN_GUI_VISIBLE));
    }

    /** The section list switches the page shown; a double-click reads the page again; a resize lays it out. */
    @Test
    public void sectionListSwitchesPagesAndDoubleClickAndResizeRefresh() throws Exception
    {
        // Each page sits in a parent container whose visibility the section list switches: index 1
        // shows the PKCS#11 page and hides the registry page, index 0 the reverse.
        final JList<String> list = settings.model.sectionList;
        final Component registries = settings.registries.getParent();
        final Component pkcs11 = settings.pkcs11.getParent();
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(1));
        assertTrue(pkcs11.isVisible());
        assertFalse(registries.isVisible());
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
        assertTrue(registries.isVisible());
        assertFalse(pkcs11.isVisible());
        // Waits for the registry page's first fill, empty in the fresh home, so the later count of
        // one comes from the double-click alone.
        waitFor(() -> settings.registries.table.getRowCount() == 0);

        X509Certificate root = TestCerts.selfSigned(TestCerts.keyPair(), "CN=Clicked", 9, new Date(), 10, true);
        settings.context.getControl().serviceGetTrustAnchorRegistry().addTrustAnchor(root, new Date());
        // A synthetic MOUSE_CLICKED with click count 2 at (5, 5) acts as a double-click, which
        // rereads the page so the newly added trust anchor appears.
        SwingUtilities.invokeAndWait(() -> list.dispatchEvent(
                new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false)));
        waitFor(() -> settings.registries.table.getRowCount() == 1);

        SwingUtilities.invokeAndWait(() -> {
            // The resize event is dispatched directly so the layout happens inside this
            // invokeAndWait; the shown page's container must then fill the whole 500 by 300.
            settings.setSize(500, 300);
            settings.dispatchEvent(new ComponentEvent(settings, ComponentEvent.COMPONENT_RESIZED));
        });
        assertEquals(500, registries.getWidth());
        assertEquals(300, registries.getHeight());
    }
}
