/*
 * Tests CryptoSignoApp's assistant with user.home pointed at a temporary folder for each test, so
 * any saved configuration lands there and user.home is restored afterwards. Dialog calls run on
 * the event thread while the test thread polls the open windows, finds the option pane and sets
 * its value to answer it.
 */
package telvilia.ext.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import hu.telvilia.cryptosigno.app.CryptoSignoApp;

public class AppAssistantTest
{
    @Rule
    public TemporaryFolder home = new TemporaryFolder();
    private String userHome;
    private AppAssistant aa;

    @Before
    public void setUp()
    {
        userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getRoot().getPath());
        // The assistant is made after the redirect, so it sees the temporary home.
        aa = new CryptoSignoApp().getAssistant();
    }

    @After
    public void tearDown()
    {
        System.setProperty("user.home", userHome);
    }

    /** Calls the dialog on the event thread, waits for its option pane and answers it with the value. */
    private static JOptionPane answer(Runnable call, Object value) throws Exception
    {
        // The call is queued on the event thread because it blocks until answered; the loop then
        // polls 100 times at 100 ms, about 10 seconds.
        SwingUtilities.invokeLater(call);
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    // This assumes the dialog's first content component is its JOptionPane.
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    SwingUtilities.invokeAndWait(() -> pane.setValue(value));
                    return pane;
                }
        }
        throw new AssertionError("no dialog shown");
    }

    @Test
    public void showsMessageAlertAndError() throws Exception
    {
        // The text is used as the pattern, and the argument fills {0}.
        assertEquals("no text 7", aa.translateIt("no text {0}", new Object[] { 7 }));
        JOptionPane pane = answer(() -> aa.normalAppMessage(null, "saved"), 0);
        assertEquals("saved", pane.getMessage());
        assertEquals(JOptionPane.INFORMATION_MESSAGE, pane.getMessageType());
        pane = answer(() -> aa.normalAppAlertWT(null, "nothing selected"), 0);
        assertEquals(JOptionPane.WARNING_MESSAGE, pane.getMessageType());
        pane = answer(() -> aa.errorWindow(null, new IOException("disk full")), 0);
        assertEquals(JOptionPane.ERROR_MESSAGE, pane.getMessageType());
        assertTrue(pane.getMessage().toString().contains("disk full"));
    }

    @Test
    public void askingYesNoReturnsTheChoice() throws Exception
    {
        // The starting value of -2 matches no option-pane result, so it shows that no answer has
        // been stored yet.
        AtomicInteger choice = new AtomicInteger(-2);
        answer(() -> choice.set(aa.askingYesNo(null, "Delete", "Sure?")), JOptionPane.NO_OPTION);
        // The event thread stores the choice after the dialog closes, so the test waits up to 5
        // seconds for it; 1 is NO_OPTION.
        for (int i = 0; i < 50 && choice.get() == -2; i++)
            Thread.sleep(100);
        assertEquals(1, choice.get());
    }

    @Test
    public void savedParameterIsReadBackByANewAssistant()
    {
        aa.setAndSaveConfigParameter("verify.strict", "true", false);
        // A second assistant, reading from the same temporary home, must see the saved value.
        assertEquals("true", new CryptoSignoApp().getAssistant().getConfigParameter("verify.strict"));
    }
}
