package hu.telvilia.cryptosigno.app.common.config;

import javax.swing.SwingUtilities;

import telvilia.ext.client.SwingHelper;

/**
 * The PKCS#11 library page: the library setting in its field, whose button opens the popup (the page
 * disabled meanwhile), and a check box setting.
 */
class ConfigPage extends ViewHolder implements RefreshableView
{
    ConfigPage(ConfigContext context)
    {
        super(context);
        refresh();
    }

    /** Makes the view anew from the settings. */
    public void refresh()
    {
        SwingHelper.RunOnEventDispatchThread(new RecreateViewTask(this));
    }

    /** The library field's button: opens its popup; the page is disabled until the popup hides. */
    void handleAction()
    {
        SwingUtilities.invokeLater(new ConfigViewRunnable(view, false));
        view.library.dialog.setVisible(true);
    }
}
