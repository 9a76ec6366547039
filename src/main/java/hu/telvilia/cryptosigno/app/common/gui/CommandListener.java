/*
 * Action listener that, on every action event, asks the XML tree viewer panel to run one fixed
 * command with the flag false; the command string is built once when the class loads.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandListener
	implements ActionListener {

	final XMLTreeViewerPanel panel;

	CommandListener(XMLTreeViewerPanel XMLTreeViewerPanel) {
		panel = XMLTreeViewerPanel;
	}

	private static final String COMMAND;

	static {
		// decodes the XOR-masked constant
		char[] chars = "".toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			char key;
			switch (i % 5) {
			case 0:
				key = '\026';
				break;

			case 1:
				key = 'k';
				break;

			case 2:
				key = 'O';
				break;

			case 3:
				key = '\016';
				break;

			default:
				key = '\023';
				break;
			}
			// The key cycles with period 5, so indexes 0, 5 and 10 share the first key.
			chars[i] = (char) (chars[i] ^ key);
		}
		COMMAND = (new String(chars)).intern();
	}

	public void actionPerformed(ActionEvent evt) {
		panel.runCommand(COMMAND, false);
	}
}
