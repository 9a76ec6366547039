/*
 * Starts the whole application, waits for its main window, and checks how it hands a file to its
 * openers, both from File > Open and from a direct openFile call. Two openers are added: one
 * accepting only .bin names and one accepting .xml names and recording each file it takes. An XML
 * file chosen in the chooser must reach the recording opener, while a file no opener accepts
 * brings up an error dialog naming its path. Dialogs are found by polling the window list, because
 * the application shows them later on the event thread.
 */
package hu.telvilia.cryptosigno.app.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import hu.telvilia.cryptosigno.app.CryptoSignoApp;
import telvilia.ext.client.AppAssistant;

public class MainWindowTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The first showing dialog of this owner that holds a component of this type, waited for. */
    private static <T> T waitForDialogWith(Window owner, Class<T> type) throws Exception
    {
        // Polls up to 100 times at 100 ms, about ten seconds; only showing dialogs owned by the
        // given window are searched, so dialogs of other windows are ignored.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                T found = w instanceof JDialog && w.isShowing() && w.getOwner() == owner ? find(w, type) : null;
                if (found != null) return found;
            }
        }
        throw new AssertionError("no dialog with a " + type.getSimpleName());
    }

    /**
     * Depth-first search: a matching child is returned before its own descendants or later
     * siblings are looked at; null when none matches.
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

    @Test
    public void fileOpenHandsTheChosenFileToTheOpenerThatTakesItElseShowsAnError() throws Exception
    {
        CryptoSignoApp.main(new String[0]);
        MainWindow window = null;
        // main creates the frame asynchronously, so this polls up to about ten seconds until the
        // frame exists and is showing.
        for (int i = 0; i < 100 && (window == null || !window.isShowing()); i++) {
            Thread.sleep(100);
            window = (MainWindow) AppAssistant.GetApp().getFrame();
        }
        final MainWindow w = window;
        assertTrue(w.getContentPane().isAncestorOf(w.tabs));
        final List<File> taken = new CopyOnWriteArrayList<File>();
        // Rejects every name not ending in .bin, so signed.xml must pass on to the next opener.
        w.addFileOpener(f -> f.getName().endsWith(".bin"));
        // Accepts .xml names and records them; add on a list returns true, so accepting and
        // recording go together.
        w.addFileOpener(f -> f.getName().endsWith(".xml") && taken.add(f));
        final File xml = dir.newFile("signed.xml");

        // invokeLater keeps this thread free to find the chooser's dialog while the menu click is
        // still being handled on the event thread.
        SwingUtilities.invokeLater(() -> w.menu.getMenu(0).getItem(0).doClick());
        final JFileChooser chooser = waitForDialogWith(w, JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(xml);
            chooser.approveSelection();
        });
        // Opening may finish after approveSelection returns, so this polls up to about five
        // seconds for the opener to record the file.
        for (int i = 0; i < 50 && taken.isEmpty(); i++) Thread.sleep(100);
        assertEquals(xml, taken.get(0));

        final File other = dir.newFile("notes.txt");
        // notes.txt ends in neither .bin nor .xml, so no opener accepts it and the window must
        // show an error message containing its path.
        SwingUtilities.invokeLater(() -> w.openFile(other));
        final JOptionPane error = waitForDialogWith(w, JOptionPane.class);
        assertEquals(JOptionPane.ERROR_MESSAGE, error.getMessageType());
        assertTrue(String.valueOf(error.getMessage()).contains(other.getPath()));
        SwingUtilities.invokeAndWait(() -> error.setValue(JOptionPane.OK_OPTION));
        // The rejected file was never recorded, so only signed.xml is in the list.
        assertEquals(1, taken.size());
        SwingUtilities.invokeAndWait(() -> w.dispose());
    }
}
