package hu.telvilia.cryptosigno.app.common.config;

import javax.swing.JMenuItem;

import telvilia.ext.client.AppAssistant;

/**
 * The main window's Settings item: it makes the settings dialog with the pages of its {@link ConfigList}
 * and shows it; what fails on the way is shown in an error window.
 */
public class ConfigFrame extends JMenuItem
{
    final ConfigList settings;

    public ConfigFrame(ConfigList settings)
    {
        super(settings.model.owner.translateIt("Settings..."));
        this.settings = settings;
        addActionListener(new ConfigFrameActionListener(this));
    }

    static void handleAction(ConfigFrame frame)
    {
        AppAssistant aa = frame.settings.model.owner;
        try {
            new ConfigDialog(frame.settings).showTitled(aa.translateIt("Settings"));
        } catch (RuntimeException ex) {
            aa.errorWindow(aa.getApp().getFrame(), ex);
        }
    }
}
