/*
 * On any property change it is registered for, reapplies the current look and feel first to the
 * dialog itself and then to every component in its tree.
 */
package hu.telvilia.cryptosigno.app.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

class LookAndFeelChangeListener implements PropertyChangeListener {
    private final DialogLoginGUIComponent dialog;

    LookAndFeelChangeListener(DialogLoginGUIComponent dialog) {
        this.dialog = dialog;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        this.dialog.updateUI();
        SwingUtilities.updateComponentTreeUI(this.dialog);
    }
}
