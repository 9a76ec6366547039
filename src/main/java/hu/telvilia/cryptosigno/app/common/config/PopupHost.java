package hu.telvilia.cryptosigno.app.common.config;

import java.awt.LayoutManager;

import javax.swing.JDialog;
import javax.swing.JPanel;

/** A part with a popup window that its close actions hide (HideDialogAction). */
abstract class PopupHost extends JPanel
{
    JDialog dialog;

    PopupHost(LayoutManager layout)
    {
        super(layout);
    }
}
