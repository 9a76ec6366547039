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
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Properties;
import java.util.SortedMap;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import hu.telvilia.cryptosigno.api.TestCerts;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.XMLSignatureFactory;
import hu.telvilia.cryptosigno.app.CryptoSignoApp;
import telvilia.ext.client.AppAssistant;

/** The settings as the program makes them: Tools &gt; Settings... and the pages of its ConfigList. */
public class SettingsTest
{
    @Rule
    public TemporaryFolder home = new TemporaryFolder();
    private String userHome;
    private MainWindow window;
    private ConfigFrame item;
    private ConfigList settings;

    @Before
    public void start() throws Exception
    {
        userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getRoot().getPath());
        CryptoSignoApp.main(new String[0]);
        for (int i = 0; i < 100 && (window == null || !window.isShowing()); i++) {
            Thread.sleep(100);
            window = (MainWindow) AppAssistant.GetApp().getFrame();
        }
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
        SwingUtilities.invokeAndWait(() -> window.dispose());
        System.setProperty("user.home", userHome);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception
    {
        for (int i = 0; i < 100; i++) {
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

    /** The first showing dialog that holds a component of this type, waited for. */
    private static <T> T waitForDialogWith(Class<T> type) throws Exception
    {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                T found = w instanceof JDialog && w.isShowing() ? find(w, type) : null;
                if (found != null) return found;
            }
        }
        throw new AssertionError("no dialog with a " + type.getSimpleName());
    }

    private static <T> T find(Container c, Class<T> type)
    {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            T found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Job 1: Tools > Settings... makes the dialog with its pages; its blank constraints end in an error window. */
    @Test
    public void settingsItemShowsTheDialogsErrorInAnErrorWindow() throws Exception
    {
        SwingUtilities.invokeLater(() -> item.doClick());
        JOptionPane error = waitForDialogWith(JOptionPane.class);
        assertEquals(JOptionPane.ERROR_MESSAGE, error.getMessageType());
        assertTrue(String.valueOf(error.getMessage()).contains("unknown constraint"));
        SwingUtilities.invokeAndWait(() -> error.setValue(JOptionPane.OK_OPTION));
        assertEquals(2, settings.model.sectionModel.size());
    }
}
