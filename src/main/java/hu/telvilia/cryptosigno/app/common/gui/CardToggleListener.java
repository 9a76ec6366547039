/*
 * Action listener that switches the owner's card panel to one fixed card when an action fires
 * while the owner's toggle button is selected; the card name is built once at class loading by
 * XORing each character with a key picked by its index modulo 5.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the card when the toggle button is selected.
 *
 */
class CardToggleListener
	implements ActionListener {

	final ToggleCardPanel owner;

	CardToggleListener(ToggleCardPanel toggleCardPanel) {
		owner = toggleCardPanel;
	}

	public void actionPerformed(ActionEvent evt) {
		// A deselected button leaves the current card in place.
		if (owner.toggleButton.isSelected()) {
			owner.cardPanel.showCard(CARD_NAME);
		}
	}

	static final String CARD_NAME;

	static {
		// decodes the XOR-masked constant
		char[] chars = "".toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			char key;
			switch (i % 5) {
			case 0:
				key = 'T';
				break;

			case 1:
				key = 'f';
				break;

			case 2:
				key = 'K';
				break;

			case 3:
				key = 'i';
				break;

			default:
				key = 'i';
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		CARD_NAME = (new String(chars)).intern();
	}
}
