/*
 * Action listener that calls refresh on the registry panel passed at construction whenever an
 * action event fires, ignoring the event's details.
 */
package hu.telvilia.cryptosigno.app.common.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelRefreshAction
    implements ActionListener
{

    PanelRefreshAction(AbstractRegistryPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        panel.refresh();
    }

    final AbstractRegistryPanel panel;
}
