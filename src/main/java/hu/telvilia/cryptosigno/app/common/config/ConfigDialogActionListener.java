/*
 * Forwards each action event to the wrapped ConfigDialog's handleAction without reading the event,
 * so every source it is registered on gets identical handling.
 */
package hu.telvilia.cryptosigno.app.common.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigDialogActionListener implements ActionListener {
	final ConfigDialog frame;
	ConfigDialogActionListener(ConfigDialog frame) {
		this.frame = frame;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		frame.handleAction();
	}
}
