/*
 * Calls the host target's onDoubleClick on double clicks, but only while the host's enabled flag
 * is set.
 */
package hu.telvilia.cryptosigno.app.common.config;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter {
	final ComponentHost panel;
	DoubleClickListener(ComponentHost panel) {
		this.panel = panel;
	}
	@Override
	public void mouseClicked(MouseEvent e) {
		// The flag is read on each click, so clearing it stops reactions at once without removing
		// the listener.
		if (!panel.enabled) {
			return;
		}
		// The count must equal two exactly: the third click of a triple click reports 3 and does
		// not fire again.
		if (e.getClickCount() == 2) {
			panel.target.onDoubleClick();
		}
	}
}
