/*
 * Forwards every action event to the wrapped ConfigButtons panel's handleAction, always passing
 * true and never reading the event itself.
 */
package hu.telvilia.cryptosigno.app.common.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigButtonsActionListener implements ActionListener {
	final ConfigButtons panel;
	ConfigButtonsActionListener(ConfigButtons panel) {
		this.panel = panel;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.handleAction(true);
	}
}
