package hu.telvilia.cryptosigno.app.common.config;

import javax.swing.JPanel;

/**
 * A part that hands a double-click on its list to its current {@link #target} while {@link #enabled}
 * (DoubleClickListener), and lays itself out again when it is resized, moved or shown (ResizeRefresher).
 */
abstract class ComponentHost extends JPanel
{
    boolean enabled;
    ConfigTab target;

    abstract void refreshLayout();
}
