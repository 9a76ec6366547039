/*
 * Mouse adapter that hands click and release events unchanged to the signature verifier panel's
 * handlers; other mouse events fall to the MouseAdapter defaults, which do nothing.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse clicks and releases to the signature verifier panel.
 *
 */
class PanelMouseAdapter
	extends MouseAdapter {

	final XMLSigVerifierPanel panel;

	PanelMouseAdapter(XMLSigVerifierPanel xMLSigVerifierPanel) {
		super();
		panel = xMLSigVerifierPanel;
	}

	@Override
	public void mouseClicked(MouseEvent me) {
		panel.handleMouseClicked(me);
	}

	@Override
	public void mouseReleased(MouseEvent me) {
		panel.handleMouseReleased(me);
	}

}
