package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import telvilia.ext.client.SwingHelper;

/**
 * A tabbed pane whose tab strip hides while it holds at most one tab (tab display policy 2),
 * drawn by HideableTabPanelUI.
 */
public class HideableTabPanel extends JTabbedPane {

    public static final Log logger = LogFactory.getLog(HideableTabPanel.class);

    /** Hide the tab strip while at most one tab shows. */
    private static final int HIDE_SINGLE_TAB = 2;

    @Override
    public void updateUI() {
        setUI(new HideableTabPanelUI(this, getUI()));
    }

    /** Adds the component as a tab under this name (or moves it there) and selects it; from any thread. */
    public void showTab(final String name, final Component content) {
        SwingHelper.RunOnEventDispatchThread(new Runnable() {
            public void run() {
                new TabShowRunnable(HideableTabPanel.this, name, content).run();
                setSelectedComponent(content);
            }
        });
    }

    static void addTab(HideableTabPanel panel, String name, Component content) {
        panel.addTab(name, content);
    }

    /** Lays the panel out again, so that the tab strip shows or hides for the new tab count. */
    static void updateTabs(HideableTabPanel panel) {
        panel.revalidate();
        panel.repaint();
    }

    public int getTabDisplayPolicy() {
        return HIDE_SINGLE_TAB;
    }

    /** None: the look and feel's own tab insets. */
    public Insets getCustomTabInsets() {
        return null;
    }

    /** None: the look and feel's own tab area insets. */
    public Insets getCustomTabAreaInsets() {
        return null;
    }

    /** None: the look and feel's own selected tab pad insets. */
    public Insets getCustomSelectedTabPadInsets() {
        return null;
    }
}
