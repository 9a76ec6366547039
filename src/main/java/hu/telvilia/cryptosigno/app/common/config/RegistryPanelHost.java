package hu.telvilia.cryptosigno.app.common.config;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.login.LoginException;
import javax.swing.Timer;

/**
 * The certificate registries page: the certificates of the API control's registry chosen above. While
 * the page shows, it lists the registry again as soon as the registry's count changes.
 */
class RegistryPanelHost extends AbstractCertificateRegistryPanel
{
    final CertificateController registry;
    private final Timer watch = new Timer(1000, new RegistryRefreshAction(this));

    RegistryPanelHost(ConfigContext context)
    {
        super(context);
        registry = new CertificateController(this);
        add(registry, BorderLayout.NORTH);
    }

    List<?> readCertificates() throws Exception
    {
        return new ArrayList<Object>(registry.getRegistry().getCertStore().getCertificates(null));
    }

    /** Lists the registry again when it holds another number of certificates than the list. */
    void refreshRegistry()
    {
        try {
            if (registry.getRegistry().getAll().size() != table.getRowCount()) {
                refresh();
            }
        } catch (LoginException ex) {
            watch.stop();
            context.app.getAssistant().errorWindow(this, ex);
        }
    }

    @Override
    public void addNotify()
    {
        super.addNotify();
        watch.start();
    }

    @Override
    public void removeNotify()
    {
        watch.stop();
        super.removeNotify();
    }
}
