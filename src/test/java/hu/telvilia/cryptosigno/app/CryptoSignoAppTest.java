/*
 * Starts the application through main, waits until its main window shows, and checks the title.
 * Pressing F10 opens the first menu, and the last item of that menu is expected to close the
 * window.
 */
package hu.telvilia.cryptosigno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

import hu.telvilia.cryptosigno.app.common.config.MainWindow;
import telvilia.ext.client.AppAssistant;

public class CryptoSignoAppTest
{
    @Test
    public void startsTitledOpensMenuByKeyAndExits() throws Exception
    {
        CryptoSignoApp.main(new String[0]);
        MainWindow window = null;
        // Polls up to 100 times, 100 ms apart (about 10 seconds), because the window is shown
        // after main returns.
        for (int i = 0; i < 100 && (window == null || !window.isShowing()); i++) {
            Thread.sleep(100);
            window = (MainWindow) AppAssistant.GetApp().getFrame();
        }
        final MainWindow w = window;
        assertTrue(w.isShowing());
        assertEquals("CryptoSigno 1.0", w.getTitle());

        final JMenu file = w.menu.getMenu(0);
        // Runs the root pane's F10 action on the event thread; invokeAndWait lets it finish before
        // the popup state is checked.
        SwingUtilities.invokeAndWait(() -> w.getRootPane()
                .getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0)).actionPerformed(null));
        assertTrue(file.isPopupMenuVisible());

        SwingUtilities.invokeAndWait(() -> file.getItem(file.getItemCount() - 1).doClick());
        // After the last item of the first menu is clicked, the window is no longer displayable.
        assertFalse(w.isDisplayable());
    }
}
