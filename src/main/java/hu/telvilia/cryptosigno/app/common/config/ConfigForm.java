package hu.telvilia.cryptosigno.app.common.config;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/** A settings form: its Save button and Enter in its fields run {@link #handleAction()} (ConfigFormActionListener). */
abstract class ConfigForm extends JPanel
{
    ConfigForm(LayoutManager layout)
    {
        super(layout);
    }

    abstract void handleAction();
}
