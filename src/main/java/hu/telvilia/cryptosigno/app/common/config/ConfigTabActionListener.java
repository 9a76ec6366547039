/*
 * Forwards each action event to the wrapped ConfigTab's handleAction without reading the event, so
 * every source it is registered on gets identical handling.
 */
package hu.telvilia.cryptosigno.app.common.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigTabActionListener implements ActionListener {

	final ConfigTab panel;

	ConfigTabActionListener(ConfigTab panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.handleAction();
	}

}
