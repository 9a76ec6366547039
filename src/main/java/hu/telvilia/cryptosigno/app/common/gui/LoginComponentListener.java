package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

/**
 * Shows or hides the login component when the API model says that a login
 * needs it, or no longer needs it.
 */
public class LoginComponentListener implements PropertyChangeListener {

    private final Component component;

    public LoginComponentListener(Component component) {
        this.component = component;
    }

    public void propertyChange(PropertyChangeEvent event) {
        final boolean visible = Boolean.TRUE.equals(event.getNewValue());
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                component.setVisible(visible);
            }
        });
    }
}
