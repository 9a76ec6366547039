/*
 * Switches between two components with a toggle button in a left-aligned bar below them. Each
 * press runs two action listeners: CardToggleListener and an inline one that shows the first card
 * when the button ends up deselected.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import telvilia.gui.CardPanel;

/**
 * Two cards and a toggle button: selected, it shows the second card (CardToggleListener), else
 * the first.
 */
class ToggleCardPanel extends JPanel {

	private static final String FIRST_CARD = "first";

	final AbstractButton toggleButton;

	final CardPanel cardPanel = new CardPanel();

	ToggleCardPanel(String toggleText, Component first, Component second) {
		super(new BorderLayout());
		cardPanel.addCard(first, FIRST_CARD);
		// Registered under CardToggleListener's name, which callers such as
		// XMLSigVerifierPanel.showResult use to show it.
		cardPanel.addCard(second, CardToggleListener.CARD_NAME);
		toggleButton = new JToggleButton(toggleText);
		toggleButton.addActionListener(new CardToggleListener(this));
		toggleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Acts only on deselection; the selected case is left to CardToggleListener.
				if (!toggleButton.isSelected())
					cardPanel.showCard(FIRST_CARD);
			}
		});
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		bar.add(toggleButton);
		add(cardPanel, BorderLayout.CENTER);
		add(bar, BorderLayout.SOUTH);
	}
}
