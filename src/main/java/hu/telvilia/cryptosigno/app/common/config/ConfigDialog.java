package hu.telvilia.cryptosigno.app.common.config;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/** The program's settings dialog: the section list and the pages of {@link ConfigList}, OK and Cancel below. */
class ConfigDialog extends SettingsDialog
{
    final ConfigButtons buttons;

    ConfigDialog(ConfigList pages)
    {
        super(pages.model);
        mainPanel.add(pages, BorderLayout.CENTER);
        buttons = new ConfigButtons(this);
        buttonPanel = buttons;
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().registerKeyboardAction(new ConfigDialogActionListener(this),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /** Cancel or Escape: closes the dialog, not accepted. */
    void handleAction()
    {
        buttons.handleAction(false);
    }
}
