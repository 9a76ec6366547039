package hu.telvilia.cryptosigno.app.common.config;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** The settings dialog's window listener: the section list takes the focus when the dialog opens. */
class DialogWindowListener extends WindowAdapter
{
    final SettingsDialog dialog;
    final ConfigDialogModel model;

    DialogWindowListener(SettingsDialog dialog, ConfigDialogModel model)
    {
        this.dialog = dialog;
        this.model = model;
    }

    @Override
    public void windowOpened(WindowEvent e)
    {
        model.sectionList.requestFocusInWindow();
    }
}
