/*
 * Sets up the frame every registry page shares. Content goes in the centre of a BorderLayout, and
 * a right-aligned button row at the south edge starts with the translated Refresh button.
 */
package hu.telvilia.cryptosigno.app.common.config;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/** A settings page that lists a registry; its Refresh button reads the registry again. */
abstract class AbstractRegistryPanel extends JPanel implements RefreshableView
{
    final ConfigContext context;
    /**
     * Package-visible so subclasses can add their own buttons to the row after Refresh.
     */
    final JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    AbstractRegistryPanel(ConfigContext context)
    {
        super(new BorderLayout());
        this.context = context;
        JButton refresh = new JButton(context.app.getAssistant().translateIt("Refresh"));
        refresh.addActionListener(new PanelRefreshAction(this));
        bottom.add(refresh);
        add(bottom, BorderLayout.SOUTH);
    }
}
