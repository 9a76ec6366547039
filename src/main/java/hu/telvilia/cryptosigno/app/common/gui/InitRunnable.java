package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import telvilia.gui.InputLogicalField;

/**
 * Builds the check box of a SignedDocumentPanel: selected, a signer certificate that does not
 * validate fails its signature; a change shows the entries again.
 */
class InitRunnable implements Runnable {

	final SignedDocumentPanel panel;

	InitRunnable(SignedDocumentPanel panel) {
		this.panel = panel;
	}

	public void run() {
		panel.inputField = new InputLogicalField(
				panel.assistant.translateIt("A signer certificate that does not validate fails the signature"));
		panel.inputField.setSelected(true);
		panel.inputField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				panel.refreshLayout();
			}
		});
		SignedDocumentPanel.addComponent(panel, panel.inputField, BorderLayout.NORTH);
	}
}
