/*
 * Wraps one settings page in a panel. Every refresh request goes to the page's own
 * RefreshableView: F5 inside it, a double-click on its section, or a direct refresh call.
 */
package hu.telvilia.cryptosigno.app.common.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/** One section's page in the settings: F5 or a double-click on its section reads its data again. */
class ConfigTab extends JPanel implements RefreshableView
{
    final RefreshableView page;

    ConfigTab(Component component, RefreshableView page)
    {
        super(new BorderLayout());
        this.page = page;
        add(component, BorderLayout.CENTER);
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes F5 act only while the focus is inside this
        // page, so only the page in use refreshes.
        registerKeyboardAction(new ConfigTabActionListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    public void refresh()
    {
        page.refresh();
    }

    void onDoubleClick()
    {
        refresh();
    }

    void handleAction()
    {
        refresh();
    }
}
