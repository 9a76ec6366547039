/*
 * Tells the wrapped ConfigList that the list selection changed, but only once the change has
 * settled.
 */
package hu.telvilia.cryptosigno.app.common.config;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ConfigListSelectionListener implements ListSelectionListener {
	final ConfigList panel;
	ConfigListSelectionListener(ConfigList panel) {
		this.panel = panel;
	}
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Events fired while the selection is still adjusting, such as during a mouse drag, are
		// dropped, so onSelectionChanged runs once per final selection.
		if (e.getValueIsAdjusting()) {
			return;
		}
		panel.onSelectionChanged();
	}
}
