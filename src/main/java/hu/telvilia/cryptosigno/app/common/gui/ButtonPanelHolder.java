package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A bar of the run, add and remove buttons; DisableButtonsTask disables them all.
 */
class ButtonPanelHolder extends JPanel {

	final JButton runButton, addButton, removeButton;

	ButtonPanelHolder(String run, String add, String remove) {
		super(new FlowLayout(FlowLayout.RIGHT));
		add(runButton = new JButton(run));
		add(addButton = new JButton(add));
		add(removeButton = new JButton(remove));
	}
}
