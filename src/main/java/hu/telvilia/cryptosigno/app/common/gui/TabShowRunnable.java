package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.Component;

/**
 * Adds a tab to the panel and updates the panel.
 *
 */
class TabShowRunnable
	implements Runnable {

	final HideableTabPanel panel;
	final String cardName;
	final Component contentPanel;

	TabShowRunnable(HideableTabPanel hideableTabPanel, String cardName, Component contentPanel) {
		panel = hideableTabPanel;
		this.cardName = cardName;
		this.contentPanel = contentPanel;
	}

	public void run() {
		// add new tab
		HideableTabPanel.addTab(this.panel,
				this.cardName,
				this.contentPanel);

		HideableTabPanel.updateTabs(this.panel);
	}
}
