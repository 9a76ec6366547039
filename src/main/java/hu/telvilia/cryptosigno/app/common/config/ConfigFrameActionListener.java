/*
 * Routes each action event to the static ConfigFrame.handleAction, passing the frame captured at
 * construction rather than anything taken from the event.
 */
package hu.telvilia.cryptosigno.app.common.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigFrameActionListener implements ActionListener {
	final ConfigFrame frame;
	ConfigFrameActionListener(ConfigFrame frame) {
		this.frame = frame;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		ConfigFrame.handleAction(frame);
	}
}
