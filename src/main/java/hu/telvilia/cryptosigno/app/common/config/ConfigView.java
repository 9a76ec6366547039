package hu.telvilia.cryptosigno.app.common.config;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import hu.telvilia.cryptosigno.api.core.A2ApiControl;
import hu.telvilia.cryptosigno.api.core.A2ApiModel;
import hu.telvilia.cryptosigno.app.common.certificates.ApiSession;
import telvilia.ext.client.AppAssistant;
import telvilia.gui.InputLogicalField;

/**
 * The PKCS#11 library page's content, made from the settings: the library in use ({@code pkcs11.module} of
 * the API control's model) and the check box of the login dialog's setting ({@code loginGUIComponentVisible}),
 * saved when clicked. It takes the place of the holder's former view.
 */
class ConfigView extends JPanel
{
    final ConfigPkcs11Field library;
    final InputLogicalField loginDialog;

    ConfigView(ViewHolder holder)
    {
        super(new GridLayout(0, 1, 4, 4));
        ConfigPage page = (ConfigPage) holder;
        AppAssistant aa = holder.context.app.getAssistant();
        A2ApiControl control = holder.context.getControl();
        String module = control.getA2ApiModel().getProperty(A2ApiModel.PKCS11_MODULE);
        library = new ConfigPkcs11Field(page, module == null ? "" : module);
        loginDialog = new ApiSession(control).createConfigCheckBox(aa.translateIt("Show the login dialog"), aa,
                A2ApiModel.LOGIN_GUI_VISIBLE);
        add(new JLabel(aa.translateIt("PKCS#11 library")));
        add(library);
        add(loginDialog);
        if (holder.view != null) {
            holder.view.library.dialog.dispose();
        }
        holder.removeAll();
        holder.add(this, BorderLayout.NORTH);
        holder.revalidate();
        holder.repaint();
    }

    void setEnabledState(boolean enabled)
    {
        library.open.setEnabled(enabled);
        loginDialog.setEnabled(enabled);
    }
}
