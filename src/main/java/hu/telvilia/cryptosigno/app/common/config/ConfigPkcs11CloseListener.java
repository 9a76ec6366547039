/*
 * Hides the dialog given at construction whenever an action fires on a component this listener is
 * registered on.
 */
package hu.telvilia.cryptosigno.app.common.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class ConfigPkcs11CloseListener implements ActionListener {
	final ConfigPkcs11Field field;
	final JDialog dialog;
	ConfigPkcs11CloseListener(ConfigPkcs11Field field, JDialog dialog) {
		this.field = field;
		this.dialog = dialog;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// setVisible(false) hides the dialog without disposing it, so the same dialog can later be
		// shown again.
		dialog.setVisible(false);
	}

}
