package telvilia.gui;

import javax.swing.JCheckBox;

/**
 * An input field for a yes/no value: a check box.
 */
public class InputLogicalField extends JCheckBox {

    public InputLogicalField(String text) {
        super(text);
    }
}
