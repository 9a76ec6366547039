/*
 * Runnable that keeps an entry list and a flag from construction and passes both to the signature
 * verifier panel's entry update when run.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.util.List;

/**
 * Updates the entries of the signature verifier panel.
 *
 */
class ListUpdateRunnable
	implements Runnable {

	final XMLSigVerifierPanel panel;
	final List items;
	final boolean all;

	ListUpdateRunnable(XMLSigVerifierPanel xMLSigVerifierPanel, List items, boolean all) {
		panel = xMLSigVerifierPanel;
		this.items = items;
		this.all = all;
	}

	public void run() {
		panel.updateEntries(this.items, this.all);
	}
}
