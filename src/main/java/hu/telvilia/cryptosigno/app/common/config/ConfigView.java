package hu.telvilia.cryptosigno.app.common.config;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import hu.telvilia.cryptosigno.api.core.A2ApiModel;
import telvilia.ext.client.AppAssistant;

/**
 * The PKCS#11 library page's content, made from the settings: the library in use ({@code pkcs11.module} of
 * the API control's model) and a check box setting. It takes the place of the holder's former view.
 */
class ConfigView extends JPanel
{
    final ConfigPkcs11Field library;

    ConfigView(ViewHolder holder)
    {
        super(new GridLayout(0, 1, 4, 4));
        ConfigPage page = (ConfigPage) holder;
        AppAssistant aa = holder.context.app.getAssistant();
        String module = holder.context.getControl().getA2ApiModel().getProperty(A2ApiModel.PKCS11_MODULE);
        library = new ConfigPkcs11Field(page, module == null ? "" : module);
        add(new JLabel(aa.translateIt("PKCS#11 library")));
        add(library);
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
    }
}
