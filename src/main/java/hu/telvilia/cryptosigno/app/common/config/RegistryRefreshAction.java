/*
 * Action listener that asks the RegistryPanelHost given at construction to refresh its registry
 * each time an action event fires.
 */
package hu.telvilia.cryptosigno.app.common.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RegistryRefreshAction
    implements ActionListener
{

    RegistryRefreshAction(RegistryPanelHost owner)
    {
        this.host = owner;
    }

    public void actionPerformed(ActionEvent evt)
    {
        host.refreshRegistry();
    }

    final RegistryPanelHost host;
}
