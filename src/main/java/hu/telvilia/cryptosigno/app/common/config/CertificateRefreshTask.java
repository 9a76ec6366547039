/*
 * Runnable that holds a list captured at construction and, when run, passes that same list to the
 * panel's updateCertificates, so the update can be scheduled to run later.
 */
package hu.telvilia.cryptosigno.app.common.config;

import java.util.List;

class CertificateRefreshTask
    implements Runnable
{

    CertificateRefreshTask(AbstractCertificateRegistryPanel panel, List items)
    {
        this.panel = panel;
        this.items = items;
    }

    public void run()
    {
        panel.updateCertificates(items);
    }

    final List items;
    final AbstractCertificateRegistryPanel panel;
}
