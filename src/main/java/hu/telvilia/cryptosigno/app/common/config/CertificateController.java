/*
 * Offers a drop-down of four translated registry names. The selected index decides which
 * certificate registry of the API control is read. Changing the selection makes the host page list
 * the newly chosen registry.
 */
package hu.telvilia.cryptosigno.app.common.config;

import javax.security.auth.login.LoginException;
import javax.swing.JComboBox;

import hu.telvilia.cryptosigno.api.CertStoreProvider;
import hu.telvilia.cryptosigno.api.core.A2ApiControl;
import telvilia.ext.client.AppAssistant;

/** The choice of the API control's registry that the certificate registries page lists. */
class CertificateController extends JComboBox<String>
{
    final RegistryPanelHost host;

    CertificateController(RegistryPanelHost host)
    {
        this.host = host;
        AppAssistant aa = host.context.app.getAssistant();
        addItem(aa.translateIt("Trust anchors"));
        addItem(aa.translateIt("Intermediate certificates"));
        addItem(aa.translateIt("Other end-entity certificates"));
        addItem(aa.translateIt("Personal certificates"));
        addActionListener(new CertificateDelegateAction(this));
    }

    /**
     * Maps the index to a registry getter: 1 gives intermediate, 2 other end-entity and 3 personal
     * certificates. Index 0, and -1 when nothing is selected, fall to the trust anchors. The item
     * order in the constructor must match these cases.
     */
    CertStoreProvider getRegistry() throws LoginException
    {
        A2ApiControl control = host.context.getControl();
        switch (getSelectedIndex()) {
        case 1:
            return control.serviceGetIntermediateCertRegistry();
        case 2:
            return control.serviceGetOtherEECertRegistry();
        case 3:
            return control.serviceGetPersonalEECertRegistry();
        default:
            return control.serviceGetTrustAnchorRegistry();
        }
    }

    /** Another registry chosen: the page lists it. */
    static void handleAction(CertificateController controller)
    {
        controller.host.refresh();
    }
}
