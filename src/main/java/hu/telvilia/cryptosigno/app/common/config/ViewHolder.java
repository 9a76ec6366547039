package hu.telvilia.cryptosigno.app.common.config;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** A page that shows a {@link ConfigView} made from the settings, made anew on refresh (RecreateViewTask). */
abstract class ViewHolder extends JPanel
{
    ConfigView view;
    final ConfigContext context;

    ViewHolder(ConfigContext context)
    {
        super(new BorderLayout());
        this.context = context;
    }
}
