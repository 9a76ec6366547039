package hu.telvilia.cryptosigno.app.common.config;

/** Shows (sized to its content, over its owner) or hides the settings dialog; run on the event dispatch thread. */
class DialogVisibilityTask implements Runnable
{
    final SettingsDialog dialog;
    final boolean visible;

    DialogVisibilityTask(SettingsDialog dialog, boolean visible)
    {
        this.dialog = dialog;
        this.visible = visible;
    }

    public void run()
    {
        if (visible) {
            SettingsDialog.applySizeToContent(dialog);
            dialog.pack();
            dialog.setLocationRelativeTo(dialog.getOwner());
        }
        SettingsDialog.setVisibleDirect(dialog, visible);
    }
}
